/*
 * Stand-in for SPUtils of Blankj's AndroidUtilCode (served only as an AndroidX build, which this
 * support-library app can't take): a named SharedPreferences file of the application.
 */
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.wm.common.CommonConfig;

public final class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = CommonConfig.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A blank name stays blank here, unlike the library, which turns it into spUtils.
     */
    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    SharedPreferences preferences() {
        return sp;
    }
}
