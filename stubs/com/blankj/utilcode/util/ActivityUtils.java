/*
 * Stand-in for ActivityUtils of Blankj's AndroidUtilCode (served only as an AndroidX build, which
 * this support-library app can't take): starts an activity from the application context.
 */
package com.blankj.utilcode.util;

import android.content.Intent;

import com.wm.common.CommonConfig;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static void startActivity(Intent intent) {
        // Always uses the application context with FLAG_ACTIVITY_NEW_TASK, unlike the library,
        // which prefers the top activity.
        CommonConfig.getInstance().getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
