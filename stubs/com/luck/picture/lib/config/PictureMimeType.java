/*
 * Stand-in for the PictureSelector 2.x library (com.luck.picture.lib, not served by any registry):
 * only the members the app calls.
 */
package com.luck.picture.lib.config;

import android.content.Context;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static int ofAudio() {
        return 3;
    }

    /** The kind (ofImage, ofVideo or ofAudio) of a MIME type such as "video/mp4"; images by default. */
    public static int isPictureType(String pictureType) {
        if (pictureType != null && pictureType.startsWith("video")) {
            return ofVideo();
        }
        if (pictureType != null && pictureType.startsWith("audio")) {
            return ofAudio();
        }
        return ofImage();
    }

    /** The message shown when a picked file of this kind is gone from storage. */
    public static String s(Context context, int mediaMimeType) {
        // Fixed Chinese text with the context unused; PictureSelector reads these messages from
        // its string resources.
        if (mediaMimeType == ofVideo()) {
            return "视频已损坏或已被删除";
        }
        if (mediaMimeType == ofAudio()) {
            return "音频已损坏或已被删除";
        }
        return "图片已损坏或已被删除";
    }
}
