/*
 * Writes error-level log messages, but only while the shared configuration reports debug mode;
 * otherwise calls do nothing.
 */
package com.wm.common.util;

import android.util.Log;

import com.wm.common.CommonConfig;

public final class LogUtil {


    private LogUtil() {

    }

    public static void e(String tag, String msg) {

        if (isShowLog()) {

            Log.e(tag, msg);
        }
    }

    private static boolean isShowLog() {

        return CommonConfig.getInstance().isDebug();
    }
}
