/*
 * Stand-in for ByteDance's DataRangers AppLog analytics SDK (not served by any registry):
 * it takes the calls the app makes and drops the events; A/B lookups answer the default.
 */
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

public final class AppLog {

    private AppLog() {
    }

    public static void init(Context context, InitConfig config) {
    }

    public static void setEnableLog(boolean enable) {
    }

    public static <T> T getAbConfig(String key, T defaultValue) {
        // Always the default in this stub; AppLog returns the experiment's fetched value once one
        // has arrived.
        return defaultValue;
    }

    public static void onEventV3(String event) {
    }

    public static void onEventV3(String event, JSONObject params) {
    }
}
