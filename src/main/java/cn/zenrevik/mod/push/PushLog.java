/*
 * Logs push messages through two separate switches: mDeBug sends them to Android logcat, and
 * sDebug sends them to a DebugLogger file that getLogger creates.
 */
package cn.zenrevik.mod.push;

import android.util.Log;

import cn.zenrevik.base.log.DebugLogger;
import cn.zenrevik.base.utils.PathUtils;

public class PushLog {	

	private static final String DEBUG_LOG_FILE = "kuwo_service_logcat.log";
	/**
	 * Must only be true once getLogger has created sLogger, because i and v call it without a null
	 * check.
	 */
	private static boolean sDebug = false;
	private static DebugLogger sLogger = null;
	private final static Object obj = new Object();
	
	private static boolean mDeBug = false;

    public static void ePrint(String sTag,String sMsg){
        if (mDeBug) {
            Log.e(sTag,sMsg);
        }
        if (sDebug) {
            sLogger.e(sTag,sMsg);
        }
    }
	  /**
	   * Double-checked lock so only one logger is created; if creation returns null, file logging
	   * is switched off.
	   */
	  public static DebugLogger getLogger() {
			if (sLogger == null) {
				synchronized (obj) {
					if (sLogger == null) {
						String log = PathUtils.getDir(10) + DEBUG_LOG_FILE;
						sLogger = DebugLogger.getLogger(log, android.util.Log.VERBOSE);
					}
					if (sLogger != null) {
						sLogger.traceOn();
					} else {
						sDebug = false;
					}
				}
			}

	        return sLogger;
	    }
	  
		/**
		 * Writes at debug level even though the method is named for info.
		 */
		public static void i(String tag, String text) {
			if (!sDebug) {
				return;
			}
			sLogger.d(tag, text);
		}
		public static void iPrint(String sTag,String sMsg){
			if (mDeBug) {
				Log.i(sTag,sMsg);			
			}
			if (sDebug) {
				i(sTag,sMsg);
			}
		}
		public static void v(String tag, String text) {
			if (!sDebug) {
				return;
			}
			sLogger.v(tag, text);
		}
}
