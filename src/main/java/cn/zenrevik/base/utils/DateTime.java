package cn.zenrevik.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A point in time with the app's text forms: "yyyy-MM-dd HH:mm:ss" (date and time),
 * "yyyy-MM-dd" (date) and "yyyyMMdd" (day).
 */
public class DateTime implements Comparable<DateTime> {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";
    private static final String DAY = "yyyyMMdd";
    private static final long DAY_MS = 24L * 3600 * 1000;

    /** Milliseconds since the epoch. */
    private long time;

    /** Now. */
    public DateTime() {
        time = System.currentTimeMillis();
    }

    public DateTime(long time) {
        this.time = time;
    }

    /** The time the text names (see {@link #parse(String)}); the epoch when it names none. */
    public DateTime(String text) {
        parse(text);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean before(DateTime other) {
        return time < other.time;
    }

    public boolean after(DateTime other) {
        return time > other.time;
    }

    @Override
    public int compareTo(DateTime other) {
        return time < other.time ? -1 : (time == other.time ? 0 : 1);
    }

    /** Sets the time from text in date-and-time, date or day form; false (time unchanged) when it fits none. */
    public boolean parse(String text) {
        return parse(text, DATE_TIME) || parse(text, DATE) || parse(text, DAY);
    }

    /** Sets the time from text in the given pattern; false (time unchanged) when it does not fit. */
    public boolean parse(String text, String pattern) {
        if (text == null) {
            return false;
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setLenient(false);
        try {
            String t = text.trim();
            Date d = f.parse(t);
            if (!f.format(d).equals(t)) {
                return false;
            }
            setTime(d.getTime());
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    public String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /** "yyyy-MM-dd". */
    public String getDatePattern() {
        return DATE;
    }

    /** "yyyy-MM-dd". */
    public String toDateString() {
        return format(DATE);
    }

    /** "yyyyMMdd". */
    public String toDayString() {
        return format(DAY);
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public String toDateTimeString() {
        return format(DATE_TIME);
    }

    /** Moves this time on by unit * count seconds and returns it. */
    public DateTime add(int unit, int count) {
        setTime(getTime() + (long) unit * count * 1000L);
        return this;
    }

    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Whole days from this time's day to the day of time (negative when time is earlier). */
    private int daysTo(long time) {
        return (int) Math.round((dayStart(time) - dayStart(getTime())) / (double) DAY_MS);
    }

    /**
     * Compares this time's day with the day the text names: 0 this day is earlier, 1 the same day,
     * 2 this day is later; -1 when the text names no day.
     */
    public int compareDate(String text) {
        DateTime other = new DateTime();
        if (!other.parse(text)) {
            return -1;
        }
        int days = daysTo(other.getTime());
        return days > 0 ? 0 : (days == 0 ? 1 : 2);
    }

    /** The days left until the day the text names, that day included (1 when it is this day). */
    public int remainingDays(String text) {
        DateTime other = new DateTime();
        if (!other.parse(text)) {
            return 0;
        }
        return daysTo(other.getTime()) + 1;
    }

    /** Whether the time the text names lies days days or more before this day; true when it names none. */
    public boolean isDaysAgo(String text, int days) {
        DateTime other = new DateTime();
        if (!other.parse(text)) {
            return true;
        }
        return -daysTo(other.getTime()) >= days;
    }

    /** (a - b) in whole units of unit seconds. */
    public static long difference(DateTime a, DateTime b, int unit) {
        return (a.getTime() - b.getTime()) / 1000L / unit;
    }

    /** A duration in milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(long ms) {
        long s = Math.max(0, ms / 1000);
        long h = s / 3600;
        long m = (s % 3600) / 60;
        long sec = s % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, sec);
        }
        return String.format(Locale.US, "%02d:%02d", m, sec);
    }

    /** A time in seconds since the epoch as "yyyy-MM-dd HH:mm". */
    public static String formatTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(seconds * 1000L));
    }

    /** A time in seconds since the epoch, given as text, as "yyyy-MM-dd HH:mm"; the text itself when it is no number. */
    public String formatTime(String seconds) {
        try {
            return formatTime(Long.parseLong(seconds.trim()));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }
}
