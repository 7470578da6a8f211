/*
 * Kinds that FileUtils.getFileType assigns by extension, with directory used for folders.
 */
package com.tallavel.unzip.util;

/**
 * Kind of a file, for its icon and the way it is opened.
 */
public enum FileType {
    directory, zip, image, video, music, txt, apk, doc, xls, other
}
