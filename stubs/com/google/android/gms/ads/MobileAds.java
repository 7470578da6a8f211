// Stand-in for com.google.android.gms.ads.MobileAds (play-services-ads 19): the SDK start-up; the
// stand-in ads need none.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
