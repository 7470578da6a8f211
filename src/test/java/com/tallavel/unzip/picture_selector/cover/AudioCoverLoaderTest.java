/*
 * Checks that, in the application's Glide registry, the first model loader for AudioCover is
 * AudioCoverLoader.
 */
package com.tallavel.unzip.picture_selector.cover;

import static org.junit.Assert.assertTrue;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioCoverLoaderTest {

    @Test
    public void theAppGlideModuleTeachesGlideAudioCovers() {
        // Only the registry lookup runs, so the path need not exist.
        assertTrue(Glide.get(RuntimeEnvironment.getApplication()).getRegistry()
                .getModelLoaders(new AudioCover("/sdcard/a.mp3")).get(0) instanceof AudioCoverLoader);
    }
}
