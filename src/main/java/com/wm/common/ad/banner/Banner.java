/*
 * Shows banner ads through the platform adapter that the config names for an ad key, and falls
 * back once to a second-level config when the first request fails. showBanner first clears any
 * banner already in the container, then resets the level counter, builds a wrapping listener and
 * hands it to the adapter. That listener logs each event through TrackUtil and passes it on to the
 * caller's listener. The single instance shares mBannerListener, source and currentTimeIndex
 * across calls, so a new showBanner replaces the state of the one before it. VIP users get no
 * banner and no callback from that call.
 */
package com.wm.common.ad.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.wm.common.ad.AdAdapter;
import com.wm.common.ad.AdConfigManager;
import com.wm.common.ad.AdConstant;
import com.wm.common.ad.AdManager;
import com.wm.common.ad.util.AdUtil;
import com.wm.common.ad.util.TrackUtil;
import com.wm.common.bean.AdBean;

/**
 * Banner广告
 */
public final class Banner {
    /**
     * Built by getBannerListener and passed to both the first and the fallback request. Either
     * destroy method sets it back to null.
     */
    private BannerAdapter.BannerListener mBannerListener;
    /**
     * Read from the field when each event fires, so events from an older request are logged with
     * the source of the latest showBanner call.
     */
    private String source;
    /**
     * This is 1 while the first-level config is in use and 2 after falling back to the
     * second-level one. The caller only receives an error when it is 2. Each showBanner starts
     * again at 1.
     */
    private int currentTimeIndex = 1;// 当前是第几次请求

    /**
     * The JVM creates INSTANCE once, when BannerHolder is first loaded by this call, so every
     * caller gets the same Banner.
     */
    public static Banner getInstance() {
        return BannerHolder.INSTANCE;
    }

    private static final class BannerHolder {
        private static final Banner INSTANCE = new Banner();
    }

    private Banner() {

    }

    /**
     * Asks every registered adapter to drop its banner in this container, because the banner there
     * may have come from any platform. Null map entries are skipped.
     */
    private void destroyBannerByAdContainer(final RelativeLayout adContainer) {
        for (final String key : AdManager.adManagers.keySet()) {
            final AdAdapter bannerAdAdapter = AdManager.adManagers.get(key);
            if (bannerAdAdapter != null) {
                bannerAdAdapter.destroyBannerByContainer(adContainer);
            }
        }
        mBannerListener = null;
    }

    public final void destroyBanner() {
        for (final String key : AdManager.adManagers.keySet()) {
            final AdAdapter bannerAdAdapter = AdManager.adManagers.get(key);
            if (bannerAdAdapter != null) {
                bannerAdAdapter.destroyBanner();
            }
        }
        mBannerListener = null;
    }

    /**
     * 展示Banner广告
     */
    public final void showBanner(final Activity activity, final String adKey, final RelativeLayout adContainer, final BannerAdapter.BannerListener bannerListener, final String source) {
        this.source = source;

        if (AdUtil.isVip()) {
            return;
        }
        // Runs before the counter reset and the new request, so the old banner and its listener
        // are gone first.
        destroyBannerByAdContainer(adContainer);
        currentTimeIndex = 1;
        final AdBean adBean = AdConfigManager.getBannerConfig(adKey, AdConstant.AD_TIME_FIRST);
        if (adBean != null) {
            final AdAdapter bannerAdAdapter = AdManager.adManagers.get(adBean.getPlatform());
            if (bannerAdAdapter != null) {
                // Must come before the showBanner call below, which passes the mBannerListener
                // field that this call assigns.
                getBannerListener(activity, adKey, adContainer, bannerListener, adBean);
                bannerAdAdapter.showBanner(activity, adContainer, adBean.getAdId(), mBannerListener);
            }
        }
    }

    private void getBannerListener(final Activity activity, final String adKey, final RelativeLayout adContainer, final BannerAdapter.BannerListener bannerListener, final AdBean adBean) {
        TrackUtil.trackBanner("ad_request", adBean.getPlatform(), source);
        mBannerListener = new BannerAdapter.BannerListener() {
            @Override
            public void onError(final String code, final String message) {
                TrackUtil.trackBanner("ad_request_fail", adBean.getPlatform(), source);
                // Example: the first platform fails while the index is 1, and a second-level
                // config with a registered adapter exists. The index becomes 2 and the same
                // listener is reused, so a second failure reaches the caller's onError with that
                // platform's code and message.
                if (currentTimeIndex == 1) { // 第一次请求失败，尚未进行二级请求
                    final AdBean adBeanLocal = AdConfigManager.getBannerConfig(adKey, AdConstant.AD_TIME_SECOND);
                    if (adBeanLocal != null) {
                        final AdAdapter bannerAdAdapter = AdManager.adManagers.get(adBeanLocal.getPlatform());
                        if (bannerAdAdapter != null) {
                            TrackUtil.trackBanner("ad_request", adBeanLocal.getPlatform(), source);
                            currentTimeIndex = 2;
                            // runOnUiThread runs the retry at once if onError arrived on the UI
                            // thread, and otherwise posts it there. mBannerListener is read only
                            // when the Runnable runs.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bannerAdAdapter.showBanner(activity, adContainer, adBeanLocal.getAdId(), mBannerListener);
                                }
                            });
                        }
                    }
                } else if (currentTimeIndex == 2) { // 打给外面
                    if (bannerListener != null) {
                        bannerListener.onError(code, message);
                    }
                }
            }

            @Override
            public void onLoaded() {
                // Tracking here and in the other callbacks uses the platform of the first-level
                // config, which was captured when this listener was built.
                TrackUtil.trackBanner("ad_request_success", adBean.getPlatform(), source);
                if (bannerListener != null) {
                    bannerListener.onLoaded();
                }
            }

            @Override
            public void onShow() {
                TrackUtil.trackBanner("ad_show", adBean.getPlatform(), source);
                if (bannerListener != null) {
                    bannerListener.onShow();
                }
            }

            @Override
            public void onClick() {
                TrackUtil.trackBanner("ad_clicked", adBean.getPlatform(), source);
                if (bannerListener != null) {
                    bannerListener.onClick();
                }
            }

            @Override
            public void onClose() {
                TrackUtil.trackBanner("ad_close", adBean.getPlatform(), source);
                if (bannerListener != null) {
                    bannerListener.onClose();
                }
            }
        };
    }

}
