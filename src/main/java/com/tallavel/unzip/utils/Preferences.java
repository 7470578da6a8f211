/*
 * Singleton that forwards typed reads and writes to SharedPreferencesUtils, always passing the
 * object that DemoApplication.getSharedApplication() returns as the Context, so callers never
 * supply one.
 */
package com.tallavel.unzip.utils;

import android.content.Context;

import com.tallavel.unzip.DemoApplication;

/**
 * 应用级的偏好设置，值的类型随默认值。
 */
public class Preferences {

    private static final Preferences INSTANCE = new Preferences();

    public static Preferences getSharedPreference() {
        return INSTANCE;
    }

    public Object getValue(String key, Object defaultValue) {
        return SharedPreferencesUtils.get(context(), key, defaultValue);
    }

    public void putValue(String key, Object value) {
        SharedPreferencesUtils.put(context(), key, value);
    }

    private static Context context() {
        return DemoApplication.getSharedApplication();
    }
}
