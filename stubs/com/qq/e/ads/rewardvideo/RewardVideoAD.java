/*
 * Stand-in for the Tencent ad SDK (com.qq.e, not served by any registry): an ad network that never
 * fills. Every load answers "no ad" on the main thread; nothing is shown.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    private final RewardVideoADListener listener;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new AdError(5004, "no ad")));
    }

    /** Nothing was ever loaded, so there is nothing left to show. */
    public boolean hasShown() {
        return true;
    }

    public long getExpireTimestamp() {
        return 0;
    }

    /**
     * Does nothing here; the real ad plays the loaded video.
     */
    public void showAD() {
    }
}
