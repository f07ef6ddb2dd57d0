package cn.zenrevik.base.utils;

import android.os.Looper;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import cn.zenrevik.player.App;

/**
 * Debug checks. A failed check is logged with its stack and the caller goes on, as the callers
 * that return after a failed check expect.
 */
public final class KwDebug {

    private static final String TAG = "KwDebug";

    private KwDebug() {
    }

    public static void classicAssert(boolean condition) {
        classicAssert(condition, (String) null);
    }

    public static void classicAssert(boolean condition, String message) {
        if (!condition) {
            fail(new AssertionError(message == null ? "assertion failed" : message));
        }
    }

    public static void classicAssert(boolean condition, Throwable cause) {
        if (!condition) {
            AssertionError error = new AssertionError(cause == null ? "assertion failed" : cause.toString());
            if (cause != null) {
                error.initCause(cause);
            }
            fail(error);
        }
    }

    /** The caller must run on the main thread. */
    public static void mustMainThread() {
        classicAssert(Looper.myLooper() == Looper.getMainLooper(), "must run on the main thread");
    }

    /** The caller must run in the app's main process. */
    public static void mustFromMainProgress() {
        classicAssert(App.isMainProcess(), "must run in the main process");
    }

    /** The throwable's stack trace as text. */
    public static String throwable2String(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    private static void fail(AssertionError error) {
        Log.e(TAG, throwable2String(error));
    }
}
