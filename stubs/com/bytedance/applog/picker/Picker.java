/*
 * Stand-in for ByteDance's DataRangers event picker (not served): it does nothing.
 */
package com.bytedance.applog.picker;

import android.app.Application;

import com.bytedance.applog.InitConfig;

public class Picker {

    public Picker(Application application, InitConfig config) {
    }
}
