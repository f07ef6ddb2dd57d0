package com.melretix.icon.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates of the desk box's cache and update checks.
 */
public class DateUtil {

    /** The unit a time is counted and truncated in. */
    public enum TimeGranu {
        SECOND, MINUTE, HOUR, DAY
    }

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static String pattern(boolean dateSeparator, boolean timeSeparator, boolean withTime) {
        String date = dateSeparator ? "yyyy-MM-dd" : "yyyyMMdd";
        if (!withTime) {
            return date;
        }
        return date + (dateSeparator ? " " : "") + (timeSeparator ? "HH:mm:ss" : "HHmmss");
    }

    /** Now plus value units of granu. */
    public static Calendar add(TimeGranu granu, int value) {
        Calendar c = Calendar.getInstance();
        c.add(field(granu), value);
        return c;
    }

    private static int field(TimeGranu granu) {
        switch (granu) {
        case SECOND:
            return Calendar.SECOND;
        case MINUTE:
            return Calendar.MINUTE;
        case HOUR:
            return Calendar.HOUR_OF_DAY;
        default:
            return Calendar.DAY_OF_MONTH;
        }
    }

    /** c with the fields below granu set to zero. */
    public static Calendar clearByGranu(Calendar c, TimeGranu granu) {
        c.set(Calendar.MILLISECOND, 0);
        if (granu == TimeGranu.SECOND) {
            return c;
        }
        c.set(Calendar.SECOND, 0);
        if (granu == TimeGranu.MINUTE) {
            return c;
        }
        c.set(Calendar.MINUTE, 0);
        if (granu == TimeGranu.HOUR) {
            return c;
        }
        c.set(Calendar.HOUR_OF_DAY, 0);
        return c;
    }

    /** c as text; without separators and with the time it is the 14 digits yyyyMMddHHmmss. */
    public static String format(Calendar c, boolean dateSeparator, boolean timeSeparator, boolean withTime) {
        return new SimpleDateFormat(pattern(dateSeparator, timeSeparator, withTime), Locale.US).format(c.getTime());
    }

    /** The text format writes, back to a time; null when it does not parse. */
    public static Calendar parse(String text, boolean dateSeparator, boolean timeSeparator, boolean withTime) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat(pattern(dateSeparator, timeSeparator, withTime), Locale.US).parse(text));
            return c;
        } catch (ParseException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /** Today as the 8 digits yyyyMMdd. */
    public String today() {
        return format(Calendar.getInstance(), false, false, false);
    }

    /**
     * Whether the day stored as yyyyMMdd digits (today()'s form) lies days or more before today.
     */
    public boolean compareToDaysBefore(long day, int days) {
        Calendar then = parse(String.valueOf(day), false, false, false);
        if (then == null) {
            return true;
        }
        Calendar today = clearByGranu(Calendar.getInstance(), TimeGranu.DAY);
        return today.getTimeInMillis() - then.getTimeInMillis() >= days * DAY_MS;
    }
}
