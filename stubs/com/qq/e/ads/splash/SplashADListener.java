/*
 * Stand-in for the Tencent ad SDK (com.qq.e, not served by any registry): an ad network that never
 * fills. Every load answers "no ad" on the main thread; nothing is shown.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}
