/*
 * Stand-in for ByteDance's DataRangers AppLog InitConfig (not served): takes the settings the app
 * passes to AppLog.init and keeps none.
 */
package com.bytedance.applog;

import com.bytedance.applog.picker.Picker;

public class InitConfig {

    public InitConfig(String appId, String channel) {
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setPicker(Picker picker) {
    }

    public void setAbEnable(boolean enable) {
    }

    public void setAutoStart(boolean autoStart) {
    }
}
