/*
 * Image loader that fills an ImageView from a local file path through Glide, showing a default
 * image while loading and when loading fails.
 */
package com.tallavel.unzip.picture_selector;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.tallavel.unzip.GlideApp;
import com.tallavel.unzip.R;
import com.tallavel.unzip.select_image.ImageLoader;

import java.io.File;

public class PicassoImageLoader implements ImageLoader {

    @Override
    public void clearMemoryCache() { }

    @Override
    public void displayImages(Activity activity, String url, ImageView imageView, int width, int height) {
        GlideApp.with(activity).load(Uri.fromFile(new File(url))).error(R.drawable.image_default).placeholder(R.drawable.image_default).into(imageView);
    }

}
