/*
 * Draws a picture from a path into an ImageView at the given size, and frees the loader's
 * in-memory cache.
 */
package com.tallavel.unzip.select_image;

import android.app.Activity;
import android.widget.ImageView;

/**
 * How the picture picker draws its thumbnails (picture_selector.PicassoImageLoader does it with Glide).
 */
public interface ImageLoader {

    void displayImages(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
