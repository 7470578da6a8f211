/*
 * The contract is split into two calls: preloadRewardVideo takes the listener and showRewardVideo
 * takes only the Activity, so every callback, onReward included, goes to the listener given at
 * preload.
 */
package com.wm.common.ad.rewardvideo;

import android.app.Activity;

/**
 * 激励视频广告：先预加载，再展示，看完给奖励。
 */
public interface RewardVideoAdapter {

    void preloadRewardVideo(Activity activity, String posId, RewardVideoListener listener);

    void showRewardVideo(Activity activity);

    void destroyRewardVideo();

    interface RewardVideoListener {
        void onLoaded();

        void onShow();

        void onClick();

        void onClose();

        void onReward();

        void onError(String code, String message);
    }
}
