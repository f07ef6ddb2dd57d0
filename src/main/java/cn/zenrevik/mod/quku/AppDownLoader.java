package cn.zenrevik.mod.quku;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;

/**
 * Downloads the install package of an app, game or app ad from the library through the system
 * download manager, which shows the progress and offers the package when done.
 */
public class AppDownLoader {

    private final Activity activity;

    private AppDownLoader(Activity activity) {
        this.activity = activity;
    }

    public static AppDownLoader create(Activity activity) {
        return new AppDownLoader(activity);
    }

    public void downApp(BaseQukuItem item) {
        if (item == null || activity == null) {
            return;
        }
        String url = item.getUrl();
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.show("下载地址无效");
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils2.show("当前网络不可用");
            return;
        }
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        String name = TextUtils.isEmpty(item.getName()) ? "app" : item.getName();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + ".apk");
        manager.enqueue(request);
        ToastUtils2.show("开始下载" + name);
    }
}
