/*
 * Shows a short toast through the context held by the shared configuration.
 */
package com.wm.common.util;

import android.widget.Toast;

import com.wm.common.CommonConfig;

public final class ToastUtil {

    private ToastUtil() {

    }

    public static void show(String msg) {

        Toast.makeText(CommonConfig.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
