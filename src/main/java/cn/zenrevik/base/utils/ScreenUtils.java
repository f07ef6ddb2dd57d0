/*
 * Reads display size, density, screen size class, Android ID, Wi-Fi MAC address, total memory and
 * wired-headset state into public static fields in one init call. Until init runs, the fields hold
 * zero, false, null or "", so readers depend on init having run first. Each field is a snapshot
 * taken at that call.
 */
package cn.zenrevik.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * The device's screen and identity, read once by {@link #init(Context)} when the app starts.
 */
public final class ScreenUtils {

    public static int screenWidth;
    public static int screenHeight;
    public static int densityDpi;

    /** The device's id, sent with requests as user / cid / deviceId. */
    public static String channelId;

    public static String macAddress = "";

    /** Total memory in bytes. */
    public static long totalMemory;

    public static boolean isTablet;

    public static boolean isHeadsetPlugged;

    private ScreenUtils() {
    }

    public static void init(Context context) {
        // Falls back to the given context when no application context is returned, so init still
        // reads resources and services.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;
        int layout = app.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // SIZE_MASK keeps only the size bits of screenLayout. LARGE and XLARGE both count as a
        // tablet; SMALL and NORMAL do not.
        isTablet = layout >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ID becomes "", so channelId is never null once init has run.
        channelId = id != null ? id : "";

        try {
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
            // With no connection info or no address, macAddress keeps its earlier value, which is
            // "" on the first call.
            if (info != null && info.getMacAddress() != null) {
                macAddress = info.getMacAddress();
            }
        } catch (SecurityException e) {
            macAddress = "";
        }

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager, totalMemory keeps its earlier value, 0 on the first call.
        if (am != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            totalMemory = mi.totalMem;
        }

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        isHeadsetPlugged = audio != null && audio.isWiredHeadsetOn();
    }
}
