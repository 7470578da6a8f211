/*
 * Opens the image grid over three fake MediaStore images, toggles rows and confirms. Selection
 * order and deselection are read back from the ImageItem list that the result intent carries under
 * "extra_result_items".
 */
package com.tallavel.unzip.select_image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;

import com.tallavel.unzip.R;
import com.tallavel.unzip.picture_selector.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageGridActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void returnsTheCheckedPicturesWithCode1004() throws Exception {
        FakeMediaStore.install();
        String first = FakeMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", "image/jpeg", 0);
        FakeMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "b.png", "image/png", 0);
        String third = FakeMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "c.jpg", "image/jpeg", 0);

        Activity grid = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        // Rows 0, 1 and 2 are tapped, then row 1 again, which unselects b.png; this leaves a.jpg
        // and c.jpg, in that order.
        FakeMediaStore.tap(grid, R.id.picker_list, 0, 0, 1, 2, 1);
        grid.findViewById(R.id.picker_confirm).performClick();

        // The result code is 1004, not RESULT_OK, so the caller must check for 1004.
        assertEquals(1004, shadowOf(grid).getResultCode());
        ArrayList<ImageItem> items = (ArrayList<ImageItem>) shadowOf(grid).getResultIntent()
                .getSerializableExtra("extra_result_items");
        assertEquals(2, items.size());
        assertEquals(first, items.get(0).path);
        assertEquals(third, items.get(1).path);
    }
}
