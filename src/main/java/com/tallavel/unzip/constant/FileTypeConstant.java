/*
 * Maps a file extension to a drawable id by case-insensitive lookup in seven fixed lists, checked
 * in order. The first list that holds the lowercased extension wins. Anything else, including
 * null, gets ic_unknown.
 */
package com.tallavel.unzip.constant;

import com.tallavel.unzip.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The list icon of a file from its extension (e.g. "docx", "PDF"), as the document lists show it.
 */
public class FileTypeConstant {

    static final List<String> DOC = Arrays.asList("doc", "docx", "pdf", "ppt", "pptx", "wps", "rtf");
    static final List<String> XLS = Arrays.asList("xls", "xlsx", "csv");
    static final List<String> TXT = Arrays.asList("txt", "html", "htm", "xml", "log", "json");
    static final List<String> ZIP = Arrays.asList("zip", "rar", "7z", "tar", "gz", "bz2", "xz", "jar");
    static final List<String> IMG = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "flv", "wmv", "rmvb");
    static final List<String> MUSIC = Arrays.asList("mp3", "wav", "aac", "flac", "ogg", "m4a", "amr", "wma");

    public static int getFileTypeResourceId(String fileType) {
        // Locale.US keeps lowercasing stable on any device locale, e.g. "GIF" becomes "gif" even
        // under a Turkish locale rather than a dotless-i form.
        String type = fileType == null ? "" : fileType.toLowerCase(Locale.US);
        // No extension appears in two lists, so the order of the checks does not change any
        // result.
        if (DOC.contains(type)) {
            return R.drawable.ic_doc;
        } else if (XLS.contains(type)) {
            return R.drawable.ic_xls;
        } else if (TXT.contains(type)) {
            return R.drawable.ic_txt;
        } else if (ZIP.contains(type)) {
            return R.drawable.ic_zip;
        } else if (IMG.contains(type)) {
            return R.drawable.ic_img;
        } else if (VIDEO.contains(type)) {
            return R.drawable.ic_video;
        } else if (MUSIC.contains(type)) {
            return R.drawable.ic_music;
        }
        return R.drawable.ic_unknown;
    }
}
