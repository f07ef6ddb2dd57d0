/*
 * Logs the milliseconds between startTimer and stopTimer calls that share a name, only while
 * logging is enabled; a timer is removed once stopped.
 */
package cn.zenrevik.base.utils;

import cn.zenrevik.base.log2.AppLogger;

import java.util.HashMap;

public class RunTimer {
    private static HashMap timerMap;
    private static String TAG = "RunTimeTest";


    public static void startTimer(String timerName) {
        if (AppLogger.isLogEnabled()) {
            if (timerMap == null) {
                timerMap = new HashMap();
            }
            // A repeated start keeps the first start time, so start at 1000, start at 1200 and
            // stop at 1500 logs 500.
            if (timerMap.containsKey(timerName)) {
                return;
            }
            timerMap.put(timerName, System.currentTimeMillis());
        }
    }

    public static void stopTimer(String timerName) {
        if (AppLogger.isLogEnabled()) {
            if (timerMap == null ) {
                return;
            }
            if (!timerMap.containsKey(timerName)) {
                return;
            }

            Long start = (Long) timerMap.get(timerName);
            Long stop = System.currentTimeMillis();
            long time = stop - start;
            AppLogger.logDebugToFile(TAG, timerName + "---runTime-->" + time + "");
            timerMap.remove(timerName);
        }
    }
}
