/*
 * Contract for an interstitial ad: one showInterstitial call takes the Activity, ad position id
 * and listener; the listener reports load, show, close, click and coded errors.
 */
package com.wm.common.ad.interstitial;

import android.app.Activity;

/**
 * 插屏广告：加载后即展示。
 */
public interface InterstitialAdapter {

    void showInterstitial(Activity activity, String posId, InterstitialListener listener);

    void destroyInterstitial();

    interface InterstitialListener {
        void onLoaded();

        void onShow();

        void onClose();

        void onClick();

        void onError(String code, String message);
    }
}
