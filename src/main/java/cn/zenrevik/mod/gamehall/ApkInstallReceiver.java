package cn.zenrevik.mod.gamehall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.zenrevik.app.core.UserManager;

/**
 * Tells the game download manager when a package is installed or removed, so the games' buttons
 * turn to "open" or back to "install".
 */
public class ApkInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri data = intent.getData();
        String packageName = data.getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            UserManager.getGameDownloadMgr().setInstallCompleted(packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            UserManager.getGameDownloadMgr().setUninstallCompleted(packageName);
        }
    }
}
