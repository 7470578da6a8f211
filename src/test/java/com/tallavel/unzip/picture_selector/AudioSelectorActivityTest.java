/*
 * Opens the audio picker over three fake MediaStore rows, ticks all three and confirms. Because
 * one of the files is deleted after it is listed, the test checks that the result keeps only the
 * picks whose files still exist, in row order.
 */
package com.tallavel.unzip.picture_selector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;

import com.luck.picture.lib.entity.LocalMedia;
import com.tallavel.unzip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioSelectorActivityTest {

    @Test
    public void returnsTheCheckedAudioFiles() throws Exception {
        FakeMediaStore.install();
        String song = FakeMediaStore.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "a.mp3", "audio/mpeg", 180000);
        String gone = FakeMediaStore.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "b.mp3", "audio/mpeg", 1000);
        String talk = FakeMediaStore.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "c.m4a", "audio/mp4", 2000);
        new File(gone).delete();

        Activity picker = Robolectric.buildActivity(AudioSelectorActivity.class).setup().get();
        // The iv_check box of each row is tapped, not the row itself.
        FakeMediaStore.tap(picker, R.id.picker_list, R.id.iv_check, 0, 1, 2);
        picker.findViewById(R.id.picker_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<LocalMedia> picks = PictureSelector.obtainMultipleResult(shadowOf(picker).getResultIntent());
        // Three picks minus the one whose file was deleted gives 2, with a.mp3 first and c.m4a
        // second.
        assertEquals(2, picks.size());
        assertEquals(song, picks.get(0).getPath());
        assertEquals(talk, picks.get(1).getPath());
    }
}
