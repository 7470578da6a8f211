/*
 * Stamps the current local time as digits for new file names.
 */
package com.tallavel.unzip.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** The time now as a name part, e.g. "20240131235959", for a "_new_" file name. */
    public static String formatDateName() {
        // A fresh SimpleDateFormat on each call, since that class holds mutable state.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }
}
