/*
 * Wraps one SharedPreferences file, chosen by setSpName, with typed getters and setters that fall
 * back to defaults when no context is available. Each call resolves the file again from the shared
 * configuration's context, so setSpName must run before the first access, and a later change
 * switches the file for every caller. Writes use apply, which updates memory at once and persists
 * in the background.
 */
package com.wm.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.wm.common.CommonConfig;

public final class SPUtil {

    /**
     * Last resolved preferences; stays null until a context has been seen, and is reused when the
     * context later becomes null.
     */
    private static SharedPreferences sp;

    private static String spName = "";

    private SPUtil() {

    }

    public static boolean getBoolean(String key) {

        if (null == getSp()) {

            return false;
        }
        return getSp().getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {

        if (null == getSp()) {

            return defValue;
        }
        return getSp().getBoolean(key, defValue);
    }

    /**
     * Returns -1 both when the key is absent and when no context is available.
     */
    public static int getInt(String key) {

        if (null == getSp()) {

            return -1;
        }
        return getSp().getInt(key, -1);
    }

    public static int getInt(String key, int defValue) {

        if (null == getSp()) {

            return defValue;
        }
        return getSp().getInt(key, defValue);
    }

    private static SharedPreferences getSp() {

        Context context = CommonConfig.getInstance().getContext();
        if (context != null) {

            sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        return sp;
    }

    public static String getString(String key) {

        String string = "";
        if (null == getSp()) {

            return string;
        }
        return getSp().getString(key, string);
    }

    public static void putBoolean(String key, boolean value) {

        if (null == getSp()) {

            return;
        }
        SharedPreferences.Editor edit = getSp().edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public static void putInt(String key, int value) {

        if (null == getSp()) {

            return;
        }
        SharedPreferences.Editor edit = getSp().edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public static void putString(String key, String value) {

        if (null == getSp()) {

            return;
        }
        SharedPreferences.Editor edit = getSp().edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static void setSpName(String spName) {

        SPUtil.spName = spName;
    }

}
