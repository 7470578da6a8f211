// Stand-in for com.google.android.gms.ads.AdListener (play-services-ads 19): ad callbacks, empty by
// default. The stand-in ads never fill, so nothing calls them.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
