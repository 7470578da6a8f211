/*
 * Gives the display's width and height in dp.
 */
package com.tallavel.unzip.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（dp）。
 */
public class ScreenUtil {

    public static class Screen {
        public float widthDp;
        public float heightDp;
    }

    public static Screen getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Screen screen = new Screen();
        // Pixels divided by density: 1080 px at density 3.0 gives 360 dp, kept as a float.
        screen.widthDp = metrics.widthPixels / metrics.density;
        screen.heightDp = metrics.heightPixels / metrics.density;
        return screen;
    }
}
