/*
 * Registers a model loader that turns an AudioCover into an InputStream. It is prepended, so Glide
 * consults it before its built-in loaders for that type. Manifest parsing is off, so modules
 * declared in the manifest are not read.
 */
package com.tallavel.unzip;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.tallavel.unzip.picture_selector.cover.AudioCover;
import com.tallavel.unzip.picture_selector.cover.AudioCoverLoader;

import java.io.InputStream;

/**
 * The app's Glide setup; Glide's annotation processor makes GlideApp from it. It teaches Glide to
 * load an AudioCover (an audio file's embedded cover picture).
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.prepend(AudioCover.class, InputStream.class, new AudioCoverLoader.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
