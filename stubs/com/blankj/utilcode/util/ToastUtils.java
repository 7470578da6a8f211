/*
 * Stand-in for ToastUtils of Blankj's AndroidUtilCode (served only as an AndroidX build, which
 * this support-library app can't take): a short toast on the application context.
 */
package com.blankj.utilcode.util;

import android.widget.Toast;

import com.wm.common.CommonConfig;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        // Shows the toast on the calling thread, so callers must be on the main thread;
        // AndroidUtilCode posts it to the main thread itself.
        Toast.makeText(CommonConfig.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
