package com.melretix.icon.util;

import java.util.Locale;

/**
 * Text helpers of the desk box.
 */
public class StringUtil {

    /** A byte count as "1.5M", "200K" or "12B". */
    public static String formatIntSize(long size) {
        if (size >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", size / (1024f * 1024f));
        }
        if (size >= 1024) {
            return (size / 1024) + "K";
        }
        return size + "B";
    }
}
