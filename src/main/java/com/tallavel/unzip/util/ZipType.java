/*
 * Maps file extensions to archive format names and holds a replaceable list of extensions.
 * getFormatType folds aliases into one name per format, such as jar, epub and odt into zip or tgz
 * into gzip, and returns null for anything not listed.
 */
package com.tallavel.unzip.util;

import java.util.Arrays;
import java.util.List;

public class ZipType {

    /**
     * Arrays.asList returns a fixed-size list, so set works but add or remove through getTypeList
     * throws UnsupportedOperationException.
     */
    private List<String> typeList = Arrays.asList("zip", "rar", "7z", "tar", "wim", "swm",
            "zipx", "jar", "xpi", "odt", "ods", "epub");


    public List<String> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<String> typeList) {
        this.typeList = typeList;
    }

    public static String getFormatType(String type) {
        String formatType;
        // Matching is case-sensitive, so ZIP returns null, and a null type throws
        // NullPointerException from the string switch.
        switch (type) {
            case "zip":
            case "zipx":
            case "jar":
            case "xpi":
            case "odt":
            case "ods":
            case "epub":
                formatType = "zip";
                break;
            case "gz":
            case "gzip":
            case "tgz":
                formatType = "gzip";
                break;
            case "bz2":
            case "bzip2":
            case "tbz2":
            case "tbz":
                formatType = "bzip2";
                break;
            case "7z":
                formatType = "7z";
                break;
            case "wim":
            case "swm":
                formatType = "wim";
                break;
            case "tar":
                formatType = "tar";
                break;
            case "xz":
            case "txz":
                formatType = "xz";
                break;
            default:
                formatType = null;
                break;
        }
        return formatType;
    }
}
