/*
 * Singleton entry point for ads. At SDK setup it loads one adapter per configured platform by
 * reflection. After that it forwards show, preload and destroy calls to the Banner, Interstitial,
 * RewardVideo and Splash singletons. Platform class names are registered only when
 * CommonConfig.isCN() is true, so otherwise initAdSdk loads nothing.
 */
package com.wm.common.ad;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.wm.common.CommonConfig;
import com.wm.common.ad.banner.Banner;
import com.wm.common.ad.banner.BannerAdapter;
import com.wm.common.ad.interstitial.Interstitial;
import com.wm.common.ad.interstitial.InterstitialAdapter;
import com.wm.common.ad.rewardvideo.RewardVideo;
import com.wm.common.ad.rewardvideo.RewardVideoAdapter;
import com.wm.common.ad.splash.Splash;
import com.wm.common.ad.splash.SplashAdapter;
import com.wm.common.util.AppInfoUtil;

import java.util.HashMap;
import java.util.Map;

public final class AdManager {
    /**
     * Filled by initAdSdk with each platform key and its loaded adapter. Both static maps are
     * assigned in the constructor, so they stay null until getInstance has run once.
     */
    public static HashMap<String, AdAdapter> adManagers;
    private static HashMap<String, String> adManagerClassNames;

    private AdManager() {
        adManagerClassNames = new HashMap<>();
        // When isCN is false, the name map stays empty and initAdSdk skips every platform.
        if (CommonConfig.getInstance().isCN()) {
            adManagerClassNames.put(AdConstant.AD_PLATFORM_TENCENT, "com.wm.adtencent.TencentAdManager");
            adManagerClassNames.put(AdConstant.AD_PLATFORM_TOUTIAO, "com.wm.adtoutiao.TouTiaoAdManager");
            adManagerClassNames.put(AdConstant.AD_PLATFORM_OPPO, "com.wm.adoppo.OppoAdManager");
            adManagerClassNames.put(AdConstant.AD_PLATFORM_VIVO, "com.wm.advivo.VivoAdManager");
        }
        adManagers = new HashMap<>();
    }

    public static AdManager getInstance() {
        return AdManagerHolder.INSTANCE;
    }

    public final void destroyBanner() {
        Banner.getInstance().destroyBanner();
    }

    public final void destroyInterstitial() {
        Interstitial.getInstance().destroyInterstitial();
    }

    public final void destroyRewardVideo() {
        RewardVideo.getInstance().destroyRewardVideo();
    }

    public final void destroySplash() {
        Splash.getInstance().destroySplash();
    }

    /**
     * Answers from the configured weights alone through AdConfigManager.hasRewardConfig, without
     * asking RewardVideo for anything.
     */
    public final boolean hasRewardVideo() {
        return AdConfigManager.hasRewardConfig();
    }

    public final void initAdSdk(Application context) {
        // Returns early outside the main process, so adapters are loaded and initialised only in
        // the main process.
        if (!AppInfoUtil.isMainProcess()) {
            return;
        }
        Map<String, String> map = AdConfigManager.getPlatforms();
        for (String key : map.keySet()) {
            try {
                String className = adManagerClassNames.get(key);
                if (className != null) {
                    String appId = map.get(key);
                    // Class.forName loads the platform class by name, and newInstance needs an
                    // accessible no-arg constructor. The adapter is stored before its initAdSdk
                    // runs, so it stays in adManagers even if that call throws.
                    AdAdapter adAdapter = (AdAdapter) Class.forName(className).newInstance();
                    adManagers.put(key, adAdapter);
                    adAdapter.initAdSdk(context, appId);
                }

            } catch (Exception e) {
                // Any failure for one platform is caught here and the loop moves on to the next
                // key: a missing class, a failed cast or an init error.
                e.printStackTrace();
            }
        }
    }

    public final void preloadRewardVideo(Activity activity, String scene, RewardVideoAdapter.RewardVideoListener listener, String source) {
        RewardVideo.getInstance().preloadRewardVideo(activity, scene, listener, source);
    }

    public final void preloadSplash(Activity activity, String source, SplashAdapter.SplashListener listener) {
        Splash.getInstance().preloadSplash(activity, source, listener);
    }

    public final void showBanner(Activity activity, String scene, RelativeLayout container, BannerAdapter.BannerListener listener, String source) {
        Banner.getInstance().showBanner(activity, scene, container, listener, source);
    }

    public final void showInterstitial(final Activity activity, final String scene, final InterstitialAdapter.InterstitialListener listener, final String source) {
        Interstitial.getInstance().showInterstitial(activity, scene, listener, source);
    }

    public final void showRewardVideo(Activity context) {
        RewardVideo.getInstance().showRewardVideo(context);
    }

    public final void showSplash(ViewGroup container) {
        Splash.getInstance().showSplash(container);
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class. JVM class
     * initialisation guarantees that creation happens once, even across threads.
     */
    private static final class AdManagerHolder {
        private static final AdManager INSTANCE = new AdManager();
    }
}
