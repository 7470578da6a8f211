/*
 * Routes each ad request from the shared ad interface to a format-specific class backed by the ad
 * SDK. Each showBanner call gets a new banner object, which is then handed to addBanner of the
 * base class. Reward video, interstitial and splash calls each go to one shared instance per
 * format, so every call works on whatever state earlier calls on that instance left. Reward video
 * and splash use a preload call followed by a show call, while interstitial loads and shows in a
 * single call.
 */
package com.wm.adtencent;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.wm.common.ad.AdAdapter;
import com.wm.common.ad.BaseAdManager;
import com.wm.common.ad.banner.BannerAdapter;
import com.wm.common.ad.interstitial.InterstitialAdapter;
import com.wm.common.ad.rewardvideo.RewardVideoAdapter;
import com.wm.common.ad.splash.SplashAdapter;

public final class TencentAdManager extends BaseAdManager implements AdAdapter {

    @Override
    public final void initAdSdk(Application mApplication, String adAppId) {
        // Passes the application and app id to the SDK's singleton manager; the format classes
        // here build their SDK ad objects without taking an app id.
        GDTADManager.getInstance().initWith(mApplication, adAppId);
    }

    @Override
    public final void showBanner(Activity activity, RelativeLayout container, String posId, BannerAdapter.BannerListener bannerListener) {
        TencentBanner bannerAd = new TencentBanner();
        bannerAd.showBanner(activity, container, posId, bannerListener);
        addBanner(bannerAd);
    }

    @Override
    public final void preloadRewardVideo(Activity activity, String posId, RewardVideoAdapter.RewardVideoListener rewardVideoListener) {
        TencentRewardVideo.getInstance().preloadRewardVideo(activity, posId, rewardVideoListener);
    }

    @Override
    public final void showRewardVideo(Activity activity) {
        TencentRewardVideo.getInstance().showRewardVideo(activity);
    }

    @Override
    public final void destroyRewardVideo() {
        TencentRewardVideo.getInstance().destroyRewardVideo();
    }

    @Override
    public final void showInterstitial(Activity activity, String posId, InterstitialAdapter.InterstitialListener interstitialListener) {
        TencentInterstitial.getInstance().showInterstitial(activity, posId, interstitialListener);
    }

    @Override
    public final void destroyInterstitial() {
        TencentInterstitial.getInstance().destroyInterstitial();
    }

    @Override
    public final void preloadSplash(Activity activity, String posId, SplashAdapter.SplashListener splashListener) {
        TencentSplash.getInstance().preloadSplash(activity, posId, splashListener);
    }

    @Override
    public final void showSplash(ViewGroup container) {
        TencentSplash.getInstance().showSplash(container);
    }

    @Override
    public final void destroySplash() {
        TencentSplash.getInstance().destroySplash();
    }

}
