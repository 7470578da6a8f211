/*
 * Supplies the splash screen with its image resource and with MainActivity as the activity to open
 * next.
 */
package com.tallavel.unzip;

import com.cysano.common.BaseSplashAdActivity;

public class SplashAdActivity extends BaseSplashAdActivity {


    @Override
    public int getSplashImage() {
        return R.drawable.qidongy;
    }

    @Override
    public Class getTargetActivity() {
        return MainActivity.class;
    }



}
