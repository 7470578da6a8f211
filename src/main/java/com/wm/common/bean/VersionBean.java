/*
 * Plain data holder for update info with no logic; values come in only through its setters.
 */
package com.wm.common.bean;

import java.util.List;

/**
 * 应用更新配置：最新版本号、更新策略（0 不提示，1 提示，2 强制）与更新日志。
 */
public class VersionBean {

    private int versionCode;
    /**
     * Defaults to 0, so a new bean means no prompt under the class's policy codes.
     */
    private int updatePolicy;
    /**
     * null until set, not an empty list.
     */
    private List<String> updateLogs;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getUpdatePolicy() {
        return updatePolicy;
    }

    public void setUpdatePolicy(int updatePolicy) {
        this.updatePolicy = updatePolicy;
    }

    public List<String> getUpdateLogs() {
        return updateLogs;
    }

    public void setUpdateLogs(List<String> updateLogs) {
        this.updateLogs = updateLogs;
    }
}
