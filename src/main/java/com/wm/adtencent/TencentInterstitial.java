/*
 * Loads one interstitial ad and shows it at once, through a single shared instance that forwards
 * SDK events to the caller's interstitial listener. showInterstitial builds the SDK ad object only
 * while the field is null, then starts a load. When the ad is received, the callback attaches a
 * media listener for video ads and calls show. destroyInterstitial releases the SDK object and
 * clears the field, so the next showInterstitial builds a new one.
 */
package com.wm.adtencent;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.wm.common.ad.interstitial.InterstitialAdapter;
import com.wm.common.util.LogUtil;

@SuppressWarnings("ALL")
final class TencentInterstitial implements InterstitialAdapter {

    private static final String TAG = TencentInterstitial.class.getSimpleName();

    /**
     * The one SDK ad object shared by all calls; the receive callback reads this field to check
     * the pattern type and to show the ad.
     */
    private UnifiedInterstitialAD interstitialAD;

    private TencentInterstitial() {
    }

    /**
     * Holder class: the JVM creates INSTANCE once, the first time getInstance touches this class,
     * with no explicit locking.
     */
    private static final class TencentInterstitialHolder {
        private static final TencentInterstitial INSTANCE = new TencentInterstitial();
    }

    static TencentInterstitial getInstance() {
        return TencentInterstitialHolder.INSTANCE;
    }

    @Override
    public final void showInterstitial(final Activity activity, String posId, final InterstitialAdapter.InterstitialListener interstitialListener) {
        // The activity, posId and listener captured here stay in use for every later call until
        // destroyInterstitial clears the field. While the field is set, the arguments of later
        // calls are ignored.
        if (interstitialAD == null) {
            interstitialAD = new UnifiedInterstitialAD(activity, posId, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    LogUtil.e(TAG, "loaded");

                    // onLoaded is sent before show is requested below.
                    if (interstitialListener != null) {
                        interstitialListener.onLoaded();
                    }

                    // pattern type 2 is a video ad
                    if (interstitialAD.getAdPatternType() == 2) {
                        // The media listener is attached only for video ads, and before show. Of
                        // its video events, only onVideoError reaches the caller, as onError.
                        interstitialAD.setMediaListener(new UnifiedInterstitialMediaListener() {
                            @Override
                            public void onVideoInit() {
                                LogUtil.e(TAG, "interstitial video init");
                            }

                            @Override
                            public void onVideoLoading() {
                                LogUtil.e(TAG, "interstitial video loading");
                            }

                            @Override
                            public void onVideoReady(long duration) {
                                LogUtil.e(TAG, "interstitial video ready,duration:" + duration);
                            }

                            @Override
                            public void onVideoStart() {
                                LogUtil.e(TAG, "interstitial video start");
                            }

                            @Override
                            public void onVideoPause() {
                                LogUtil.e(TAG, "interstitial video pause");
                            }

                            @Override
                            public void onVideoComplete() {
                                LogUtil.e(TAG, "interstitial video play complete");
                            }

                            @Override
                            public void onVideoError(AdError adError) {
                                LogUtil.e(TAG, "interstitial video play error。code:" + adError.getErrorCode() + "-msg:" + adError.getErrorMsg());
                                if (interstitialListener != null) {
                                    interstitialListener.onError(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                                }
                            }

                            @Override
                            public void onVideoPageOpen() {
                                LogUtil.e(TAG, "interstitial video page open");
                            }

                            @Override
                            public void onVideoPageClose() {
                                LogUtil.e(TAG, "interstitial video page close");
                            }
                        });
                    }

                    // Show is requested as soon as the ad arrives; interstitials have no separate
                    // show step.
                    interstitialAD.show();
                }

                @Override
                public void onADExposure() {
                    // Exposure is only logged; the caller's onShow is sent from onADOpened
                    // instead.
                    LogUtil.e(TAG, "interstitial exposure");
                }

                @Override
                public void onADClicked() {
                    LogUtil.e(TAG, "click");
                    if (interstitialListener != null) {
                        interstitialListener.onClick();
                    }
                }

                @Override
                public void onADClosed() {
                    LogUtil.e(TAG, "close");
                    if (interstitialListener != null) {
                        interstitialListener.onClose();
                    }
                }

                @Override
                public void onADLeftApplication() {
                    LogUtil.e(TAG, "interstitial left application");
                }

                @Override
                public void onNoAD(AdError adError) {
                    // Both no-ad and video errors reach the caller through onError, with the code
                    // turned into a string.
                    LogUtil.e(TAG, "interstitial no ad。code:" + adError.getErrorCode() + "-msg" + adError.getErrorMsg());
                    if (interstitialListener != null) {
                        interstitialListener.onError(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                    }
                }

                @Override
                public void onADOpened() {
                    LogUtil.e(TAG, "show");
                    if (interstitialListener != null) {
                        interstitialListener.onShow();
                    }
                }

                @Override
                public void onVideoCached() {
                    LogUtil.e(TAG, "interstitial video cached");
                }
            });
        }
        // Every call sets the play policy and starts a load, whether the ad object was just built
        // or reused.
        interstitialAD.setVideoPlayPolicy(1);
        interstitialAD.loadAD();
    }

    @Override
    public final void destroyInterstitial() {
        if (interstitialAD != null) {
            // destroy releases the SDK object before the field is cleared, so the next
            // showInterstitial starts from a fresh object built with that call's arguments.
            interstitialAD.destroy();
        }
        interstitialAD = null;
    }

}
