/*
 * Stand-in for ByteDance's DataRangers auto-tracker hooks (not served): every hook is a no-op.
 */
package com.bytedance.applog.tracker;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;

/**
 * Each hook returns at once and keeps nothing, so clicks, checks, touches, page and web view
 * events go untracked, unlike the SDK's tracker, which reports them.
 */
public final class Tracker {

    private Tracker() {
    }

    public static void onClick(View view) {
    }

    public static void onCheckedChanged(CompoundButton button, boolean checked) {
    }

    public static void dispatchTouchEvent(MotionEvent event) {
    }

    public static void onResume(Object page) {
    }

    public static void onPause(Object page) {
    }

    public static void onHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void setUserVisibleHint(Object fragment, boolean visible) {
    }

    public static void onPageStarted(Object client, WebView view, String url, Bitmap favicon) {
    }

    public static void onPageFinished(Object client, WebView view, String url) {
    }
}
