/*
 * Queries MediaStore on a background thread for the collection that matches the given
 * PictureMimeType value. It delivers a LocalMedia list to the callback on the main thread. Any
 * value other than video or audio falls back to the images collection.
 */
package com.tallavel.unzip.picture_selector;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

/**
 * Lists the pictures, videos or audio files MediaStore knows, newest first, off the main thread.
 */
class LoadMediaTask extends AsyncTask<Void, Void, ArrayList<LocalMedia>> {

    interface Callback {
        void onMediaLoaded(ArrayList<LocalMedia> media);
    }

    private final ContentResolver resolver;
    private final int mimeType;
    private final Callback callback;

    LoadMediaTask(ContentResolver resolver, int mimeType, Callback callback) {
        this.resolver = resolver;
        this.mimeType = mimeType;
        this.callback = callback;
    }

    @Override
    protected ArrayList<LocalMedia> doInBackground(Void... voids) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (mimeType == PictureMimeType.ofVideo()) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (mimeType == PictureMimeType.ofAudio()) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        // Decides both the projection and whether there is a column 2 to read below.
        boolean timed = mimeType == PictureMimeType.ofVideo() || mimeType == PictureMimeType.ofAudio();
        // Video and audio rows share the "duration" column; pictures have none.
        String[] columns = timed
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
        ArrayList<LocalMedia> media = new ArrayList<>();
        // Skips zero-byte entries and sorts by modification time in descending order, so the
        // newest file comes first.
        Cursor cursor = resolver.query(uri, columns, MediaStore.MediaColumns.SIZE + ">?", new String[]{"0"},
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        // A null cursor yields an empty list rather than an error, so the callback always receives
        // a list.
        if (cursor == null) {
            return media;
        }
        try {
            while (cursor.moveToNext()) {
                // Columns are read by position in the projection: 0 is the path, 1 the MIME type,
                // and 2 the duration when timed.
                String path = cursor.getString(0);
                // Rows without a path are dropped, because the pickers work from file paths.
                if (path != null) {
                    media.add(new LocalMedia(path, timed ? cursor.getLong(2) : 0, cursor.getString(1)));
                }
            }
        } finally {
            cursor.close();
        }
        return media;
    }

    @Override
    protected void onPostExecute(ArrayList<LocalMedia> media) {
        callback.onMediaLoaded(media);
    }
}
