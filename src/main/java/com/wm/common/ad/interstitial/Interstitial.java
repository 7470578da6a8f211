/*
 * Shows interstitial ads through the platform adapter that the config names for an ad key, and
 * retries once with a second-level config when the first request reports an error.
 * showInterstitial resets the level counter, records the chosen adapter in targetManager, builds a
 * wrapping listener and starts the request. The wrapper logs each event through TrackUtil and
 * forwards it to the caller. targetManager holds the last adapter asked until destroyInterstitial
 * clears it, so after a retry, destroy reaches the fallback adapter. The single shared instance
 * means each call replaces the listener, source and counter of the previous one.
 */
package com.wm.common.ad.interstitial;

import android.app.Activity;

import com.wm.common.ad.AdAdapter;
import com.wm.common.ad.AdConfigManager;
import com.wm.common.ad.AdConstant;
import com.wm.common.ad.AdManager;
import com.wm.common.ad.util.AdUtil;
import com.wm.common.ad.util.TrackUtil;
import com.wm.common.bean.AdBean;

/**
 * 插屏广告
 */
public final class Interstitial {
    /**
     * Built by getInterstitialListener and reused unchanged for the fallback request.
     */
    private InterstitialAdapter.InterstitialListener mInterstitialListener;
    private AdAdapter targetManager;// 目标
    private String source;
    /**
     * This is 1 for the first-level config and 2 once the fallback has been requested. Each
     * showInterstitial starts again at 1.
     */
    private int currentTimeIndex = 1;

    /**
     * The JVM creates INSTANCE once, when InterstitialHolder is first loaded by this call.
     */
    public static Interstitial getInstance() {
        return InterstitialHolder.INSTANCE;
    }

    private static final class InterstitialHolder {
        private static final Interstitial INSTANCE = new Interstitial();
    }

    private Interstitial() {

    }

    /**
     * Clears targetManager even when it was already null, so a second call in a row does nothing.
     */
    public final void destroyInterstitial() {
        if (targetManager != null) {
            targetManager.destroyInterstitial();
        }
        targetManager = null;
    }

    /**
     * 展示插屏广告
     */
    public final void showInterstitial(final Activity activity, final String adKey, final InterstitialAdapter.InterstitialListener interstitialListener, final String source) {
        this.source = source;
        // VIP users return here after source is set, so no request is made and the listener is
        // never called.
        if (AdUtil.isVip()) {
            return;
        }
        currentTimeIndex = 1;
        final AdBean adBean = AdConfigManager.getInterstitialConfig(adKey, AdConstant.AD_TIME_FIRST);
        if (adBean != null) {
            AdAdapter interstitialAdAdapter = AdManager.adManagers.get(adBean.getPlatform());
            if (interstitialAdAdapter != null) {
                targetManager = interstitialAdAdapter;
                // Builds mInterstitialListener first, because the next line passes that field to
                // the adapter.
                getInterstitialListener(activity, adKey, interstitialListener, adBean);
                interstitialAdAdapter.showInterstitial(activity, adBean.getAdId(), mInterstitialListener);
            }
        }
    }

    private void getInterstitialListener(final Activity activity, final String adKey, final InterstitialAdapter.InterstitialListener interstitialListener, final AdBean adBean) {
        TrackUtil.trackInterstitial("ad_request", adBean.getPlatform(), source);
        mInterstitialListener = new InterstitialAdapter.InterstitialListener() {
            @Override
            public void onError(final String code, final String message) {
                TrackUtil.trackInterstitial("ad_request_fail", adBean.getPlatform(), source);
                // Example: level 1 fails and the second-level config maps to a registered adapter,
                // so targetManager and the index switch to it before the new request. If that
                // request also fails, index 2 sends its error on to the caller.
                if (currentTimeIndex == 1) { // 第一次请求错误，进行第二次请求
                    // This adBean shadows the captured one only inside this block. The other
                    // callbacks still track the first-level platform.
                    final AdBean adBean = AdConfigManager.getInterstitialConfig(adKey, AdConstant.AD_TIME_SECOND);
                    if (adBean != null) {
                        final AdAdapter interstitialAdapter = AdManager.adManagers.get(adBean.getPlatform());
                        if (interstitialAdapter != null) {
                            targetManager = interstitialAdapter;
                            currentTimeIndex = 2;
                            TrackUtil.trackInterstitial("ad_request", adBean.getPlatform(), source);
                            // Unlike the banner retry, this runs on whatever thread delivered
                            // onError.
                            interstitialAdapter.showInterstitial(activity, adBean.getAdId(), mInterstitialListener);
                        }
                    }
                } else if (currentTimeIndex == 2) { // 第二次，表示一个都没有请求成功
                    if (interstitialListener != null) {
                        interstitialListener.onError(code, message);
                    }
                }
            }

            @Override
            public void onLoaded() {
                TrackUtil.trackInterstitial("ad_request_success", adBean.getPlatform(), source);
                if (interstitialListener != null) {
                    interstitialListener.onLoaded();
                }
            }

            @Override
            public void onClick() {
                TrackUtil.trackInterstitial("ad_clicked", adBean.getPlatform(), source);
                if (interstitialListener != null) {
                    interstitialListener.onClick();
                }
            }

            @Override
            public void onShow() {
                TrackUtil.trackInterstitial("ad_show", adBean.getPlatform(), source);
                if (interstitialListener != null) {
                    interstitialListener.onShow();
                }
            }

            @Override
            public void onClose() {
                TrackUtil.trackInterstitial("ad_close", adBean.getPlatform(), source);
                if (interstitialListener != null) {
                    interstitialListener.onClose();
                }
            }
        };
    }

}
