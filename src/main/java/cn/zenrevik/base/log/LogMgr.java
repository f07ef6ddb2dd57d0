/*
 * Static entry point for app logging. The level methods d, e, i, v and w forward to a debug logger
 * only while debug mode is on, and the remaining methods hand reporting and history work to one
 * shared LogMgrImpl. setDebug(true) must run before any debug output appears, because it builds
 * the logger from the stored level and trace flag. setDebugLevel and setTrace update both the
 * stored value and any live logger. The implementation object is initialized on its first use, and
 * the configuration methods lock on the class.
 */
package cn.zenrevik.base.log;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.PathUtils;

import java.util.List;

/**
 * 日志管理类，入口
 */
public final class LogMgr {
    /**
     * File name for the debug log, appended to the directory returned by PathUtils.getDir(10) when
     * the logger is created.
     */
    private static final String DEBUG_LOG_FILE = "kuwo_logcat.log";
    /**
     * Created only by setDebug(true) and never set back to null, so turning debug off keeps the
     * logger while the mbDebug checks stop all output.
     */
    private static DebugLogger mDebugLogger = null;
    private static volatile boolean mbDebug = false;
    private static volatile boolean mbTrace = true;
    private static volatile boolean mbLogFile = true;
    /**
     * Level used when the logger is first created; setDebugLevel stores a new value, so a logger
     * created later picks it up.
     */
    private static volatile int mDebugLevel = 3;
    private static LogMgrImpl mlogImpl = new LogMgrImpl();
    /**
     * Read and written only inside the synchronized getLogImpl, so init runs at most once.
     */
    private static boolean mbInited = false;


    private LogMgr() {
    }

    public static boolean asynSendOfflineLog(String string) {
        return getLogImpl().asynSendOfflineLog(string);
    }

    public static synchronized boolean canSendFeatureLog() {
        return getLogImpl().canSendFeatureLog();
    }

    public static void d(String tag, String msg) {
        // Debug off or no logger yet drops the message silently, as does an empty tag or message.
        if (mbDebug && mDebugLogger != null) {
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }
            // Locks on the tag String itself, so only callers passing the same String instance are
            // serialized; different tags proceed concurrently, except for the shared file write.
            synchronized (tag) {
                mDebugLogger.d(tag, msg);
                // Of the level methods, only d also copies the message through
                // AppLogger.appendToDebugFile; e, i, v and w go to the debug logger alone.
                if ((mbLogFile == true) && AppEnvironment.isDebug) { // 调试版才向文件写入日志
                    AppLogger.appendToDebugFile(tag, msg);
                }
            }
        }
    }

    public static void e(String tag, String msg) {
        if (mbDebug && mDebugLogger != null) {
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }

            synchronized (tag) {
                mDebugLogger.e(tag, msg);
            }
        }
    }

    public static void e(String tag, Throwable t) {
        if (mbDebug && mDebugLogger != null) {
            // Only the tag is checked here; the Throwable is passed to the logger as is, even when
            // null.
            if (TextUtils.isEmpty(tag)) {
                return;
            }

            synchronized (tag) {
                mDebugLogger.e(tag, t);
            }
        }
    }

    public static boolean feedback(String category, String message) {
        return getLogImpl().feedback(category, message);
    }

    public static synchronized int getDebugLevel() {
        return mDebugLevel;
    }

    public static List<LogMgrImpl.LogHistory> getLogHistory() {
        return getLogImpl().getLogHistory();
    }

    /**
     * Every delegating method comes through here, so the first of them to be called triggers init,
     * and the class lock keeps two threads from both running it.
     */
    private static synchronized LogMgrImpl getLogImpl() {
        if (!mbInited) {
            mlogImpl.init();
            mbInited = true;
        }
        return mlogImpl;
    }

    public static void i(String tag, String msg) {
        if (mbDebug && mDebugLogger != null) {
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }

            synchronized (tag) {
                mDebugLogger.i(tag, msg);
            }
        }
    }

    public static synchronized boolean isDebug() {
        return mbDebug;
    }

    public static synchronized boolean isTrace() {
        return mbTrace;
    }

    public static boolean logOldRealMsg(String string, String string2) {
        return getLogImpl().logOldRealMsg(string, string2);
    }

    public static boolean logRealMsg(String string, HttpResponse2 hr, Music music) {
        return getLogImpl().logRealMsg(string, hr, music);
    }

    public static boolean logRealMsg(String string, String string2, int status) {
        return getLogImpl().logRealMsg(string, string2, status);
    }

    public static boolean logRealMsg(String string, String string2, int status, int fileSize) {
        return getLogImpl().logRealMsg(string, string2, status, fileSize);
    }

    public static boolean logUserAct(String string) {
        return getLogImpl().logUserAct(string);
    }

    public static boolean logUserAct(String string, String string2) {
        return getLogImpl().logUserAct(string, string2);
    }

    /**
     * Unlike the level methods, this takes the class lock and logs at error level under a fixed
     * tag, with no tag from the caller.
     */
    public static synchronized void printStackTrace(Exception e) {
        if (mbDebug && mDebugLogger != null) {
            mDebugLogger.e("KuwoException", e);
        }
    }

    public static boolean sendClientLog() {
        return getLogImpl().sendClientLog();
    }

    public static synchronized void setDebug(boolean debug) {
        mbDebug = debug;
        // A second setDebug(true) reuses the existing logger. The trace state is applied right
        // after creation, so setTrace(false) followed by setDebug(true) creates the logger and
        // then calls traceOff.
        if (mbDebug && mDebugLogger == null) {
            mDebugLogger = DebugLogger.getLogger(PathUtils.getDir(10) + DEBUG_LOG_FILE, mDebugLevel);
            if (mbTrace) {
                mDebugLogger.traceOn();
            } else {
                mDebugLogger.traceOff();
            }
        }
    }

    public static synchronized void setDebugLevel(int level) {
        // Stored even when no logger exists yet, so the level still applies once setDebug(true)
        // creates one.
        mDebugLevel = level;
        if (mDebugLogger != null) {
            mDebugLogger.setLevel(level);
        }
    }

    public static synchronized void setTrace(boolean traceOn) {
        // Same pattern as the level: the flag is kept for a later logger, and a live one is
        // switched at once.
        mbTrace = traceOn;
        if (mDebugLogger != null) {
            if (mbTrace) {
                mDebugLogger.traceOn();
            } else {
                mDebugLogger.traceOff();
            }
        }
    }

    public static void v(String tag, String msg) {
        if (mbDebug && mDebugLogger != null) {
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }

            // Same guard and per-tag lock as i; nothing goes to the AppLogger debug file.
            synchronized (tag) {
                mDebugLogger.v(tag, msg);
            }
        }

    }

    public static void w(String tag, String msg) {
        if (mbDebug && mDebugLogger != null) {
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }

            synchronized (tag) {
                mDebugLogger.w(tag, msg);
            }
        }

    }
}
