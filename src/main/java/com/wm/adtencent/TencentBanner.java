/*
 * Shows one banner ad in a container supplied by the caller and forwards SDK events to the
 * caller's banner listener. showBanner records the container, builds the banner view, makes the
 * container visible, adds the view and then starts loading. destroyBanner undoes these steps.
 * isCurrentAdContainer lets an owner find which banner object sits in a given container.
 */
package com.wm.adtencent;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.wm.common.ad.banner.BannerAdapter;
import com.wm.common.util.LogUtil;

final class TencentBanner implements BannerAdapter {

    private static final String TAG = TencentBanner.class.getSimpleName();

    private UnifiedBannerView bannerAD;
    private RelativeLayout adContainer;

    @Override
    public final void showBanner(final Activity activity, RelativeLayout container, String posId, final BannerListener bannerListener) {
        // Kept so that isCurrentAdContainer can match it and destroyBanner can empty and hide it.
        this.adContainer = container;

        bannerAD = new UnifiedBannerView(activity, posId, new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                LogUtil.e(TAG, "loaded");
                if (bannerListener != null) {
                    bannerListener.onLoaded();
                }
            }

            @Override
            public void onADExposure() {
                LogUtil.e(TAG, "show");
                if (bannerListener != null) {
                    bannerListener.onShow();
                }
            }

            @Override
            public void onADClosed() {
                LogUtil.e(TAG, "close");
                if (bannerListener != null) {
                    bannerListener.onClose();
                }
            }

            @Override
            public void onADClicked() {
                LogUtil.e(TAG, "click");
                if (bannerListener != null) {
                    bannerListener.onClick();
                }
            }

            @Override
            public void onADLeftApplication() {
                // Leaving the app, and opening or closing the in-ad page below, are only logged;
                // the banner listener gets no call for them.
                LogUtil.e(TAG, "banner jump out");
            }

            @Override
            public void onADOpenOverlay() {
                LogUtil.e(TAG,"banner in ad web");
            }

            @Override
            public void onADCloseOverlay() {
                LogUtil.e(TAG,"banner out ad web");
            }

            @Override
            public void onNoAD(AdError adError) {
                // The numeric error code is turned into a string for onError, so a code of 12
                // reaches the listener as "12".
                LogUtil.e(TAG, "类型-banner；错误码-" + adError.getErrorCode() + "；错误信息-" + adError.getErrorMsg());
                if (bannerListener != null) {
                    bannerListener.onError(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                }
            }
        });
        bannerAD.setRefresh(120);
        container.setVisibility(View.VISIBLE);
        // The view goes into the container, which is already visible, before loadAD starts the
        // request.
        container.addView(bannerAD);
        bannerAD.loadAD();
    }

    @Override
    public final boolean isCurrentAdContainer(RelativeLayout container) {
        // Returns false before any showBanner and after destroyBanner, since both leave
        // adContainer null; otherwise equals decides.
        return adContainer != null && adContainer.equals(container);
    }

    @Override
    public final void destroyBanner() {
        if (bannerAD != null) {
            bannerAD.destroy();
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
        // Both fields are cleared, so a second destroyBanner does nothing and this object no
        // longer matches any container.
        bannerAD = null;
        adContainer = null;
    }

}
