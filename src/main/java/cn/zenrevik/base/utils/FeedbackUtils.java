package cn.zenrevik.base.utils;

import android.app.Activity;
import android.os.Build;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log.LogMgr;

/**
 * The system report: once per app version the device's facts (model, system, screen, network)
 * go to the log server as a SYS_FEED_BACK record.
 */
public final class FeedbackUtils {

    private FeedbackUtils() {
    }

    /** Whether this version has not sent its report yet. */
    public static boolean isFeedbackPending(Activity activity) {
        String sent = ConfigManager.getString("", "sys_feedback_version", "");
        return !sent.equals(String.valueOf(AppEnvironment.appVersion));
    }

    public static void sendFeedback(Activity activity) {
        StringBuilder sb = new StringBuilder();
        sb.append("MODEL:").append(Build.MANUFACTURER).append(" ").append(Build.MODEL)
                .append("|OS:").append(Build.VERSION.RELEASE)
                .append("|SDK:").append(Build.VERSION.SDK_INT)
                .append("|SCREEN:").append(ScreenUtils.screenWidth).append("x").append(ScreenUtils.screenHeight)
                .append("|DPI:").append(ScreenUtils.densityDpi)
                .append("|MEM:").append(ScreenUtils.totalMemory)
                .append("|NET:").append(NetworkStateUtil.getNetworkTypeName());
        if (LogMgr.logRealMsg("SYS_FEED_BACK", sb.toString(), 0)) {
            ConfigManager.setString("", "sys_feedback_version", String.valueOf(AppEnvironment.appVersion), false);
        }
    }
}
