/*
 * Writes debug messages to logcat when their android.util.Log priority reaches the configured
 * level, and, while tracing is on and a path was given, also appends each line, stamped with the
 * time and a one-letter mark, to that file. Each getLogger call makes an independent logger. Level
 * and trace are volatile so they can be changed from any thread.
 */
package cn.zenrevik.base.log;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Debug output: logcat for messages at or above the level (android.util.Log levels, 2 = verbose
 * .. 6 = error), and, while tracing is on, the same lines appended to a file.
 */
public class DebugLogger {

    private final String path;
    /**
     * With level 4 (INFO), the v and d calls are dropped, while i, w and e still log.
     */
    private volatile int level;
    private volatile boolean trace;

    private DebugLogger(String path, int level) {
        this.path = path;
        this.level = level;
    }

    public static DebugLogger getLogger(String path, int level) {
        return new DebugLogger(path, level);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void traceOn() {
        trace = true;
    }

    public void traceOff() {
        trace = false;
    }

    public void v(String tag, String msg) {
        write(Log.VERBOSE, "V", tag, msg);
    }

    public void d(String tag, String msg) {
        write(Log.DEBUG, "D", tag, msg);
    }

    public void i(String tag, String msg) {
        write(Log.INFO, "I", tag, msg);
    }

    public void w(String tag, String msg) {
        write(Log.WARN, "W", tag, msg);
    }

    public void e(String tag, String msg) {
        write(Log.ERROR, "E", tag, msg);
    }

    public void e(String tag, Throwable t) {
        StringWriter sw = new StringWriter();
        // The full stack trace text is logged as one error message.
        t.printStackTrace(new PrintWriter(sw));
        write(Log.ERROR, "E", tag, sw.toString());
    }

    private void write(int priority, String mark, String tag, String msg) {
        // Level filtering applies to the file as well, since it comes before both outputs.
        if (priority < level) {
            return;
        }
        Log.println(priority, tag, msg);
        // With a null path, tracing writes nothing to a file even when on.
        if (trace && path != null) {
            // The lock keeps lines from several threads from interleaving in the file. The file is
            // opened in append mode and closed for each line, so nothing stays buffered between
            // calls.
            synchronized (this) {
                FileWriter out = null;
                try {
                    out = new FileWriter(path, true);
                    // A new formatter is made per line, inside the lock, so no formatter is shared
                    // between threads.
                    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                    out.write(time + " " + mark + "/" + tag + ": " + msg + "\n");
                } catch (IOException ignored) {
                    // a log line that cannot be written is dropped
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }
    }
}
