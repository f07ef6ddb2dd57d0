/*
 * Tracks whether external storage is mounted and lists storage volumes. register takes a first
 * reading and installs MediaMountReceiver, which updates the volatile mounted flag that isMounted
 * returns. The volume helpers call StorageManager's getVolumePaths and getVolumeState through
 * reflection and treat any failure as no paths or unmounted.
 */
package cn.zenrevik.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.player.App;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SDCardUtils2 {

    private static BroadcastReceiver mediaReceiver = new MediaMountReceiver();

    /**
     * Returns at most the first three volume paths, in the order StorageManager lists them. It
     * gives null below API 14 and an empty list when reflection fails.
     */
    public static List getStoragePaths(Context context) {
        if (android.os.Build.VERSION.SDK_INT < 14)
            return null;
        List<String> ret = new ArrayList<String>();
        String[] storageDirectories = null;
        try {
            //get volume path
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getPaths = storageManager.getClass().getMethod("getVolumePaths");
            storageDirectories = (String[]) getPaths.invoke(storageManager);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (storageDirectories != null && storageDirectories.length > 0) {
            ret.add(storageDirectories[0]);
            if (storageDirectories.length >= 2) {
                ret.add(storageDirectories[1]);
            }

            if (storageDirectories.length >= 3) {
                ret.add(storageDirectories[2]);
            }
        }
        return ret;
    }

    public static void register() {
        try {
            // Reading the state before registering gives the receiver a baseline, so only a real
            // change sends a notification.
            mounted = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());
        } catch (Exception e) {
            e.printStackTrace();
            mounted = false;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount broadcasts carry a file: URI, and a filter without a data scheme would not
        // match intents that have data.
        filter.addDataScheme("file");
        try {
            // A registration failure is logged, and mounted then stays at its first reading.
            App.getInstance().registerReceiver(mediaReceiver, filter);
        } catch (Exception e) {
            AppLogger.logError("SDCardUtils", e);
        }
    }

    public static void stopListening() {
    }

    /**
     * Written by register and by MediaMountReceiver and read from any thread; volatile makes each
     * write visible to readers.
     */
    static volatile boolean mounted = false;

    public static boolean isMounted() {
        return mounted;
    }

    public static File getStorageRoot() {
        File ret = new File("/storage");
        if (!ret.exists()) {
            ret = new File("");
        }
        return ret;
    }

    /**
     * False for a null path or any reflection failure. True only when the reported state equals
     * MEDIA_MOUNTED.
     */
    protected static boolean isVolumeMounted(final Context ctx, final String path) {
        if (path == null) {
            return false;
        }
        boolean mounted = false;
        //get volume state
        StorageManager storageManager = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumeState = storageManager.getClass().getMethod("getVolumeState", String.class);
            String status = (String) getVolumeState.invoke(storageManager, path);
            mounted = Environment.MEDIA_MOUNTED.equals(status) ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            mounted = false;
        }
        return mounted;
    }

    /**
     * Maps each volume path, as a File, to whether it is mounted. It gives null below API 14, and
     * a failure part way returns the entries added so far.
     */
    public static HashMap getVolumeStateMap(final Context ctx) {
        if (android.os.Build.VERSION.SDK_INT < 14)
            return null;
        HashMap vsMap = new HashMap();
        try {
            StorageManager storageManager = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);
            Method getPaths = storageManager.getClass().getMethod("getVolumePaths");
            String[] storageDirectories = (String[]) getPaths.invoke(storageManager);
            for (String storagePath : storageDirectories) {
                File file = new File(storagePath);
                if (isVolumeMounted(ctx, storagePath)) {
                    vsMap.put(file, true);
                } else {
                    vsMap.put(file, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vsMap;
    }

}
