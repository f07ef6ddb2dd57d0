package cn.zenrevik.base.utils;

import cn.zenrevik.base.log2.AppLogger;

/**
 * Where the user is in the app (current page, shown screens, memory state), kept for logs and
 * crash reports, and read by features that depend on it (banners stop while the lock screen shows).
 */
public final class PageTrace {

    /** The class name of the page on top. */
    public static volatile String currentPageName = "";
    /** When the current page was opened (ms). */
    public static volatile long pageStartTime;
    /** The selected tab and when it was selected (ms). */
    public static volatile int pageIndex;
    public static volatile long pageTime;

    public static volatile boolean lockScreenShowing;
    public static volatile boolean nowPlayingShown;
    public static volatile boolean isGameHallActive;
    /** The system reported low memory. */
    public static volatile boolean lowMemory;
    /** Treat the app as in the background even while a screen shows. */
    public static volatile boolean forceBackground;

    private PageTrace() {
    }

    /** Keeps a note for the logs (and crash reports) of what the app was doing. */
    public static void record(String note) {
        AppLogger.logDebugToFile("PageTrace", note + " page=" + currentPageName);
    }
}
