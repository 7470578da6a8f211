/*
 * Keeps one app-wide KProgressHUD in a static field and switches it between an indeterminate
 * spinner and a determinate ring with a maximum of 100. Each show method first dismisses any HUD
 * it still holds, then builds and shows a new non-cancellable one with the background dimmed to
 * half. setProgressUpdate feeds the current HUD, and dismiss closes it now or after a delay.
 */
package com.tallavel.unzip.util;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.tallavel.unzip.R;

public class ProgressHUD{

    /**
     * The HUD most recently created by either show method; dismiss does not clear it, so later
     * calls still reach the hidden instance.
     */
    private static KProgressHUD hud;

    public static void show(Activity activity, String label, String detailsLabel){
        // If the activity is finishing, show returns early and leaves any current HUD as it is.
        if(activity.isFinishing()){
            return;
        }
        if(hud != null){
            hud.dismiss();
        }
        getSize(activity);
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(label)
                .setDetailsLabel(detailsLabel)
                .setBackgroundColor(activity.getResources().getColor(R.color.color_565859))
                .setCancellable(false)
                .setDimAmount(0.5f);
        hud.show();
    }

    public static void showProgressUpdate(Activity activity, String label, String detailsLabel){
        if(hud != null){
            hud.dismiss();
        }
        getSize(activity);
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel(label)
                .setDetailsLabel(detailsLabel)
                .setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary))
                .setDimAmount(0.5f)
                .setCancellable(false)
                .setMaxProgress(100);
        // The ring starts empty against a maximum of 100, so a later setProgressUpdate(50) fills
        // it halfway.
        hud.setProgress(0);
        hud.show();
    }

    public static void dismiss(int delay){
        if(hud == null){
            return;
        }
        // If the HUD is already hidden, nothing is posted.
        if(!hud.isShowing()){
            return;
        }
        // The dismissal is posted, so it needs a thread with a Looper. The runnable closes the HUD
        // shown now, so one shown during the delay stays on screen.
        final KProgressHUD shown = hud;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shown.dismiss();
            }
        }, delay);
    }


    public static void dismiss(){
        dismiss(0);
    }

    public static void setProgressUpdate(int progress){
        // Before the first show there is no HUD, so progress values are dropped.
        if(hud == null){
            return;
        }
        hud.setProgress(progress);
    }

    private static Point getSize(Activity activity){
        ScreenUtil.Screen size = ScreenUtil.getScreenSize(activity);
        // Width is halved and height quartered in dp, then truncated; a 360 by 640 dp screen gives
        // (180, 160).
        return  new Point((int)(size.widthDp/2.0f), (int)(size.heightDp/4.0f));
    }
}
