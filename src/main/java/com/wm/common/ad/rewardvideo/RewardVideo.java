/*
 * Loads and shows rewarded video ads in two steps. preloadRewardVideo picks the adapter that the
 * first-level config names, remembers it in targetManager and starts loading; showRewardVideo
 * later asks that adapter to play. A wrapping listener logs each event through TrackUtil and
 * forwards it to the caller. On the first error it retries once with the second-level config and
 * moves targetManager to that adapter. showRewardVideo uses whatever adapter was set last, and
 * there is no VIP check here, unlike the banner and interstitial classes.
 */
package com.wm.common.ad.rewardvideo;

import android.app.Activity;

import com.wm.common.ad.AdAdapter;
import com.wm.common.ad.AdConfigManager;
import com.wm.common.ad.AdConstant;
import com.wm.common.ad.AdManager;
import com.wm.common.ad.util.TrackUtil;
import com.wm.common.bean.AdBean;

/**
 * 激励视频广告
 */
public final class RewardVideo {
    /**
     * Built by getRewardListener. The same object is passed to the fallback preload.
     */
    private RewardVideoAdapter.RewardVideoListener mRewardVideoListener;
    private AdAdapter targetManager;// 目标
    private String source;
    /**
     * 1 while the first-level config is in use and 2 after the fallback request; each
     * preloadRewardVideo resets it.
     */
    private int currentTimeIndex = 1;

    /**
     * The JVM creates INSTANCE once, when RewardVideoHolder is first loaded by this call.
     */
    public static RewardVideo getInstance() {
        return RewardVideoHolder.INSTANCE;
    }
    private static final class RewardVideoHolder {
        private static final RewardVideo INSTANCE = new RewardVideo();
    }

    private RewardVideo() {

    }

    /**
     * Clears targetManager only when an adapter was set. Until a later preload picks an adapter,
     * showRewardVideo does nothing.
     */
    public final void destroyRewardVideo() {
        if (targetManager != null) {
            targetManager.destroyRewardVideo();
            targetManager = null;
        }
    }

    /**
     * 加载激励视频广告
     */
    public final void preloadRewardVideo(final Activity activity, final String adKey, final RewardVideoAdapter.RewardVideoListener rewardVideoListener, final String source) {
        this.source = source;
        currentTimeIndex = 1;
        // Level 1 is the first-level config. Without it, or without its adapter, targetManager
        // stays unchanged and the caller gets an error, so it does not wait for an ad.
        final AdBean adBean = AdConfigManager.getRewardConfig(adKey, AdConstant.AD_TIME_FIRST);
        if (adBean != null) {
            final AdAdapter rewardVideoAdAdapter = AdManager.adManagers.get(adBean.getPlatform());
            if (rewardVideoAdAdapter != null) {
                targetManager = rewardVideoAdAdapter;
                getRewardListener(activity, adKey, rewardVideoListener, adBean);
                rewardVideoAdAdapter.preloadRewardVideo(activity, adBean.getAdId(), mRewardVideoListener);
                // Returning here leaves the error below only for the paths where no config or
                // adapter was found.
                return;
            }
        }
        if (rewardVideoListener != null) {
            // The code -1 and this message come from this class, not from a platform adapter.
            rewardVideoListener.onError("-1", "no reward video ad");
        }

    }

    /**
     * 展示激励视频广告
     */
    public final void showRewardVideo(final Activity activity) {
        // Plays through the adapter chosen last by a preload or a fallback, and does nothing when
        // none is set.
        if (targetManager != null) {
            targetManager.showRewardVideo(activity);
        }
    }

    private void getRewardListener(final Activity activity, final String adKey, final RewardVideoAdapter.RewardVideoListener rewardVideoListener, final AdBean adBean) {
        // Tracking in every callback uses the platform of the first-level config captured here.
        TrackUtil.trackRewardVideo("ad_request", adBean.getPlatform(), source);
        mRewardVideoListener = new RewardVideoAdapter.RewardVideoListener() {
            @Override
            public void onError(final String code, final String message) {
                TrackUtil.trackRewardVideo("ad_request_fail", adBean.getPlatform(), source);
                // Falls back to the level-2 config. If there is none, or it has no adapter, the
                // index stays at 1 and the caller gets the error.
                if (currentTimeIndex == 1) {
                    final AdBean adBean = AdConfigManager.getRewardConfig(adKey, AdConstant.AD_TIME_SECOND);
                    if (adBean != null) {
                        final AdAdapter rewardVideoAdapter = AdManager.adManagers.get(adBean.getPlatform());
                        if (rewardVideoAdapter != null) {
                            targetManager = rewardVideoAdapter;
                            currentTimeIndex = 2;
                            TrackUtil.trackRewardVideo("ad_request", adBean.getPlatform(), source);
                            rewardVideoAdapter.preloadRewardVideo(activity,adBean.getAdId(), mRewardVideoListener);
                            // The return skips the caller's onError, which fires only after the
                            // fallback also fails or cannot start.
                            return;
                        }
                    }
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onError(code, message);
                    }
                } else if (currentTimeIndex == 2) { // 两次请求都失败
                    // Example: level 1 fails and the second-level config names a registered
                    // platform, so the index becomes 2 and a new preload follows. If that preload
                    // fails, it lands here and its code reaches the caller.
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onError(code, message);
                    }
                }
            }

            @Override
            public void onLoaded() {
                TrackUtil.trackRewardVideo("ad_request_success", adBean.getPlatform(), source);
                if (rewardVideoListener != null) {
                    rewardVideoListener.onLoaded();
                }
            }

            @Override
            public void onClick() {
                TrackUtil.trackRewardVideo("ad_clicked", adBean.getPlatform(), source);
                if (rewardVideoListener != null) {
                    rewardVideoListener.onClick();
                }
            }

            @Override
            public void onShow() {
                TrackUtil.trackRewardVideo("ad_show", adBean.getPlatform(), source);
                if (rewardVideoListener != null) {
                    rewardVideoListener.onShow();
                }
            }

            @Override
            public void onClose() {
                TrackUtil.trackRewardVideo("ad_close", adBean.getPlatform(), source);
                if (rewardVideoListener != null) {
                    rewardVideoListener.onClose();
                }
            }

            @Override
            public void onReward() {
                // The reward event is forwarded without a TrackUtil call, unlike the other events.
                if (rewardVideoListener != null) {
                    rewardVideoListener.onReward();
                }
            }
        };
    }
}
