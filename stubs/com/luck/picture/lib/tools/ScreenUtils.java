/*
 * Stand-in for the PictureSelector 2.x library (com.luck.picture.lib, not served by any registry):
 * only the members the app calls.
 */
package com.luck.picture.lib.tools;

import android.content.Context;

public class ScreenUtils {

    /** dp to whole pixels at the screen's density, rounded. */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
