/*
 * Static helpers that compare Calendar fields, turn a Date into a Calendar in the default time
 * zone, shift it by given amounts, and test whether a time is still ahead.
 */
package com.fenmelin.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar checks used by the month view and the notification scheduling.
 */
public class CalendarUtils {

    public static boolean isSameMonth(Calendar c1, Calendar c2) {
        // ERA is compared as well, so equal year numbers in different eras do not match. MONTH is
        // 0-based but is only compared here.
        return c1.get(Calendar.ERA) == c2.get(Calendar.ERA)
                && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }

    public static boolean isToday(Calendar calendar) {
        // today uses the default zone and locale; the argument is compared by its own field
        // values, whatever zone it holds.
        Calendar today = Calendar.getInstance();
        return isSameMonth(calendar, today)
                && calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH);
    }

    public static Calendar dateToCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * The date moved on by the given amounts; e.g. a yyyyMMdd date (midnight) with 1 day and 11
     * hours gives 11:00 the next day.
     */
    public static Calendar addTime(Date date, int days, int hours, int minutes, int seconds, int milliseconds) {
        Calendar calendar = dateToCalendar(date);
        // Each add carries overflow into larger fields, and negative amounts move backward. For
        // example, 23:30 plus 45 minutes gives 00:15 on the next day.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        calendar.add(Calendar.MINUTE, minutes);
        calendar.add(Calendar.SECOND, seconds);
        calendar.add(Calendar.MILLISECOND, milliseconds);
        return calendar;
    }

    /**
     * True when the calendar's time is still to come.
     */
    public static boolean isFutureTime(Calendar calendar) {
        // A time exactly equal to now counts as past.
        return calendar.getTimeInMillis() > System.currentTimeMillis();
    }
}
