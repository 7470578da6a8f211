/*
 * Converts dp to pixels with the display density.
 */
package com.tallavel.unzip.util;

import android.content.Context;

/**
 * dp 与像素的换算。
 */
public class DisplayUtil {

    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dp * density + 0.5f);
    }
}
