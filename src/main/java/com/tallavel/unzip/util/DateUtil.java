/*
 * Counts calendar days between two dates by cutting both to local midnight and dividing the gap by
 * a day's milliseconds.
 */
package com.tallavel.unzip.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * Calendar days from one date to another in the local time zone: 0 on the same day, 1 from
     * one day to the next however few hours apart, negative when "to" comes first.
     */
    public static long getDayOfDistance(Date from, Date to) {
        // E.g. from 23:30 to 00:10 the next day, the two midnights are 86400000 ms apart, giving
        // 1; a 23-hour day gives 0.958, which rounds to 1.
        long millis = startOfDay(to).getTimeInMillis() - startOfDay(from).getTimeInMillis();
        // Rounded, so a day made 23 or 25 hours long by a clock change still counts as one.
        return Math.round(millis / 86400000.0);
    }

    private static Calendar startOfDay(Date date) {
        // getInstance uses the default time zone, so the day boundaries follow the device's zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
