package cn.zenrevik.mod.scanner;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Counts, every scanInterval seconds while the scanner runs, which app processes are running and
 * which of them are in the foreground, into a ScanDataCollection.
 */
public class ProcessScanRunnable implements Runnable {

    /** A file the scan config names: its type, time and source. */
    public static class FileInfo {
        public String type;
        public String time;
        public String src;
    }

    /** The scan config ("scanData" node of the config xml). */
    public static class XmlConfig {
        public boolean isOpen;
        /** Seconds between two scans. */
        public int scanInterval = 30;
        /** Hours between two sends of the collected data. */
        public int sendInterval = 24;
        public boolean isAllowMobile;
        public boolean isAllowFg;
        /** Memory (MB) below which no scan runs. */
        public int memLimit = 32;
        public List<FileInfo> fileList = new ArrayList<FileInfo>();
    }

    private final Context context;
    private final String appUid;
    private final XmlConfig config;
    final ScanDataCollection collection = new ScanDataCollection();
    volatile boolean stopped;

    ProcessScanRunnable(Context context, String appUid, XmlConfig config) {
        this.context = context;
        this.appUid = appUid;
        this.config = config;
    }

    @Override
    public void run() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        while (!stopped && am != null) {
            scanOnce(am);
            try {
                Thread.sleep(config.scanInterval * 1000L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void scanOnce(ActivityManager am) {
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (collection.firstScanTime == 0) {
            collection.firstScanTime = now;
        }
        Map allRun = collection.getMapByDataType(ScanDataCollection.DATA_TYPE_ALL_RUN);
        Map fgRun = collection.getMapByDataType(ScanDataCollection.DATA_TYPE_FG_RUN);
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            count(allRun, p.processName);
            if (config.isAllowFg && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                count(fgRun, p.processName);
            }
        }
        collection.incScanTimes();
        collection.scanSuccessTime = now;
    }

    private static void count(Map map, String name) {
        Integer n = (Integer) map.get(name);
        map.put(name, n == null ? 1 : n + 1);
    }
}
