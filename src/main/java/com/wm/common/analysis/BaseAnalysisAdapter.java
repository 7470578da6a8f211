/*
 * Root interface every analytics adapter contract extends, giving each one an init() entry.
 */
package com.wm.common.analysis;

/**
 * 各统计平台的共同入口。
 */
public interface BaseAnalysisAdapter {

    void init();
}
