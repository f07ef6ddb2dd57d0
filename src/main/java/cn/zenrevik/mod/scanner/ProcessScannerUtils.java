package cn.zenrevik.mod.scanner;

import android.content.Context;

/**
 * Starts the process scanner once per process.
 */
public final class ProcessScannerUtils {
    private static ProcessScanRunnable runnable;

    private ProcessScannerUtils() {
    }

    public static synchronized boolean isRunning() {
        return runnable != null && !runnable.stopped;
    }

    public static synchronized void startScanner(Context context, String appUid) {
        if (isRunning()) {
            return;
        }
        runnable = new ProcessScanRunnable(context.getApplicationContext(), appUid, new ProcessScanRunnable.XmlConfig());
        Thread t = new Thread(runnable, "ProcessScanner");
        t.setDaemon(true);
        t.start();
    }
}
