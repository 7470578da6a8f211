/*
 * Subclass of the support-library FileProvider that adds no behavior of its own.
 */
package com.tallavel.unzip.picture_selector;

import android.support.v4.content.FileProvider;

public class PictureFileProvider extends FileProvider {
}
