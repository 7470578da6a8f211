/*
 * Stand-in for SPStaticUtils of Blankj's AndroidUtilCode (served only as an AndroidX build, which
 * this support-library app can't take): the application's default SPUtils file.
 */
package com.blankj.utilcode.util;

public final class SPStaticUtils {

    private static final String NAME = "spUtils";

    private SPStaticUtils() {
    }

    public static int getInt(String key, int defaultValue) {
        return SPUtils.getInstance(NAME).preferences().getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return SPUtils.getInstance(NAME).preferences().getLong(key, defaultValue);
    }

    public static void put(String key, int value) {
        SPUtils.getInstance(NAME).preferences().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        SPUtils.getInstance(NAME).preferences().edit().putLong(key, value).apply();
    }
}
