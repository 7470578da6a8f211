/*
 * The same two-step contract for a splash ad: the listener is given to preloadSplash, and
 * showSplash only names the ViewGroup to show it in.
 */
package com.wm.common.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 开屏广告：预加载后展示在给定的容器里。
 */
public interface SplashAdapter {

    void preloadSplash(Activity activity, String posId, SplashListener listener);

    void showSplash(ViewGroup container);

    void destroySplash();

    interface SplashListener {
        void onLoaded();

        void onShow();

        void onClose();

        void onClick();

        void onError(String code, String message);
    }
}
