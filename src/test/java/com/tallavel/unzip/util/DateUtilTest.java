/*
 * Checks that DateUtil.getDayOfDistance counts changes of calendar date. 23:30 on 1 March to 00:30
 * on 2 March is one hour apart yet counts as 1 day, and thirty days later gives 31.
 */
package com.tallavel.unzip.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

public class DateUtilTest {

    @Test
    public void countsCalendarDaysNotHours() {
        Calendar late = Calendar.getInstance();
        late.set(2024, Calendar.MARCH, 1, 23, 30);
        Calendar early = Calendar.getInstance();
        early.set(2024, Calendar.MARCH, 2, 0, 30);
        Date start = late.getTime();
        assertEquals(0, DateUtil.getDayOfDistance(start, start));
        assertEquals(1, DateUtil.getDayOfDistance(start, early.getTime()));
        early.add(Calendar.DAY_OF_MONTH, 30);
        assertEquals(31, DateUtil.getDayOfDistance(start, early.getTime()));
    }
}
