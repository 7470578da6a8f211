/*
 * Drives the video gallery the way the import screen opens it: a host activity builds a
 * PictureSelector request, and the started intent is then used to build PictureSelectorActivity.
 * setUp adds two videos and one image, so the image's separate table shows whether the gallery
 * lists only videos. The tests cover picks coming back in tap order with their duration, the
 * minimum and maximum selection limits with their toasts, and a null result intent.
 */
package com.tallavel.unzip.picture_selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tallavel.unzip.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PictureSelectorTest {

    String first;
    String second;

    @Before
    public void setUp() throws Exception {
        FakeMediaStore.install();
        // a.mp4 is 65000 long and b.mp4 is 1000, so the picks can be told apart by duration.
        first = FakeMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "a.mp4", "video/mp4", 65000);
        second = FakeMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "b.mp4", "video/mp4", 1000);
        // The image is listed under the Images table, which the video gallery must not show.
        FakeMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "c.jpg", "image/jpeg", 0);
    }

    /** Opens the video gallery as the import screen does, with the given limits. */
    Activity openVideoGallery(int max, int min) {
        // A plain Activity host is enough, because only the intent it starts is used.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PictureSelector.create(host).openGallery(PictureMimeType.ofVideo()).theme(R.style.picture_default_style)
                .maxSelectNum(max).minSelectNum(min).imageSpanCount(4).selectionMode(2).compress(false).forResult(101);
        // The gallery is built from the captured intent, so the options chained above reach it.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PictureSelectorActivity.class, started).setup().get();
    }

    @Test
    public void videoGalleryReturnsPicksThroughObtainMultipleResult() {
        Activity gallery = openVideoGallery(200, 1);
        RecyclerView list = gallery.findViewById(R.id.picker_list);
        // clickId 0 taps the whole rows at positions 0 and 1.
        FakeMediaStore.tap(gallery, R.id.picker_list, 0, 0, 1);
        // Two items: the video rows only, with the image left out.
        assertEquals(2, list.getAdapter().getItemCount());
        gallery.findViewById(R.id.picker_confirm).performClick();

        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        List<LocalMedia> picks = PictureSelector.obtainMultipleResult(shadowOf(gallery).getResultIntent());
        assertEquals(2, picks.size());
        assertEquals(first, picks.get(0).getPath());
        assertEquals(second, picks.get(1).getPath());
        // The duration comes from the fake table's third column.
        assertEquals(65000, picks.get(0).getDuration());
        // compress(false) in the request shows in each pick.
        assertFalse(picks.get(0).isCompressed());
    }

    @Test
    public void limitsAreKept() {
        Activity gallery = openVideoGallery(1, 1);
        // Confirming with nothing picked while min is 1 shows the minimum toast and keeps the
        // gallery open.
        gallery.findViewById(R.id.picker_confirm).performClick();
        assertEquals(gallery.getString(R.string.picker_min_num, 1), ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.isFinishing());

        // With max 1, the second tap is refused with the maximum toast, so only the first pick
        // stays.
        FakeMediaStore.tap(gallery, R.id.picker_list, 0, 0, 1);
        assertEquals(gallery.getString(R.string.picker_max_num, 1), ShadowToast.getTextOfLatestToast());
        gallery.findViewById(R.id.picker_confirm).performClick();
        List<LocalMedia> picks = PictureSelector.obtainMultipleResult(shadowOf(gallery).getResultIntent());
        assertEquals(1, picks.size());
        assertEquals(first, picks.get(0).getPath());
    }

    @Test
    public void nothingIsReturnedWithoutData() {
        // A null intent gives an empty list rather than null.
        assertTrue(PictureSelector.obtainMultipleResult(null).isEmpty());
    }
}
