package cn.zenrevik.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.widget.WidgetReceiver;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AppEnvironment {

    /**
     * Main-process starts, counted per APK file name by incrementStartCount; other processes see
     * 0.
     */
    public static int launchCount;
    public static long checkTime = 0L;
    public static boolean isShielded = false;
    public static boolean hasCopyright;

    public static boolean isVersionChanged = false;
    public static boolean gameHallShield = false;	//游戏盒是否被屏蔽状态

    public static String appId;
    public static String appVersion;	// 应用版本号
    public static String apkFileName;
    public static String baseName;
    public static String channelSrc;
    public static String osVersion;
    public static int internalVersion;	// 内部版本号;
    public static boolean isDebug;
    public static boolean isFormalPackage;

    public static long startTime;
    public static Map cache = new HashMap();
    public static String processName = "";
    /**
     * Name of the SharedPreferences file opened by every getPref/putPref helper, always in mode 0
     * (private to the app).
     */
    private static String prefsName = "reomte_shared_prefence";
    public static boolean isProcessNameEmpty;
    public static boolean isSystemApp;
    public static boolean featureEnabled = true;
    /** The server's time in seconds; until a server answer sets it, the device's time at start. */
    public static long currentServerTime;
    /** The device shows the app's bar as a system action bar (Meizu smart bar): set by initAppInfo. */
    public static boolean hasActionBar;
    static {
        // Runs once per process when the class loads: scans the running processes for this pid and
        // keeps its name. Any failure, such as a null process list, leaves processName empty.
        int pid = android.os.Process.myPid();
        try {
            ActivityManager activityManager = (ActivityManager)App.getInstance().getSystemService("activity");
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = activityManager.getRunningAppProcesses().iterator();

            while(iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
                if (appProcess.pid == pid) {
                    if (!TextUtils.isEmpty(appProcess.processName)) {
                        processName = appProcess.processName;
                        if("".equals(processName)) {
                            isProcessNameEmpty = true;
                        }
                    }
                    break;
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Order matters. baseName needs appVersion, loadMetaData builds apkFileName from baseName,
     * checkVersionChanged compares with appVersion, and incrementStartCount keys its counter by
     * apkFileName, so moving a step earlier would read an unset value.
     */
    public static void initAppInfo () {
        appVersion = getAppVersion();
        if (App.isMainProcess()) {
            CfgStore.setValue(App.getInstance().getApplicationContext(), "", appVersion);
        }
        baseName = "kwplayer_ar_" + appVersion;
        loadMetaData();
        isSystemApp = checkSystemApp();
        isVersionChanged = checkVersionChanged();
        launchCount = incrementStartCount();
        osVersion = android.os.Build.VERSION.RELEASE;
        hasActionBar = hasSmartBar();
        currentServerTime = System.currentTimeMillis() / 1000;
        hasCopyright = true;
        // Cleared here; initIpDomain fills them again from its cache when the cached result is
        // still current.
        clientIp = "";
        clientArea = "";
    }

    private static boolean fromActivity;

    /**
     * A missing key reads as an empty string. getPrefLong defaults to 0 and getPrefBoolean to
     * true.
     */
    public static String getPrefString(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);
        return sharedPreferences.getString(key, "");
    }

    /**
     * isFirst is kept in fromActivity, which makes updateForeground treat the app as foreground
     * whatever the task check says, unless PageTrace.forceBackground is set.
     */
    public static void onActivityStateChanged(Activity activity, boolean isFirst) {
        fromActivity = isFirst;
        updateForeground();
    }

    public static void putPrefLong(Context context, String key, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        // commit writes synchronously on the calling thread; its success result is not checked.
        editor.commit();
    }

    public static void putPrefBoolean(Context context, String key, Boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 是否已经初始化
     */
    private static boolean initialized = false;

    /**
     * 是否在前台
     */
    public static boolean isAppForeground;

    public static String clientIp; // 客户端联网ip地址
    public static String clientArea;// 客户端所在区域

    public static String logPrefix = "";

    public static boolean staticInitDone = false;
    /**
     * 检测时间间隔为 6小时
     */
    public static int ipCheckMinutes = 6;

    /**
     * Cached result of incrementStartCount; 0 means the count has not been taken in this process.
     */
    private static int startCount = 0;

    public static void putPrefString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 初始化 targetIP 和板块归属
     *
     */
    public static void initIpDomain(String target, Context context) {
        // The flag is set only at the very end, so a call that throws part way is run again in
        // full by the next call.
        if (initialized)
            return;
        initAppInfo();
        // 应用目录的sdcard状态监听注册
        SDCardUtils2.register();
        initSessionId();
        if (NetworkStateUtil.isAvailable()) {
            if (App.isMainProcess()) {
                ObserverManager.getInstance().asyncRun(new SearchGameListTask());
            }
            long lastCheckTime = 0;
            // 读取上次检测的ip和检测时间
            String lastIp = "";
            // May be null when no non-loopback IPv4 address exists. Null never equals a stored IP,
            // so that case also leads to a new request.
            String localIp = getLocalIp();
            if ("RemoteService".equals(target)) {
                lastIp = getPrefString(context, "appconfigipdomain_last_ip");
                lastCheckTime = getPrefLong(context, "appconfigipdomain_last_check_time");
            } else {
                lastIp = ConfigManager.getString("appconfig", "ipdomain_last_ip", "");
                lastCheckTime = ConfigManager.getLong("appconfig", "ipdomain_last_check_time", 0L);
            }
            // lastCheckTime is stored in milliseconds and turned into whole minutes. With
            // ipCheckMinutes = 6 the limit is 6 * 60 = 360 minutes, so a check 420 minutes old is
            // redone. A stored 0 gives minutes since the epoch, far above the limit.
            long deltaMinute = (System.currentTimeMillis() / 1000 - lastCheckTime / 1000) / 60;
            // 判断网络与上次网络是否一致,并且判断是否需要重新检测,检测周期以6小时为准
            if (TextUtils.isEmpty(lastIp) || !lastIp.equals(localIp) || deltaMinute > ipCheckMinutes * 60) {
                // 请求域名解析,重新检测ip
                requestIpDomain(context, target);
                if ("RemoteService".equals(target)) {
                    putPrefString(context, "appconfigipdomain_last_ip", localIp);
                } else {
                    ConfigManager.setString("appconfig", "ipdomain_last_ip", localIp, false);
                }
            } else {
                // The cache is current, so the last answer is restored from the same store the IP
                // came from.
                if ("RemoteService".equals(target)) {
                    hasCopyright = getPrefBoolean(context, "appconfigipdomian_has_copyright");
                    clientIp = getPrefString(context, "appconfigipdomian_client_ip");
                    clientArea = getPrefString(context, "appconfigipdomian_client_area");
                    if (!hasCopyright) {
                        putPrefLong(context, "appconfigipdomain_last_check_time", 0L);
                    }
                } else {
                    hasCopyright = ConfigManager.getBoolean("appconfig", "ipdomian_has_copyright", true);
                    clientIp = ConfigManager.getString("appconfig", "ipdomian_client_ip", "");
                    clientArea = ConfigManager.getString("appconfig", "ipdomian_client_area", "");
                    if (!hasCopyright) {
                        ConfigManager.setLong("appconfig", "ipdomain_last_check_time", 0L, false);
                    }
                }
            }
        }
        // Runs whether or not the network is available.
        if (App.isMainProcess()) {
            UserManager.getShieldMgr().asyncRequestShieldData();
        }
        // A start from the widget counts as background. updateForeground later changes the flag,
        // and notifies, only when the value it computes differs.
        if (WidgetReceiver.isInitFromWidget())
            AppEnvironment.isAppForeground = false;
        else
            AppEnvironment.isAppForeground = true;
        initialized = true;
    }

    /**
     * One lock shared by every caller of setWakeLock.
     */
    private static PowerManager.WakeLock wakeLock;
    /**
     * Creates the lock on first enable and reuses it. Enable acquires without a timeout, so the
     * screen stays bright until a disable call. If creation fails the field stays null, that
     * enable does nothing, and the next enable tries again.
     */
    @SuppressLint("Wakelock")
    public static void setWakeLock(boolean enable) {
        if (enable) { // 获取屏幕常亮
            if (wakeLock == null) {
                try {
                    PowerManager pm = (PowerManager) App.getInstance().getSystemService(
                            Context.POWER_SERVICE);
                    // ON_AFTER_RELEASE keeps the screen lit a little longer after release instead
                    // of dimming at once.
                    wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "");
                    // One disable releases however many enables came before.
                    wakeLock.setReferenceCounted(false);
                } catch (Exception e) {
                    KwDebug.classicAssert(false, e);
                }
            }
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        } else { // 释放屏幕常亮

            // Disable on a lock that was never created or is not held does nothing.
            if (wakeLock != null) {
                try {
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                } catch (Exception e) {
                    KwDebug.classicAssert(false, e);
                }
            }
        }
    }

    /**
     * Below API 21 it fetches the single top task and compares its top activity's package with
     * this app. From API 21 it uses only the process importance, so appProcess must not be null
     * there, while context and activityManager go unused.
     */
    private static boolean isAppOnTop(Context context, ActivityManager activityManager, ActivityManager.RunningAppProcessInfo appProcess) {
        boolean top;
         if (Build.VERSION.SDK_INT < 21) {
             top = false;
             if (activityManager != null) {
                 List taskList = activityManager.getRunningTasks(1);
                 if (!taskList.isEmpty()) {
                     ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo)taskList.get(0);
                     ComponentName componentName = runningTaskInfo.topActivity;
                     if(componentName != null && context != null && componentName.getPackageName().equals(context.getPackageName())) {
                         top = true;
                     }
                 }
             }
         } else {
             top = (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
         }

        return top;
    }

    public static long getPrefLong(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);
        return sharedPreferences.getLong(key, 0L);
    }

    /**
     * 获得本机第一个非回环的IPv4地址
     * @return
     */
    public static String getLocalIp() {
        // Walks interfaces and their addresses in enumeration order and returns the first IPv4
        // address that is not loopback. It returns null when none is found or when listing the
        // interfaces throws SocketException.
        String retIp = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        retIp = inetAddress.getHostAddress().toString();
                        return retIp;
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    /**
     * 发通知推送回调通知
     */
    public static void postUpdateTask() {
        // Queues the refresh task on the observer manager without waiting for it.
        ObserverManager.getInstance().asyncRun(new IpDomainRefreshTask());
    }


    public static boolean getPrefBoolean(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);
        return sharedPreferences.getBoolean(key, true);
    }

    /**
     * 获取Uid
     */
    public static void fetchAppUid() {
        String uid = ConfigManager.getString("appconfig", "appuid", "");
        AppLogger.logDebugToFile("UidFetcher","appUid = "+uid);
        UidFetcher.fetchUid(uid);
    }

    public static void requestIpDomain(final Context appContext,final String target) {
        // Starts the parse task on the NET thread type and returns at once; initIpDomain saves the
        // current IP right after this call without waiting for the task.
        TaskExecutor.runThread(ThreadType.NET, new IpDomainParseTask(target, appContext));
    }

    /***
     * 获取UID
     * @return
     */
    public static String getUid() {
        // An empty or "0" uid starts a fetch but is still returned as it is; the fetch does not
        // change what this call returns.
        String uid = ConfigManager.getString("appconfig", "appuid", "");
        if (TextUtils.isEmpty(uid) || uid.equals("0")) {
            fetchAppUid();
        }
        return uid;
    }

    public static String sessionId = "";

    /**
     * Sets the id once per process to the first 8 digits of the millisecond clock, e.g.
     * 1234567890123 gives "12345678". It is synchronized so that two first callers cannot both set
     * it.
     */
    private synchronized static void initSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = String.valueOf(System.currentTimeMillis()).substring(0,
                    8);
        }
    }

    /**
     * Looks for the process named exactly like the package. Foreground means fromActivity is set
     * or isAppOnTop is true, and PageTrace.forceBackground overrides both to background.
     * OBSERVER_APP is notified only when the value flips, so repeated calls with the same state
     * post nothing.
     */
    static void updateForeground() {
        Context app = App.getInstance().getApplicationContext();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        String pkgName = app.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        if (appProcessInfos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : appProcessInfos) {
                if (processInfo.processName.equals(pkgName)) {
                    boolean isForeground = fromActivity || isAppOnTop(app, am, processInfo);
                    if (PageTrace.forceBackground) {
                        isForeground = false;
                    }
                    if (isAppForeground != isForeground) {
                        isAppForeground = isForeground;
                        if (isForeground) {
                            ObserverManager.getInstance().asyncNotify(
                                    ObserverType.OBSERVER_APP,
                                    new ForegroundNotifyTask());
                        } else {
                            ObserverManager.getInstance().asyncNotify(
                                    ObserverType.OBSERVER_APP,
                                    new BackgroundNotifyTask());
                        }
                    }
                    // Stops at the first matching process. If none matches, isAppForeground is
                    // left unchanged.
                    return;
                }
            }
        } else {
            KwDebug.classicAssert(false);
        }
    }

    private static String getAppVersion() {
        String res = null;
        Context context = App.getInstance().getApplicationContext();
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            KwDebug.classicAssert(false);
        }
        if (appInfo != null) {
            Object fake = appInfo.metaData.get("fakever");
            if (fake != null) {
                res = fake.toString();
            }
        }

        if (TextUtils.isEmpty(res)) {
            try {
                res = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                KwDebug.classicAssert(false, e);
                res = "0.0.0.0";
            }
        }
        return res;
    }

    /** Whether the device has a Meizu smart bar (Build.hasSmartBar() on those systems). */
    private static boolean hasSmartBar() {
        // Calls the static Build.hasSmartBar through reflection. Where that method does not exist
        // getMethod throws, and the result is false.
        try {
            java.lang.reflect.Method m = android.os.Build.class.getMethod("hasSmartBar");
            return ((Boolean) m.invoke(null)).booleanValue();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True for a preinstalled app or an installed update to one. A lookup failure counts as not a
     * system app.
     */
    private static boolean checkSystemApp() {
        Context context = App.getInstance().getApplicationContext();
        boolean isSystem = false;
        try {
            PackageInfo pinfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            if (((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    || ((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
                isSystem = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSystem;
    }

    /**
     * Compares with the version recorded on the first run, not the previous launch, and never
     * rewrites it. After an upgrade from 1.0 to 1.1 it therefore returns true on every later
     * start. The very first run stores appVersion and returns false.
     */
    private static boolean checkVersionChanged() {
        boolean changed = false;
        String version = ConfigManager.getString("appconfig",
                "first_inst_ver", null);
        if (TextUtils.isEmpty(version)) {
            ConfigManager.setString("appconfig",
                    "first_inst_ver", appVersion, false);
        } else {
            changed = !version.equals(appVersion);
        }
        return changed;
    }

    /**
     * Counts once per process. The first call in the main process adds one to the count stored
     * under "start_times" plus apkFileName (a stored 4 becomes 5) and caches it. Later calls
     * return the cached value, and other processes get 0. A new version or channel changes
     * apkFileName and so starts a fresh count.
     */
    private static int incrementStartCount() {
        if (startCount == 0 && App.isMainProcess()) {
            String key = "start_times" + AppEnvironment.apkFileName;
            long times = ConfigManager.getLong("appconfig", key, 0L) + 1;
            ConfigManager.setLong("appconfig", key, times, false);
            startCount = (int) times;
        }
        return startCount;
    }

    /**
     * On lookup failure it returns early, leaving isDebug, apkFileName and the other meta-data
     * fields at their previous values.
     */
    private static void loadMetaData() {
        Context context = App.getInstance().getApplicationContext();
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            KwDebug.classicAssert(false);
            return;
        }
        isDebug = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (!isDebug) {
            // A non-debuggable build is also treated as debug when the path from
            // PathUtils.getDir(0) exists.
            if (FileUtils.isExist(PathUtils.getDir(0) + "")) {
                isDebug = true;
            }
        }

        // With src "c1" the file name becomes baseName + "_c1.apk"; without src it is baseName +
        // ".apk".
        Object tmp = appInfo.metaData.get("src");
        if (tmp != null) {
            channelSrc = tmp.toString();
            apkFileName = baseName + "_" + channelSrc;
        } else {
            apkFileName = baseName;
        }
        apkFileName += ".apk";
        // Missing keys give 0 and false, the Bundle defaults for getInt and getBoolean.
        internalVersion = appInfo.metaData.getInt("internalver");
        isFormalPackage = appInfo.metaData.getBoolean("formalpackage");
        gameHallShield = appInfo.metaData.getBoolean("gamehallshield");
        // 载入svn版本
        svnInfo = appInfo.metaData.getString("svninfo");
        packTime = appInfo.metaData.getString("packtime");
    }

    public static String svnInfo = "";
    public static String packTime = "";

}
