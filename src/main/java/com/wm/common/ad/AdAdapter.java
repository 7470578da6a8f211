/*
 * The single interface one ad platform implements: it pulls in the interstitial, reward video and
 * splash contracts and adds SDK setup and banner methods of its own, declared here rather than by
 * extending BannerAdapter.
 */
package com.wm.common.ad;

import android.app.Application;
import android.widget.RelativeLayout;

import com.wm.common.ad.banner.BannerAdapter;
import com.wm.common.ad.interstitial.InterstitialAdapter;
import com.wm.common.ad.rewardvideo.RewardVideoAdapter;
import com.wm.common.ad.splash.SplashAdapter;

import android.app.Activity;

/**
 * 一个广告平台的入口：初始化、横幅、插屏、激励视频与开屏。
 */
public interface AdAdapter extends InterstitialAdapter, RewardVideoAdapter, SplashAdapter {

    void initAdSdk(Application application, String appId);

    void showBanner(Activity activity, RelativeLayout container, String posId, BannerAdapter.BannerListener listener);

    void destroyBanner();

    void destroyBannerByContainer(RelativeLayout container);
}
