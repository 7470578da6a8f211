/*
 * Narrows the shared picture selector to images and turns its confirmed picks into a serializable
 * list of ImageItem paths, returned under a custom result code.
 */
package com.tallavel.unzip.select_image;

import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tallavel.unzip.picture_selector.PictureSelectorActivity;

import java.util.ArrayList;

/**
 * The picture picker: the gallery grid over the phone's pictures. "完成" answers
 * RESULT_CODE_ITEMS with the checked pictures as an ArrayList of ImageItem under EXTRA_RESULT_ITEMS.
 */
public class ImageGridActivity extends PictureSelectorActivity {

    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    @Override
    protected int getMimeType() {
        return PictureMimeType.ofImage();
    }

    @Override
    protected void onConfirm(ArrayList<LocalMedia> picks) {
        // Only the path of each pick is copied; the other LocalMedia fields are dropped.
        ArrayList<ImageItem> items = new ArrayList<>();
        for (LocalMedia media : picks) {
            // Made through newImageItem so a subclass can return its own ImageItem type.
            ImageItem item = newImageItem();
            item.path = media.getPath();
            items.add(item);
        }
        // The caller must test for RESULT_CODE_ITEMS, not RESULT_OK, and read the list back as a
        // Serializable extra.
        setResult(RESULT_CODE_ITEMS, new Intent().putExtra(EXTRA_RESULT_ITEMS, items));
        finish();
    }

    protected ImageItem newImageItem() {
        return new ImageItem();
    }
}
