/*
 * Holds one shared loading dialog for the whole app, built from a fixed layout with a text label.
 * showLoading replaces any dialog already shown, and dismissLoading closes and forgets it. A
 * static initializer registers lifecycle callbacks the first time the class is used, so destroying
 * any activity also dismisses the dialog; CommonConfig's context must be set by then.
 */
package com.wm.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wm.common.CommonConfig;
import com.wm.common.R;

/**
 * 加载对话框类。
 */
public final class LoadingUtil {
    static {
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            // 当销毁时，自动销毁loading
            @Override
            public void onActivityDestroyed(Activity activity) {
                // Any activity that is destroyed dismisses the dialog, even when another activity
                // showed it.
                dismissLoading();
            }
        };
        CommonConfig.getInstance().getContext().registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * At most one dialog exists at a time; null means none is showing.
     */
    private static AlertDialog loading;

    private LoadingUtil() {}

    public static void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public static void showLoading(Activity activity, String text) {
        // A finishing activity gets no dialog, and an existing one stays on screen.
        if (!activity.isFinishing()) {
            // Dismissing first keeps a single dialog and avoids leaving the previous one on screen
            // without a reference to it.
            dismissLoading();
            View v = LayoutInflater.from(activity).inflate(R.layout.wm_dialog_loading, null);
            loading = new AlertDialog.Builder(activity)
                    .setView(v)
                    .create();
            loading.setCancelable(false);
            loading.show();
            Window w = loading.getWindow();
            if (w != null) {
                float density = activity.getResources().getDisplayMetrics().density;
                // The window is 200 dp wide, converted to pixels; at density 3.0 that is 600 px.
                // It is set after show(), so the dialog's own sizing when shown does not replace
                // it.
                w.setLayout((int) (density * 200F), WindowManager.LayoutParams.WRAP_CONTENT);
                w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            TextView t = v.findViewById(R.id.tv_loading_text);
            t.setText(text);
        }
    }
}
