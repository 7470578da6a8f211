/*
 * Application subclass that, when the app process starts, initializes the mobile ads SDK with
 * ADMOB_APP_ID and gets a Firebase Analytics instance before any activity is created.
 */
package com.mirolix.filecompression;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AdApplication extends Application {
    private FirebaseAnalytics mFirebaseAnalytics;

    private static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";

    private static final String APP_ID = "YOUR_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, ADMOB_APP_ID);

        //启动google firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

}
