/*
 * Stand-in for the splash base of the maker's older SDK (com.cysano.common, never published):
 * shows the subclass's splash image full screen, then after a short delay opens its target
 * screen and closes. The SDK's ad network is not rebuilt, so no ad is shown.
 */
package com.cysano.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public abstract class BaseSplashAdActivity extends Activity {

    /** How long the splash image stays before the target screen opens. */
    public static final long SPLASH_DELAY_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            startActivity(new Intent(BaseSplashAdActivity.this, getTargetActivity()));
            finish();
        }
    };

    public abstract int getSplashImage();

    public abstract Class getTargetActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(getSplashImage());
        setContentView(image);
        handler.postDelayed(next, SPLASH_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(next);
        super.onDestroy();
    }
}
