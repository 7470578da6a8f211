/*
 * Shows a LoadingDialog over a plain activity and checks how setLoadingPercent turns a fraction
 * into whole-percent text. In-range values are rounded, values above 1 are held at 100, and NaN is
 * shown as 0.
 */
package com.tallavel.unzip.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.tallavel.unzip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void percentIsShownWithinZeroToHundred() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        TextView percent = dialog.findViewById(R.id.tv_loading_percent);

        dialog.setLoadingPercent(0.426f);
        // 0.426 rounds up to 43 rather than down to 42.
        assertEquals("43%", percent.getText().toString());
        // The pollers divide by a guessed total, so they can pass more than 1 (or Infinity/NaN).
        dialog.setLoadingPercent(1.7f);
        // Values above 1 are clamped to 100%.
        assertEquals("100%", percent.getText().toString());
        dialog.setLoadingPercent(Float.NaN);
        // NaN shows 0%.
        assertEquals("0%", percent.getText().toString());
    }
}
