/*
 * Handles a broadcast carrying a DownloadManager id by mapping the id to a package name and
 * opening the package installer on the downloaded APK. Ids that MVController knows are handled
 * first and end processing. Other ids are looked up in the bundle-app record. When the app is
 * running the lookup goes through the live manager; otherwise the stored record is loaded
 * directly. The matched entry is removed and saved, so a repeated broadcast for the same id finds
 * nothing.
 */
package cn.zenrevik.mod.bundleapp;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.nowplay.MVController;

import java.io.File;

public class BundleAppReceiver extends BroadcastReceiver
{

    public BundleAppReceiver()
    {
    }

    /**
     * Returns true whenever MVController yields a package name, even if launching the installer
     * then fails, so onReceive stops there. The APK path comes from PathUtils.getDir(17) plus
     * packageName.apk.
     */
    private boolean installMvBaofeng(Context context, long downloadId)
    {
        String packageName = null;
        try
        {
            packageName = MVController.getDownPackName(downloadId);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        if(packageName == null)
            return false;
        try
        {
            EventStatistics.sendEvent(App.getInstance(), "Down_Baofeng_Success_Event", "\u4E0B\u8F7D\u66B4\u98CE\u6210\u529F");
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String apkDir = PathUtils.getDir(17);
            StringBuilder sb = (new StringBuilder()).append(apkDir).append(packageName).append(".apk");
            intent.setDataAndType(Uri.fromFile(new File(sb.toString())), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
        return true;
    }

    @TargetApi(9)
    public void onReceive(Context context, Intent intent)
    {
        if(Build.VERSION.SDK_INT < 9)
            return;
        // Gets -1 when the extra is absent.
        long downloadId = intent.getLongExtra("extra_download_id", -1L);
        String packageName = null;
        if(installMvBaofeng(context, downloadId))
            return;
        // When the app runs, the live manager holds the record in memory, so the lookup and the
        // save go through it and its copy stays current.
        boolean flag = App.isRunning();
        if(flag)
        {
            packageName = UserManager.getBundleAppMgr().getPackageName(downloadId, true);
            UserManager.getBundleAppMgr().saveUserInfo();
        } else
        {
            // Not running in the app's process: read the stored download list directly
            BundleAppUserInfo bundleappuserinfo = BundleAppUserInfo.createFromCfgFile(context);
            if(bundleappuserinfo != null)
            {
                packageName = bundleappuserinfo.getPackgeName(downloadId, true);
                bundleappuserinfo.saveToCfgFile(context);
            }
        }
        // Ids with no recorded bundle-app download end here without opening anything.
        if(TextUtils.isEmpty(packageName))
            return;
        try
        {
            if(App.isRunning())
            {
                String logText = (new StringBuilder()).append("downloadsuc:").append(packageName).toString();
                StatLogger.logEventWithLevel(LogEvent.BUNDLE_APP.name(), logText, 900);
            }
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
        try
        {
            Intent installIntent = new Intent("android.intent.action.VIEW");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Uses the same path the download was written to, built by buildApkFilePath.
            String apkPath = BundleAppMgrImpl.buildApkFilePath(packageName);
            installIntent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
            context.startActivity(installIntent);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
