/*
 * Stand-in for the Tencent ad SDK (com.qq.e, not served by any registry): an ad network that never
 * fills. Every load answers "no ad" on the main thread; nothing is shown.
 */
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError adError);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
