/*
 * Formats millisecond values for display: a duration as minutes:seconds, and a timestamp as a
 * label that gets shorter the closer it is to now. The two timestamp methods share the static
 * nowTime and targetTime, and set both at the start of each call before reading their year, month
 * and monthDay. formatRelativeTime follows the same branches as formatDateTime, except that it
 * replaces today's clock time with a minutes-ago count within the last hour.
 */
package cn.zenrevik.sing.util;

import android.text.format.Time;

public class TimeFormat
{

    /**
     * Reused across calls instead of allocated per call. Every call overwrites both before reading
     * them.
     */
    private static Time nowTime = new Time();
    private static Time targetTime = new Time();

    /**
     * Minutes do not roll over into hours: 3,725,000 ms is 3725 s, which is 62 minutes and 5
     * seconds, giving "62:05". Each part below 10 gets a leading zero.
     */
    public static String formatDuration(long l)
    {
        StringBuffer stringbuffer = new StringBuffer();
        long totalSeconds = l / 1000L;
        l = totalSeconds / 60L;
        stringbuffer.append(l >= 10L ? "" : "0").append(l);
        stringbuffer.append(":");
        l = totalSeconds % 60L;
        stringbuffer.append(l >= 10L ? "" : "0").append(l);
        return stringbuffer.toString();
    }

    /**
     * Chooses the format by calendar year, month and day, not by elapsed time. An earlier year
     * gives the full date, and an earlier month this year gives month-day. Today gives only the
     * time, the day before gives a fixed label, and earlier days this month give month-day. withTime
     * adds hour:minute where the branch allows.
     */
    public static String formatDateTime(long time, boolean withTime)
    {
        nowTime.setToNow();
        targetTime.set(time);
        String s;
        // Today always gives hour:minute, whatever withTime says. On the first day of a month, the
        // previous day lies in an earlier month, so it gets month-day instead of the fixed
        // yesterday label. Any year, month or day later than now falls into a full-date branch.
        if (targetTime.year < nowTime.year)
            if (withTime)
                s = targetTime.format("%Y-%m-%d %H:%M");
            else
                s = targetTime.format("%Y-%m-%d");
        else
        if (targetTime.year == nowTime.year)
            if (targetTime.month < nowTime.month)
                if (withTime)
                    s = targetTime.format("%m-%d %H:%M");
                else
                    s = targetTime.format("%m-%d");
            else
            if (targetTime.month == nowTime.month)
                if (targetTime.monthDay == nowTime.monthDay)
                    s = targetTime.format("%H:%M");
                else
                if (targetTime.monthDay + 1 == nowTime.monthDay)
                    if (withTime)
                        s = (new StringBuilder()).append("\u6628\u5929 ").append(targetTime.format("%H:%M")).toString();
                    else
                        s = "\u6628\u5929";
                else
                if (targetTime.monthDay + 1 < nowTime.monthDay)
                    if (withTime)
                        s = targetTime.format("%m-%d %H:%M");
                    else
                        s = targetTime.format("%m-%d");
                else
                if (withTime)
                    s = targetTime.format("%Y-%m-%d %H:%M");
                else
                    s = targetTime.format("%Y-%m-%d");
            else
            if (withTime)
                s = targetTime.format("%Y-%m-%d %H:%M");
            else
                s = targetTime.format("%Y-%m-%d");
        else
        if (withTime)
            s = targetTime.format("%Y-%m-%d %H:%M");
        else
            s = targetTime.format("%Y-%m-%d");
        return s;
    }

    public static String formatRelativeTime(long time, boolean withTime)
    {
        nowTime.setToNow();
        targetTime.set(time);
        String s;
        long elapsed;
        if (targetTime.year < nowTime.year)
            if (withTime)
                s = targetTime.format("%Y-%m-%d %H:%M");
            else
                s = targetTime.format("%Y-%m-%d");
        else
        if (targetTime.year == nowTime.year)
            if (targetTime.month < nowTime.month)
                if (withTime)
                    s = targetTime.format("%m-%d %H:%M");
                else
                    s = targetTime.format("%m-%d");
            else
            if (targetTime.month == nowTime.month)
                if (targetTime.monthDay == nowTime.monthDay)
                {
                    // Elapsed time is read from the clock again rather than from nowTime, and it
                    // only matters for timestamps from today.
                    elapsed = System.currentTimeMillis() - time;
                    // Under one hour, the label shows whole minutes, rounded down: 150,000 ms
                    // gives 2, shown as "2" followed by a fixed suffix. Below one minute, a fixed
                    // label is used instead. A time later today makes elapsed negative, so i is
                    // below 1 and it gets that label too.
                    if (elapsed < 60L * 60L * 1000L)
                    {
                        int i = (int)(elapsed / 60L / 1000L);
                        if (i < 1)
                            s = "\u521A\u521A";
                        else
                            s = (new StringBuilder()).append(i).append("\u5206\u949F\u524D").toString();
                    } else
                    {
                        // A time one hour or more earlier today shows only hour:minute, whatever
                        // withTime says.
                        s = targetTime.format("%H:%M");
                    }
                } else
                if (targetTime.monthDay + 1 == nowTime.monthDay)
                    if (withTime)
                        s = (new StringBuilder()).append("\u6628\u5929 ").append(targetTime.format("%H:%M")).toString();
                    else
                        s = "\u6628\u5929";
                else
                if (targetTime.monthDay + 1 < nowTime.monthDay)
                    if (withTime)
                        s = targetTime.format("%m-%d %H:%M");
                    else
                        s = targetTime.format("%m-%d");
                else
                if (withTime)
                    s = targetTime.format("%Y-%m-%d %H:%M");
                else
                    s = targetTime.format("%Y-%m-%d");
            else
            if (withTime)
                s = targetTime.format("%Y-%m-%d %H:%M");
            else
                s = targetTime.format("%Y-%m-%d");
        else
        if (withTime)
            s = targetTime.format("%Y-%m-%d %H:%M");
        else
            s = targetTime.format("%Y-%m-%d");
        return s;
    }
}
