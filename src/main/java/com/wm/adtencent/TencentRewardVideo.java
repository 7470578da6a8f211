/*
 * Preloads and shows a reward video ad through one shared instance and relays SDK events to the
 * caller's listener. preloadRewardVideo stores the listener, builds the SDK ad on first use and
 * starts a load. showRewardVideo then shows the ad only when it is still fresh. destroyRewardVideo
 * drops the ad, so the next preload builds a new one.
 */
package com.wm.adtencent;

import android.app.Activity;
import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.wm.common.ad.rewardvideo.RewardVideoAdapter;
import com.wm.common.util.LogUtil;

@SuppressWarnings("ALL")
final class TencentRewardVideo implements RewardVideoAdapter {

    private static final String TAG = TencentRewardVideo.class.getSimpleName();

    private RewardVideoAD rewardVideoAD;
    /**
     * Listener of the latest preload. The callbacks read it, so they reach the latest caller.
     */
    private RewardVideoAdapter.RewardVideoListener rewardVideoListener;

    private TencentRewardVideo() {
    }

    /**
     * Holder idiom: INSTANCE is created once, on the first getInstance call.
     */
    private static final class TencentRewardVideoHolder {
        private static final TencentRewardVideo INSTANCE = new TencentRewardVideo();
    }

    static TencentRewardVideo getInstance() {
        return TencentRewardVideoHolder.INSTANCE;
    }

    @Override
    public final void preloadRewardVideo(Activity act, String posId, final RewardVideoAdapter.RewardVideoListener listener) {
        // Stored before the null check, so even when the ad object is reused, the callbacks of the
        // next load go to this listener.
        this.rewardVideoListener = listener;
        if (rewardVideoAD == null) {
            // Built only when the field is null, so the activity and posId of the first preload
            // stay in use until destroyRewardVideo runs.
            rewardVideoAD = new RewardVideoAD(act, posId, new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    LogUtil.e(TAG, "loaded");
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onLoaded();
                    }
                }

                @Override
                public void onVideoCached() {
                    LogUtil.e(TAG, "reward video has cached");
                }

                @Override
                public void onADShow() {
                    LogUtil.e(TAG, "show");
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onShow();
                    }
                }

                @Override
                public void onADExpose() {
                    LogUtil.e(TAG, "reward video has expose");
                }

                // The SDK's own reward event is only logged; the caller's onReward fires on video
                // completion instead.
                @Override
                public void onReward() {
                    LogUtil.e(TAG, "reward video play reward");
                }

                @Override
                public void onADClick() {
                    LogUtil.e(TAG, "click");
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onClick();
                    }
                }

                @Override
                public void onVideoComplete() {
                    LogUtil.e(TAG, "reward video play complete");
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onReward();
                    }
                }

                @Override
                public void onADClose() {
                    LogUtil.e(TAG, "close");
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onClose();
                    }
                }

                @Override
                public void onError(AdError adError) {
                    LogUtil.e(TAG, "类型-rewardVideo；错误码-" + adError.getErrorCode() + "；错误信息-" + adError.getErrorMsg());
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onError(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                    }
                }
            });
        }
        // Each preload starts a load, whether the ad object is new or reused.
        rewardVideoAD.loadAD();
    }

    /**
     * Worked case: with an expire timestamp of 50000, a call at elapsed time 48999 shows the ad,
     * while a call at 49000 or later does nothing. When the check fails, no event is sent to the
     * listener.
     */
    @Override
    public final void showRewardVideo(Activity act) {
        // only show an unshown ad that is at least one second away from expiring
        if (rewardVideoAD != null
                && !rewardVideoAD.hasShown()
                && (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000))) {
            rewardVideoAD.showAD();
        }
    }

    @Override
    public final void destroyRewardVideo() {
        // Only the reference is cleared. The stored listener stays until the next preload replaces
        // it, and showRewardVideo does nothing until then.
        rewardVideoAD = null;
    }

}
