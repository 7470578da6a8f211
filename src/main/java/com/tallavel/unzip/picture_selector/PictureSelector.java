/*
 * Builds the launch intent for a picker and parses its reply, keeping the extra keys in one place
 * that both sides read. create wraps the calling activity and openGallery chooses the screen by
 * MIME value. The model's setters put extras onto one shared intent, and forResult starts it. The
 * picker packs its picks with putIntentResult, and the caller unpacks them with
 * obtainMultipleResult.
 */
package com.tallavel.unzip.picture_selector;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the media pickers of this package: PictureSelector.create(activity).openGallery(mime)
 * ...forResult(requestCode). The picker answers RESULT_OK; obtainMultipleResult reads its picks.
 */
public final class PictureSelector {

    /**
     * Package-private keys that PictureSelectorActivity and AudioSelectorActivity read back, so a
     * change here applies to both sides.
     */
    static final String EXTRA_RESULT_MEDIA = "extra_result_media";
    static final String EXTRA_MIME_TYPE = "mime_type";
    static final String EXTRA_THEME = "theme";
    static final String EXTRA_MAX_SELECT_NUM = "max_select_num";
    static final String EXTRA_MIN_SELECT_NUM = "min_select_num";
    static final String EXTRA_SPAN_COUNT = "span_count";
    static final String EXTRA_SELECTION_MODE = "selection_mode";

    /**
     * The activity that starts the picker and so receives its onActivityResult.
     */
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** mimeType is PictureMimeType.ofImage(), ofVideo() or ofAudio(). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** The picks of a picker's result, an empty list when there are none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // A null intent, as when the picker is closed with back and sends no data, and a missing
        // extra both end as an empty list.
        List<LocalMedia> result = data == null ? null
                : data.<LocalMedia>getParcelableArrayListExtra(EXTRA_RESULT_MEDIA);
        return result != null ? result : new ArrayList<LocalMedia>();
    }

    static Intent putIntentResult(ArrayList<LocalMedia> picks) {
        return new Intent().putParcelableArrayListExtra(EXTRA_RESULT_MEDIA, picks);
    }

    /**
     * The picker's settings. There is no camera, crop, compression or preview here: those
     * settings are taken and have no effect.
     */
    public static final class PictureSelectionModel {
        private final Activity activity;
        private final Intent intent;

        PictureSelectionModel(Activity activity, int mimeType) {
            this.activity = activity;
            // Audio gets its own list screen. Every other value, including video, opens the grid
            // activity, which reads the MIME extra back in getMimeType to choose its query.
            Class<?> screen = mimeType == PictureMimeType.ofAudio()
                    ? AudioSelectorActivity.class : PictureSelectorActivity.class;
            intent = new Intent(activity, screen).putExtra(EXTRA_MIME_TYPE, mimeType);
        }

        public PictureSelectionModel theme(int themeStyleId) {
            intent.putExtra(EXTRA_THEME, themeStyleId);
            return this;
        }

        /**
         * Read only by PictureSelectorActivity; AudioSelectorActivity puts no upper limit on
         * checks.
         */
        public PictureSelectionModel maxSelectNum(int maxSelectNum) {
            intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
            return this;
        }

        public PictureSelectionModel minSelectNum(int minSelectNum) {
            intent.putExtra(EXTRA_MIN_SELECT_NUM, minSelectNum);
            return this;
        }

        /**
         * Grid column count. PictureSelectorActivity defaults it to 4 and divides the screen width
         * by it to size thumbnails, so it must be positive.
         */
        public PictureSelectionModel imageSpanCount(int imageSpanCount) {
            intent.putExtra(EXTRA_SPAN_COUNT, imageSpanCount);
            return this;
        }

        /** 1 picks a single file, 2 several. */
        public PictureSelectionModel selectionMode(int selectionMode) {
            // PictureSelectorActivity turns mode 1 into a maximum of one and then ignores
            // maxSelectNum; any other value, or none, keeps that maximum.
            intent.putExtra(EXTRA_SELECTION_MODE, selectionMode);
            return this;
        }

        public PictureSelectionModel previewVideo(boolean enable) {
            return this;
        }

        public PictureSelectionModel enablePreviewAudio(boolean enable) {
            return this;
        }

        public PictureSelectionModel isCamera(boolean enable) {
            return this;
        }

        public PictureSelectionModel isZoomAnim(boolean enable) {
            return this;
        }

        public PictureSelectionModel enableCrop(boolean enable) {
            return this;
        }

        public PictureSelectionModel compress(boolean enable) {
            return this;
        }

        public PictureSelectionModel glideOverride(int width, int height) {
            return this;
        }

        public PictureSelectionModel withAspectRatio(int x, int y) {
            return this;
        }

        public PictureSelectionModel hideBottomControls(boolean hide) {
            return this;
        }

        /**
         * Each call starts the same intent, so one model can be reused. The answer reaches the
         * creating activity's onActivityResult with this code.
         */
        public void forResult(int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
