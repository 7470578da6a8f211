/*
 * Process-wide singleton that loads and shows the splash ad through the platform adapter chosen
 * from the ad config for a tag. preloadSplash picks the first config's adapter and wraps the
 * caller's listener so every callback is tracked before it is forwarded. On a load error it
 * switches once to the second config's adapter. showSplash and destroySplash act on the adapter
 * picked last, so calls should go preload, show, then destroy. targetAdManager, mSplashListener
 * and currentTimeIndex are shared by these steps and by the wrapper's callbacks.
 */
package com.wm.common.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.wm.common.ad.AdAdapter;
import com.wm.common.ad.AdConfigManager;
import com.wm.common.ad.AdConstant;
import com.wm.common.ad.AdManager;
import com.wm.common.ad.util.AdUtil;
import com.wm.common.ad.util.TrackUtil;
import com.wm.common.bean.AdBean;

/**
 * 闪屏
 */
public final class Splash {

    /**
     * The wrapper built for the latest preload. It is handed to the adapters, and showSplash calls
     * it directly when there is no adapter.
     */
    private SplashAdapter.SplashListener mSplashListener;
    /**
     * 1 while the first config is loading, 2 after switching to the fallback config. Each
     * preloadSplash starts again at 1.
     */
    private int currentTimeIndex = 1;
    /**
     * Set at preload, replaced on fallback, and cleared by destroySplash.
     */
    private AdAdapter targetAdManager;

    public static Splash getInstance() {
        return SplashHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, which creates the one
     * instance lazily.
     */
    private static final class SplashHolder {
        private static final Splash INSTANCE = new Splash();
    }

    private Splash() {
    }

    public final void preloadSplash(final Activity activity, String tag, final SplashAdapter.SplashListener splashListener) {
        // For VIP users no load starts and no listener callback fires.
        if (AdUtil.isVip()) {
            //是vip，则不展示广告
            return;
        }
        currentTimeIndex = 1;
        AdBean splashConfig = AdConfigManager.getSplashConfig(tag, AdConstant.AD_TIME_FIRST);
        // Without a config or a registered adapter for its platform, nothing loads and no callback
        // fires.
        if (splashConfig != null) {
            AdAdapter adAdapter = AdManager.adManagers.get(splashConfig.getPlatform());
            if (adAdapter != null) {
                targetAdManager = adAdapter;
                // The wrapper must exist before the adapter call, because the adapter receives the
                // mSplashListener field.
                getSplashListener(activity, tag, splashListener, splashConfig);
                adAdapter.preloadSplash(activity, splashConfig.getAdId(), mSplashListener);
            }
        }
    }

    /**
     * 打点
     *
     * @param activity
     * @param tag
     * @param splashListener
     * @param splashConfig
     */
    private void getSplashListener(final Activity activity, final String tag, final SplashAdapter.SplashListener splashListener, final AdBean splashConfig) {
        TrackUtil.trackSplash("ad_request", splashConfig.getPlatform());
        mSplashListener = new SplashAdapter.SplashListener() {
            @Override
            public void onLoaded() {
                TrackUtil.trackSplash("ad_request_success", splashConfig.getPlatform());
                if (splashListener != null) {
                    splashListener.onLoaded();
                }
            }

            @Override
            public void onError(String code, String msg) {
                TrackUtil.trackSplash("ad_request_fail", splashConfig.getPlatform());
                // Example: the first platform fails while the index is 1, so the second config's
                // adapter is loaded with the same wrapper and the index becomes 2. A second
                // failure finds index 2 and passes the error to the caller.
                if (currentTimeIndex == 1) {
                    AdBean newSplashConfig = AdConfigManager.getSplashConfig(tag, AdConstant.AD_TIME_SECOND);
                    if (newSplashConfig != null) {
                        AdAdapter adAdapter = AdManager.adManagers.get(newSplashConfig.getPlatform());
                        if (adAdapter != null) {
                            targetAdManager = adAdapter;
                            TrackUtil.trackSplash("ad_request", newSplashConfig.getPlatform());
                            currentTimeIndex = 2;
                            adAdapter.preloadSplash(activity, newSplashConfig.getAdId(), mSplashListener);
                        }
                    }
                } else if (currentTimeIndex == 2) {
                    if (splashListener != null) {
                        splashListener.onError(code, msg);
                    }
                }
            }

            @Override
            public void onShow() {
                TrackUtil.trackSplash("ad_show", splashConfig.getPlatform());
                if (splashListener != null) {
                    splashListener.onShow();
                }
            }

            @Override
            public void onClose() {
                TrackUtil.trackSplash("ad_close", splashConfig.getPlatform());
                if (splashListener != null) {
                    splashListener.onClose();
                }
            }

            @Override
            public void onClick() {
                TrackUtil.trackSplash("ad_clicked", splashConfig.getPlatform());
                if (splashListener != null) {
                    splashListener.onClick();
                }
            }
        };
    }

    /**
     * 展示闪屏
     *
     * @param splashAdContainer
     */
    public final void showSplash(ViewGroup splashAdContainer) {
        // Without an adapter the wrapper's onClose is called, which tracks "ad_close" and lets the
        // caller move on.
        if (targetAdManager != null) {
            targetAdManager.showSplash(splashAdContainer);
        } else if (mSplashListener != null) {
            mSplashListener.onClose();
        }
    }

    /**
     * Clearing both fields means a later showSplash without a new preload does nothing.
     */
    public final void destroySplash() {
        if (targetAdManager != null) {
            targetAdManager.destroySplash();
            targetAdManager = null;
        }
        mSplashListener = null;
    }
}
