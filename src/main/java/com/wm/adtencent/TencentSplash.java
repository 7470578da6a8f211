/*
 * Holds one splash ad at a time and relays SDK events to the caller's splash listener.
 * preloadSplash builds a new SDK splash object on every call, replacing any earlier one.
 * showSplash gives the latest object a container to fetch and show into. destroySplash clears both
 * the ad and the shared instance, so the next getInstance builds a fresh object.
 */
package com.wm.adtencent;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.wm.common.ad.splash.SplashAdapter;
import com.wm.common.util.LogUtil;

@SuppressWarnings("ALL")
final class TencentSplash implements SplashAdapter {

    private static final String TAG = TencentSplash.class.getSimpleName();

    /**
     * Created on demand by getInstance with a plain null check, and reset to null by
     * destroySplash.
     */
    private static TencentSplash splash;

    private SplashAD splashAD;

    private TencentSplash() {
    }

    static TencentSplash getInstance() {
        if (splash == null) {
            splash = new TencentSplash();
        }
        return splash;
    }

    @Override
    public final void preloadSplash(final Activity activity, String posId, final SplashListener splashListener) {
        // Each call builds a new ad object with its own callbacks and drops the reference to the
        // previous one. The listener passed here is captured only by this object's callbacks.
        splashAD = new SplashAD(activity, posId, new SplashADListener() {
            @Override
            public void onADLoaded(long expireTimestamp) {
                LogUtil.e(TAG, "loaded");
                if (splashListener != null) {
                    splashListener.onLoaded();
                }
            }

            @Override
            public void onADDismissed() {
                LogUtil.e(TAG, "close");
                if (splashListener != null) {
                    splashListener.onClose();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.e(TAG, "类型-splash；错误码-" + adError.getErrorCode() + "；错误信息-" + adError.getErrorMsg());
                if (splashListener != null) {
                    splashListener.onError(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                }
            }

            @Override
            public void onADPresent() {
                LogUtil.e(TAG, "show");
                if (splashListener != null) {
                    splashListener.onShow();
                }
            }

            @Override
            public void onADClicked() {
                LogUtil.e(TAG, "click");
                if (splashListener != null) {
                    splashListener.onClick();
                }
            }

            // Countdown ticks are ignored; nothing is logged or forwarded.
            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onADExposure() {
                LogUtil.e(TAG, "exposure");
            }
        }, 3000);
    }

    @Override
    public final void showSplash(ViewGroup container) {
        // Without a preload, or after destroySplash, this does nothing and sends no event.
        if (splashAD != null) {
            splashAD.fetchAndShowIn(container);
        }
    }

    @Override
    public final void destroySplash() {
        splashAD = null;
        // After this, the next getInstance makes a new object, while a reference already held
        // elsewhere still points at the old object with a null ad.
        splash = null;
    }

}
