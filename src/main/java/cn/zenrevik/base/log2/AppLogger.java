package cn.zenrevik.base.log2;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.log.LogMgrImpl;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

/*
 * 应用程序日志记录工具类
 */
public final class AppLogger {

	private static DateTime dateFormatter = new DateTime();
	
	/**
	 * Created lazily in setLogEnabled and never reset to null. Disabling logging leaves the writer
	 * in place and only stops the log calls through the logEnabled check.
	 */
	private static NowPlayParams logWriter = null;
	
	private static volatile boolean logEnabled = false;

	private static volatile boolean flushEnabled = true;
	
	private static volatile boolean debugFileEnabled = true;
	
	/**
	 * Passed to NowPlayParams.create only when the writer is first built. Later changes do not
	 * affect an existing writer.
	 */
	private static volatile int logFileCount = 3;
	
	private static LogMgrImpl manager = new LogMgrImpl();
	
	/**
	 * Read and written only inside getManager, under the class lock, so manager.init() runs once.
	 */
	private static boolean initialized = false;
	
	/**
	 * 获取已有的日志文件列表
	 * @return 日志文件列表
	 */
	public static List getLogFiles() {
		return getManager().getLogHistory();
	}
	
	/**
	 * 记录一般异常
	 * @param ex 要记录的异常
	 */
	public static synchronized void logException(Exception ex) {
		// This uses the class lock, unlike the other log methods, which lock on their tag.
		if(logEnabled && logWriter != null) {
			logWriter.error("TunoraException", ex);
		}
	}

	/**
	 * 记录错误信息
	 * @param tag tag代表记录错误信息的级别，如CMD，Activity级别等
	 * @param ex 要记录的错误信息异常
	 */
	public static void logError(String tag, Throwable ex) {
		if(logEnabled && logWriter != null && !TextUtils.isEmpty(tag)) {
			// Locks on the tag String object itself. Only callers passing that same instance are
			// serialized here; calls with different tags are not excluded from each other.
			synchronized(tag) {
				logWriter.error(tag, ex);
			}
		}
	}

	public static void logError(String tag, String desc) {
		if(logEnabled && logWriter != null && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(desc)) {
			synchronized(tag) {
				logWriter.error(tag, desc);
			}
		}
	}

	/**
	 * 设置是否允许记录应用程序运行日志, true:允许,false：禁止
	 * @param enabled 是否允许记录应用程序运行日志
	 */
	public static synchronized void setLogEnabled(boolean enabled) {	
		logEnabled = enabled;
		if(logEnabled) {
			if(logWriter == null) {
				String logFilename =  PathUtils.getDir(10) + "tunora_logcat.log";
				// The current flushEnabled is applied at creation. A setFlushEnabled call made
				// before logging was enabled therefore still takes effect.
				logWriter = NowPlayParams.create(logFilename, logFileCount);
				if(flushEnabled) {
					logWriter.enableFlush();
				} else {
					logWriter.disableFlush();
				}
			}
		}
	}

	/**
	 * 指定的log文件是否已存在
	 * @param filename 文件名
	 * @return true:存在，false:不存在
	 */
	public static boolean hasLogFile(String filename) {
		return getManager().asynSendOfflineLog(filename);
	}
	
	/**
	 * 发送指定音乐的日志到服务器
	 * @param info 曲目日志信息
	 * @param response 发送结果
	 * @param music 发送的曲目
	 * @return true:发送成功,false:发送失败
	 */
	public static boolean sendMusicLog(String info, HttpResponse2 response, Music music) {
		return getManager().logRealMsg(info, response, music);
	}

	/**
	 * 发送指定的日志文件到服务器
	 * @param filename 日志文件名
	 * @param desc 描述信息
	 * @return true:发送成功,false:发送失败
	 */
	public static boolean sendLog(String filename, String desc) {
		return getManager().logOldRealMsg(filename, desc);
	}

	/**
	 * 发送日志到服务器
	 * @param fileNamePattern 日志文件名
	 * @param desc 信息描述
	 * @param idx 序号
	 * @return true:发送成功,false:发送失败
	 */
	public static boolean sendLogWithLevel(String fileNamePattern, String desc, int idx) {
		return getManager().logRealMsg(fileNamePattern, desc, idx);
	}

	/**
	 * 发送日志到服务器
	 * @param name 日志名
	 * @param option 选项
	 * @return true:发送成功,false:发送失败
	 */
	public static boolean sendLogWithRetry(String name, String option,
			int retryCount, int retryLmt) {
		return getManager().logRealMsg(name, option, retryCount, retryLmt);
	}

