/*
 * Stand-in for the PictureSelector 2.x library (com.luck.picture.lib, not served by any registry):
 * only the members the app calls.
 */
package com.luck.picture.lib.tools;

import java.util.Locale;

public class DateUtils {

    /** A duration in milliseconds as minutes and seconds, e.g. 65000 gives "01:05". */
    public static String timeParse(long duration) {
        long seconds = Math.max(duration, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
