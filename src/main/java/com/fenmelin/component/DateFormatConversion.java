/*
 * Converts among epoch milliseconds, Date objects, Calendars and pattern strings. Every formatter
 * is built per call, so no SimpleDateFormat is shared between threads. Parse failures become null
 * or an empty string instead of exceptions. Day arithmetic goes through Calendar or localDay, so
 * it follows the device's time zone and daylight-saving changes.
 */
package com.fenmelin.component;

import com.fenmelin.utils.Debug;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers. Timestamps are milliseconds since the epoch; patterns are SimpleDateFormat
 * patterns in the device's locale and time zone.
 */
public class DateFormatConversion {

    /**
     * DAYS is the only value; getDateDifferenceInX does not read it.
     */
    public enum RemainingType {
        DAYS
    }

    public static String TimestampToDateStrConversion(long timestamp, String format) {
        // The default locale is used, so month names and AM/PM follow the device language.
        return new SimpleDateFormat(format).format(new Date(timestamp));
    }

    public static String millisecondsToStringDateFormat(long milliseconds, String format) {
        return TimestampToDateStrConversion(milliseconds, format);
    }

    public static String dateToStringConversion(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * Null when the string is null or does not match the pattern.
     */
    public static Date stringToDateConversion(String date, String format) {
        try {
            return new SimpleDateFormat(format).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Re-formats a date string, e.g. "2021-02-15 14:05:00" from "yyyy-MM-dd HH:mm:ss" to "hh:mm aa"
     * gives "02:05 PM"; "" when the string does not match the input pattern.
     */
    public static String stringToStringconversion(String date, String inFormat, String outFormat) {
        Date parsed = stringToDateConversion(date, inFormat);
        return parsed == null ? "" : dateToStringConversion(parsed, outFormat);
    }

    /**
     * Calendar days from b to a (a minus b): 0 on the same day, negative when a is the earlier day,
     * whatever the times of day.
     */
    public static long getDateDifferenceInX(Date a, Date b, RemainingType type) {
        // E.g. 00:30 on the 16th against 23:50 on the 15th gives 1, though less than an hour lies
        // between them.
        return localDay(a) - localDay(b);
    }

    /**
     * Now moved by the given number of days (negative for the past).
     */
    public static Date getDateBeforeAfterXDays(int days) {
        return getDateBeforeAfterXDays(new Date(), days);
    }

    public static Date getDateBeforeAfterXDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DAY_OF_MONTH rolls over months and years, e.g. 30 January plus 3 days gives 2
        // February, and keeps the time of day across daylight-saving changes.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static Date getDateFromTimestamp(long timestamp) {
        return new Date(timestamp);
    }

    /**
     * The date of a server timestamp; shown and keyed in the device's time zone by the formatters.
     */
    public static Date getLocalDate(long timestamp) {
        // The same instant as getDateFromTimestamp; a Date holds no zone, so its local day comes
        // only from formatting.
        return new Date(timestamp);
    }

    public static long getTimestampFromDate(Date date) {
        return date.getTime();
    }

    /**
     * The first day of the date's week, by the device's calendar, at the date's time of day.
     */
    public static Date getDateOfFirstDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The week start follows the locale, Sunday in some and Monday in others, so a Wednesday
        // maps to the Sunday or Monday before it.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        return calendar.getTime();
    }

    /**
     * The device's offset from GMT, e.g. "GMT+05:30".
     */
    public static String getDeviceTImeZoneInGMT() {
        // Taking the offset at the current time includes any daylight saving in force now;
        // dividing by 60000 turns milliseconds into minutes, e.g. 19800000 gives 330.
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        // Whole hours and remaining minutes, e.g. 330 gives 5 and 30; the sign is taken before
        // abs, so a zero offset prints a plus sign.
        return String.format("GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    /**
     * First and last millisecond of the date's day.
     */
    public static long[] getStartAndEndFromDate(Date date) {
        Calendar start = startOfDay(date);
        // A clone, so moving the end does not move the start.
        Calendar end = (Calendar) start.clone();
        // Adding a calendar day rather than 86400000 ms keeps days of 23 or 25 hours right.
        end.add(Calendar.DAY_OF_MONTH, 1);
        // Minus one keeps the next midnight out, as it belongs to the next day.
        long[] startAndEnd = {start.getTimeInMillis(), end.getTimeInMillis() - 1};
        Debug.trace("StartAndEnd", startAndEnd[0] + " - " + startAndEnd[1]);
        return startAndEnd;
    }

    public static String getTodayDate(String format) {
        return dateToStringConversion(new Date(), format);
    }

    public static long getcurrentTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * True when today lies between the two dates, both days included; the dates and today are
     * compared in the given pattern, so "MM/dd/yyyy" compares whole days.
     */
    public static boolean isCurrentDateBetweenTwo(String startDate, String endDate, String format) {
        Date start = stringToDateConversion(startDate, format);
        Date end = stringToDateConversion(endDate, format);
        // Today is round-tripped through the pattern, so it keeps only the pattern's fields, e.g.
        // no time of day with MM/dd/yyyy.
        Date today = stringToDateConversion(getTodayDate(format), format);
        // An unparseable start or end gives false instead of an exception.
        if (start == null || end == null || today == null)
            return false;
        // The negated before and after make both ends inclusive: today equal to start or end
        // passes.
        return !today.before(start) && !today.after(end);
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Days since the epoch in the device's time zone; floored, so dates before 1970 count right.
     */
    private static long localDay(Date date) {
        long time = date.getTime();
        // Adding the zone offset at that instant turns UTC time into local wall time before
        // dividing by a day, e.g. 23:30 local in UTC+2 is 21:30 UTC and stays on the same local
        // day.
        return Math.floorDiv(time + TimeZone.getDefault().getOffset(time), TimeUnit.DAYS.toMillis(1));
    }
}
