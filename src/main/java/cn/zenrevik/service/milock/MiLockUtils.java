package cn.zenrevik.service.milock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.zenrevik.base.config.ConfigManager;

import java.util.List;

/**
 * The system lock-screen music service some phones offer: when the phone has one (a service for
 * ACTION_MILOCK) and the lock_screen setting is on, it shows the player on the lock screen
 * instead of the player's own lock screen.
 */
public final class MiLockUtils {
    static final String ACTION_MILOCK = "cn.zenrevik.player.action.MILOCK";

    private MiLockUtils() {
    }

    private static Context appContext;

    private static Intent serviceIntent(Context context) {
        // The service lives in the phone's own package; the app's package (which has none) when
        // the phone has no such service.
        Intent intent = new Intent(ACTION_MILOCK);
        ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
        return intent.setPackage(service != null ? service.serviceInfo.packageName : context.getPackageName());
    }

    public static boolean isSupportXiaoMiLockScreen() {
        Context context = appContext;
        if (context == null) {
            context = cn.zenrevik.player.App.getInstance().getApplicationContext();
        }
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(serviceIntent(context), 0);
        return services != null && !services.isEmpty();
    }

    public static boolean isUseXiaoMiLockScreen() {
        return ConfigManager.getBoolean("", "lock_screen", false) && isSupportXiaoMiLockScreen();
    }

    public static void startMiLockService(Context context) {
        appContext = context.getApplicationContext();
        if (isSupportXiaoMiLockScreen()) {
            context.startService(serviceIntent(context));
        }
    }

    public static void stopMiLockService(Context context) {
        appContext = context.getApplicationContext();
        context.stopService(serviceIntent(context));
    }
}
