/*
 * Keeps one boolean per guide key in the "guide" preferences; showGuide both checks the flag and
 * sets it.
 */
package com.tallavel.unzip.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallavel.unzip.DemoApplication;

/**
 * 新手引导：每个引导只显示一次。
 */
public class GuideUtils {

    private static final String SP_NAME = "guide";
    private static final GuideUtils INSTANCE = new GuideUtils();

    public static GuideUtils getInstances() {
        return INSTANCE;
    }

    /**
     * 该引导还没显示过时返回 true，并记为已显示。
     */
    public boolean showGuide(String key) {
        SharedPreferences sp = DemoApplication.getSharedApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (sp.getBoolean(key, false)) {
            return false;
        }
        // apply updates the in-memory preferences at once, so a second call returns false even
        // before the disk write ends.
        sp.edit().putBoolean(key, true).apply();
        return true;
    }
}
