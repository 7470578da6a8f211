/*
 * Event type that holds no state; its only getter always returns true.
 */
package com.tallavel.unzip.event;

/**
 * 首页第0页（压缩列表）全选。
 */
public class EventSelectAll {

    /** 全选：总是选中全部。 */
    public Boolean getSelAll() {
        return true;
    }
}