	/**
	 * 设置日志写入后是否立即刷新
	 * @param enabled 是否刷新
	 */
	public static synchronized void setFlushEnabled(boolean enabled) {
		// The flag is kept even when no writer exists yet, so setLogEnabled can apply it later.
		flushEnabled = enabled;
		if (logWriter != null) {
			if (flushEnabled) {
				logWriter.enableFlush();
			} else {
				logWriter.disableFlush();
			}
		}
	}

	/**
	 * 日志是否允许发送
	 * @return true:允许发送
	 */
	public static boolean isSendEnabled() {
		return getManager().canSendFeatureLog();
	}
	
	/**
	 * 指定的日志标识的日志是否允许发送
	 * @param tag 日志标识
	 * @param desc 信息描述
	 * @return true:允许发送
	 */
	public static boolean checkLogEntry(String tag, String desc) {
		return getManager().feedback(tag, desc);
	}

	/**
	 * 记录综合信息
	 * @param tag tag代表记录综合信息的级别，如CMD，Activity级别等
	 * @param desc 要记录的综合信息
	 */
	public static void logInfo(String tag, String desc) {
		// A null or empty tag or desc drops the entry without any error, because TextUtils.isEmpty
		// is true for both.
		if(logEnabled && logWriter != null && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(desc)) {
			synchronized(tag) {
				logWriter.info(tag, desc);
			}
		}
	}

	/**
	 * 获取log输出开关是否打开
	 * @return true:log输出开关打开，false：log输出开关关闭
	 */
	public static synchronized boolean isLogEnabled() {
		return logEnabled;
	}

	/**
	 * 记录调试信息到指定的调试文件
	 * @param tag tag代表记录调试信息的级别，如CMD，Activity级别等
	 * @param desc 要记录的调试信息
	 */
	public static void logDebugToFile(String tag, String desc) {
		if(logEnabled && logWriter != null && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(desc)) {
			synchronized(tag) {
				logWriter.debug(tag, desc);
				// The extra debug file is written only when both flags are true. The entry has
				// already gone to logWriter either way.
				if(debugFileEnabled && AppEnvironment.isDebug) {
					appendToDebugFile(tag, desc);
				}
			}
		}
	}

	/**
	 * Appends one line, stamped with the time, to debug.log.out, which LogMgr.d writes too. One
	 * lock keeps the lines of both loggers whole. A failure is printed and dropped.
	 */
	public static void appendToDebugFile(String tag, String desc) {
		File file = new File(PathUtils.getDir(10) + "debug.log.out");
		try {
			// "rw" creates the file if it is missing. Seeking to the current length makes each
			// line append instead of overwriting from the start.
			synchronized (dateFormatter) {
				RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
				try {
					accessFile.seek(accessFile.length());
					dateFormatter.setTime(System.currentTimeMillis());
					accessFile.write((dateFormatter.toDateTimeString() + "[" + tag + "] " + desc + "\n").getBytes("UTF-8"));
				} finally {
					accessFile.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static synchronized boolean isFlushEnabled() {
		return flushEnabled;
	}

	/**
	 * 记录警告信息
	 * @param tag tag代表记录警告信息的级别，如CMD，Activity级别等
	 * @param desc 要记录的警告信息
	 */
	public static void logWarn(String tag, String desc) {
		if(logEnabled && logWriter != null && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(desc)) {
			synchronized(tag) {
				logWriter.warn(tag, desc);
			}
		}
	}

	public static synchronized boolean isDebugReady() {
		return getManager().canSendFeatureLog();
	}	

	/**
	 * 记录跟踪信息
	 * @param tag tag代表记录跟踪信息的级别，如CMD，Activity级别等
	 * @param desc 要记录的跟踪信息
	 */
	public static void logTrace(String tag, String desc) {
		if(logEnabled && logWriter != null && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(desc)) {
			synchronized(tag) {
				logWriter.trace(tag, desc);
			}
		}
	}
	
	/**
	 * 记录重大信息
	 * @param tag tag代表记录重大信息的级别，如CMD，Activity级别等
	 * @param desc 要记录的重大信息
	 */
	public static void logFatal(String tag, String desc) {
		if(logEnabled && logWriter != null && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(desc)) {
			synchronized(tag) {
				logWriter.fatal(tag, desc);
			}
		}
	}
	
	/**
	 * 获取LogMgrImpl，如果没有先初始化。
	 * @return LogMgrImpl
	 */
	private synchronized static LogMgrImpl getManager() {
		// The first call of any manager-backed method triggers init. Later calls return the same
		// instance.
		if (!initialized) {
			manager.init();
			initialized = true;
		}
		return manager;
	}
	
}
