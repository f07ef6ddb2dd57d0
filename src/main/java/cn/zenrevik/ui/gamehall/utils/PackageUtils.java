package cn.zenrevik.ui.gamehall.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cn.zenrevik.base.bean.UrlDownloadTask;

import java.io.File;

/**
 * Installs a downloaded game apk through the system installer.
 */
public class PackageUtils {

    /**
     * Opens the system installer for the task's apk. statUrl is the statistics address of a
     * silent (root) install; this path uses the installer screen, so it is not sent.
     */
    public static void install(StringBuilder statUrl, Context context, UrlDownloadTask task, int flags) {
        if (context == null || task == null || task.localPath == null) {
            return;
        }
        File apk = new File(task.localPath);
        if (!apk.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w("PackageUtils", "Unable to start installer for " + task.localPath, e);
        }
    }
}
