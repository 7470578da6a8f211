/*
 * Lets Glide turn an AudioCover into a stream of its embedded picture. The Factory builds a
 * stateless loader, buildLoadData pairs a path-based cache key with a CoverFetcher, and the
 * fetcher reads the picture with MediaMetadataRetriever and reports data or failure through
 * Glide's callback.
 */
package com.tallavel.unzip.picture_selector.cover;

import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gives Glide the bytes of the cover picture embedded in an audio file; a file without one fails
 * the load, so the request shows its error picture.
 */
public class AudioCoverLoader implements ModelLoader<AudioCover, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull AudioCover model, int width, int height, @NonNull Options options) {
        // The key is the path alone, so the requested width, height and options don't change it,
        // and a cover rewritten at the same path can come back from cache.
        return new LoadData<>(new ObjectKey(model.path), new CoverFetcher(model));
    }

    @Override
    public boolean handles(@NonNull AudioCover model) {
        // Every AudioCover is accepted; a file without a cover is only found out during the load.
        return true;
    }

    static class CoverFetcher implements DataFetcher<InputStream> {
        private final AudioCover model;

        CoverFetcher(AudioCover model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            // A new retriever for each load, released in the finally block on every path, failures
            // included.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(model.path);
                byte[] picture = retriever.getEmbeddedPicture();
                // getEmbeddedPicture gives null when the file holds no picture, and that case
                // becomes a failure rather than an empty stream.
                if (picture != null) {
                    callback.onDataReady(new ByteArrayInputStream(picture));
                } else {
                    callback.onLoadFailed(new FileNotFoundException("no cover in " + model.path));
                }
            } catch (RuntimeException e) {
                // setDataSource throws IllegalArgumentException for a missing or unreadable file.
                callback.onLoadFailed(e);
            } finally {
                try {
                    retriever.release();
                } catch (IOException e) {
                    // Nothing was left open to release.
                }
            }
        }

        /**
         * Nothing to close here: the stream wraps an in-memory array and the retriever is already
         * released.
         */
        @Override
        public void cleanup() {
        }

        /**
         * A load runs to its end once started; nothing here checks for cancellation.
         */
        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // LOCAL tells Glide the bytes came from the device, not the network.
            return DataSource.LOCAL;
        }
    }

    public static class Factory implements ModelLoaderFactory<AudioCover, InputStream> {
        @NonNull
        @Override
        public ModelLoader<AudioCover, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new AudioCoverLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
