// Stand-in for com.google.android.gms.ads.AdRequest (play-services-ads 19): an ad request. The
// stand-in ads never fill, so it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * The device id is ignored in this stub; the SDK would serve test ads to that device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
