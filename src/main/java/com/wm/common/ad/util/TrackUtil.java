/*
 * Sends one analytics event about an ad to three backends: a JSON object goes to the Datarangers
 * call, and a Bundle goes to the Firebase and Huawei calls. The event carries ad_type, ad_platform
 * and ad_clicked_source. The typed helpers fix ad_type for banner, splash, interstitial and reward
 * video ads, and the splash helper passes no scene.
 */
package com.wm.common.ad.util;

import android.os.Bundle;

import com.wm.common.analysis.AnalysisManager;

import org.json.JSONObject;

/**
 * 打点工具类
 */
public final class TrackUtil {
    private TrackUtil() {

    }

    public static void track(String event, String adType, String platform) {
        track(event, adType, platform, null);
    }

    /**
     * A null scene is stored as null in the Bundle. JSONObject.put with a null value leaves the
     * key out of the JSON instead.
     */
    public static void track(String event, String adType, String platform, String scene) {
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the stack trace is printed and the event is still sent with the keys
        // already added.
        try {
            jsonObject.put("ad_type", adType);
            jsonObject.put("ad_platform", platform);
            jsonObject.put("ad_clicked_source", scene);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalysisManager.getInstance().onDatarangersAnalysisEvent(event, jsonObject);
        Bundle bundle = new Bundle();
        bundle.putString("ad_type", adType);
        bundle.putString("ad_platform", platform);
        bundle.putString("ad_clicked_source", scene);
        AnalysisManager.getInstance().logFirebaseEvent(event, bundle);
        AnalysisManager.getInstance().onHuaweiEvent(event, bundle);
    }

    public static void trackBanner(String event, String platform, String scene) {
        track(event, "banner", platform, scene);
    }

    public static void trackSplash(String event, String platform) {
        track(event, "splash", platform);
    }

    public static void trackInterstitial(String event, String platform, String scene) {
        track(event, "interstitial", platform, scene);
    }

    public static void trackRewardVideo(String event, String platform, String scene) {
        track(event, "reward_video", platform, scene);
    }

}
