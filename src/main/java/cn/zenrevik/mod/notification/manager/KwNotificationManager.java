/*
 * Builds and posts the app's status-bar notifications: the ongoing playback notification with
 * media controls, throttled progress notifications for music and game downloads, and notifications
 * for game download start and APK install. Each public method turns a task or track into a
 * Notification through a private builder and posts it under a fixed id. Posting again under the
 * same id replaces what is shown, and cancelling that id removes it. Click targets come from an
 * INotificationIntentBuilder keyed by the PENDING_INTENT_* codes. The two progress paths each keep
 * their own last-post timestamp, so at most one update per five seconds reaches the system for
 * each.
 */
package cn.zenrevik.mod.notification.manager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.PlayDelegate.PlayContent;
import cn.zenrevik.service.PlayProxy.Status;

import java.io.File;

@SuppressWarnings("deprecation")
public class KwNotificationManager {
    public static final int NOTIFICATION_ID_APP_DOWNLOAD = 0X1070C;
    public static final int NOTIFICATION_ID_APP_DOWNLOAD_1 = 0X1070D;
    public static final int NOTIFICATION_ID_APP_DOWNLOAD_2 = 0X1070E;
    public static final String TAG = "DownloadNotificationManager";
    /**
     * PENDING_INTENT_* values are type codes passed to mBuilder.buildIntent, not request codes; a
     * code that the builder's switch does not handle yields a null PendingIntent.
     */
    public static final int PENDING_INTENT_PRE = 0X10706;
    public static final int PENDING_INTENT_NEXT = 0X10707;
    public static final int PENDING_INTENT_PALYING = 0X10708;
    public static final int PENDING_INTENT_LRC = 0X10709;
    public static final int PENDING_INTENT_GO_KW = 0X10705;
    public static final int PENDING_INTENT_GO_KW_DOWN = 0X1070B;
    public static final int PENDING_INTENT_GO_KW_MVDOWN = 0X107A0;
    public static final int PENDING_INTENT_GO_GAMEHALL = 0X1070A;
    public static final int PENDING_INTENT_APP_EXIT = 0x1070f;
    /**
     * One fixed slot each for the music download, the playback notification and the game download
     * progress or start notice, so every post to a slot replaces the previous one.
     */
    private static final int NOTIFICATION_ID_DOWNLOAD = 0X10702;
    private static final int NOTIFICATION_ID_PLAY = 0X10703;
    private static final int NOTIFICATION_ID_GAMEDOWNLOAD = 0X10704;
    /**
     * Minimum gap in milliseconds between two progress posts on the same path.
     */
    private static final int notify_progress_timespan = 5 * 1000;
    private final Context mContext;
    private final INotificationIntentBuilder mBuilder;
    private final NotificationManager mNotificationManager;
    /**
     * Starting at 0 means the first progress call always passes the throttle check, because the
     * current time is far more than 5000 ms after the epoch.
     */
    private long mLastMusicProgressTime = 0;
    private long mLastGameProgressTime = 0;

    /**
     * Takes the application context from the App singleton, so App must already be initialised;
     * this context is reused for every RemoteViews, resource lookup and PendingIntent built here.
     */
    public KwNotificationManager() {
        mContext = App.getInstance().getApplicationContext();
        mBuilder = new NotificationIntentBuilderImpl();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Service.NOTIFICATION_SERVICE);
    }

    /**
     * True only when "desk_lrc_click" is false, Build.MODEL contains "MI" and the system is
     * Android 4.1 or later.
     */
    private boolean isV5System() {
        // Besides the documented checks, AppEnvironment.osVersion must also be non-empty for this
        // to return true.
        return !ConfigManager.getBoolean("", "desk_lrc_click", false) && !TextUtils.isEmpty(Build.MODEL)
                && !TextUtils.isEmpty(AppEnvironment.osVersion) && Build.MODEL.contains("MI")
                && Build.VERSION.SDK_INT >= 16;
    }

    /**
     * Returns null instead of propagating OutOfMemoryError, so callers must handle a null bitmap.
     */
    private Bitmap loadBitmap(Resources r, int resourceId) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(r, resourceId);
        } catch (OutOfMemoryError e) {

        }

        return bitmap;
    }

    /**
     * If the first decode fails, requests a garbage collection and tries exactly once more; the
     * result can still be null after both attempts.
     */
    private Bitmap getBitmap(Resources r, int resourceId) {
        Bitmap bitmap = null;
        bitmap = loadBitmap(r, resourceId);
        if (bitmap == null) {
            System.gc();

            try {
                bitmap = loadBitmap(r, resourceId);
            } catch (OutOfMemoryError e1) {

            }
        }

        return bitmap;
    }

    /**
     * Fills the caller's RemoteViews with the music download state and wraps it in a non-ongoing
     * notification; returns null when task is null.
     */
    private Notification getDownLoadNotification(RemoteViews view, DownloadTask task, String msg) {
        Notification nf = null;
        if (task != null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);

            PendingIntent contentIntent = null;
            // MV downloads open a different target from audio downloads when the notification is
            // tapped.
            if (task.quality == Quality.Q_MV_HIGH || task.quality == Quality.Q_MV_LOW) {
                contentIntent = mBuilder.buildIntent(PENDING_INTENT_GO_KW_MVDOWN, mContext);
            } else {
                contentIntent = mBuilder.buildIntent(PENDING_INTENT_GO_KW_DOWN, mContext);
            }
            String music = task.music.name + "-" + task.music.artist;

            builder.setSmallIcon(R.drawable.notify_download);
            builder.setContentTitle(music);
            builder.setContentText(msg);
            builder.setOngoing(false);
            view.setTextViewText(R.id.down_state, msg);
            view.setTextViewText(R.id.down_name, music);
            // task.progress is treated as a fraction from 0 to 1 and scaled to a 1000-step bar;
            // for example 0.375 gives 375 of 1000, and the percentage line below truncates to
            // "37%".
            view.setProgressBar(R.id.down_progress_bar, 1000, (int) (1000 * task.progress), false);
            int progress = (int) (task.progress * 100);
            view.setTextViewText(R.id.down_percentage, progress + "%");
            builder.setContent(view);
            builder.setContentIntent(contentIntent);
            nf = builder.getNotification();
        }
        return nf;
    }

    /**
     * Builds the game download progress notification; the percentage comes from getProgress and is
     * then clamped to the 0 to 100 range the bar expects.
     */
    private Notification getDownloadNotification(UrlDownloadTask down) {
        Notification nf = null;
        if (down != null) {
            RemoteViews view = new RemoteViews(mContext.getPackageName(), R.layout.download_notification);
            String msg = DensityUtils.formatProgress(down.index, down.type);

            // getProgress already caps at 99, so a finished download shows 99% here; the lower
            // clamp only matters if index is negative.
            int progress = getProgress(down.index, down.type);
            if (progress < 0) {
                progress = 0;
            } else if (progress > 100) {
                progress = 100;
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            PendingIntent contentIntent = mBuilder.buildIntent(PENDING_INTENT_GO_GAMEHALL, mContext);

            builder.setSmallIcon(R.drawable.notify_download);
            // Assumes down.extra is a GameInfo; any other type throws ClassCastException.
            builder.setContentTitle(((GameInfo) down.extra).mName);
            builder.setContentText(msg);
            builder.setOngoing(false);
            view.setTextViewText(R.id.down_state, msg);
            view.setTextViewText(R.id.down_name, ((GameInfo) down.extra).mName);
            view.setProgressBar(R.id.down_progress_bar, 100, progress, false);
            view.setTextViewText(R.id.down_percentage, progress + "%");
            builder.setContent(view);
            builder.setContentIntent(contentIntent);
            nf = builder.getNotification();
        }
        return nf;
    }

    /**
     * Builds a notification whose tap opens the downloaded file at down.localPath with the APK
     * MIME type, which hands it to the package installer.
     */
    private Notification getInstallNotification(UrlDownloadTask down) {
        Notification nf = null;
        if (down != null) {
            Uri uri = null;
            PendingIntent p = null;
            String action = Intent.ACTION_VIEW;
            String url = down.localPath;
            Intent i = new Intent(action);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(new File(url));
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            // The PendingIntent is built from MainActivity's instance, which must exist at this
            // point, and uses the app_name string resource id as its request code; FLAG_ONE_SHOT
            // lets it fire only once.
            p = PendingIntent.getActivity(MainActivity.getInstance().getBaseContext(), R.string.app_name, i, PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            builder.setSmallIcon(R.drawable.notification_icon);
            builder.setContentTitle("点击安装 " + ((GameInfo) down.extra).mName);
            builder.setTicker("点击安装   " + ((GameInfo) down.extra).mName);
            builder.setContentText(((GameInfo) down.extra).mDesc);
            builder.setContentIntent(p);
            builder.setAutoCancel(true);
            nf = builder.getNotification();
        }
        return nf;
    }

    @SuppressLint({"NewApi", "NewApi"})
    private Notification getPlayNotification(Bitmap bitmap, String song, String singer, String tickerText) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);

        /* 构建点击intent */
        PendingIntent contentIntent = mBuilder.buildIntent(PENDING_INTENT_GO_KW, mContext);
        PendingIntent pdPre = mBuilder.buildIntent(PENDING_INTENT_PRE, mContext);
        PendingIntent pdNext = mBuilder.buildIntent(PENDING_INTENT_NEXT, mContext);
        PendingIntent pdPalying = mBuilder.buildIntent(PENDING_INTENT_PALYING, mContext);
        PendingIntent pdLrc = mBuilder.buildIntent(PENDING_INTENT_LRC, mContext);
        PendingIntent pdAppExit = mBuilder.buildIntent(PENDING_INTENT_APP_EXIT, mContext);

        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setContentTitle(song);
        builder.setContentText(singer);
        // The ticker is set only while EntryActivity is resumed and the text is non-empty.
        if (EntryActivity.isEntryResumed() && !TextUtils.isEmpty(tickerText)) {
            builder.setTicker(tickerText);
        }
        builder.setContentIntent(contentIntent);
        builder.setOngoing(true);

        Status status = UserManager.getPlayer().getStatus();
        PlayContent content = UserManager.getPlayer().getContentType();

        RemoteViews view;
        /******************************* 3.0 or more *********************************/
        boolean isDeskLrcEnable = ConfigManager.getBoolean("", "desk_lrc_enable", BitmapSizeUtils.isEnabled(ConfigKey.DESK_IRC));
        // Below API 11 no custom view is attached, so the notification shows only the title, text
        // and icon.
        if (Build.VERSION.SDK_INT >= 11) {
            view = new RemoteViews(mContext.getPackageName(), R.layout.statusbar);

            // Falls back to a bundled default picture when no bitmap is given, and that fallback
            // itself may be null under memory pressure.
            view.setImageViewBitmap(R.id.albumart, bitmap == null
                    ? getBitmap(mContext.getResources(), R.drawable.notification_default_music_pic) : bitmap);

            view.setTextViewText(R.id.trackname, song);
            view.setTextViewText(R.id.artistalbum, singer);

            // While playing, the button shows the pause icon, and in every other status it shows
            // the play icon.
            view.setImageViewResource(R.id.playpause, (Status.PLAYING == status) ? R.drawable.nowplaypause_normal : R.drawable.nowplayplay_normal);

            // The tag is visible only with a real bitmap and a status other than INIT or STOP; a
            // null bitmap hides it even while playing.
            if ((Status.INIT != status) && (Status.STOP != status) && (null != bitmap)) {
                view.setViewVisibility(R.id.kw_tag, View.VISIBLE);
            } else {
                view.setViewVisibility(R.id.kw_tag, View.GONE);
            }

            // The desktop-lyrics button is hidden on devices matched by isV5System and for KSING
            // content; otherwise its icon reflects the current lyrics setting.
            if (isV5System() || content == PlayContent.KSING) {
                view.setViewVisibility(R.id.desk_lrc_control, View.GONE);
            } else {
                view.setViewVisibility(R.id.desk_lrc_control, View.VISIBLE);
                view.setImageViewResource(R.id.desk_lrc_control, (isDeskLrcEnable) ? R.drawable.desk_lrc_on : R.drawable.desk_lrc_off);
            }

            // The compact layout binds no previous-track action; only the expanded view below
            // does.
            view.setOnClickPendingIntent(R.id.playpause, pdPalying);
            view.setOnClickPendingIntent(R.id.next, pdNext);
            view.setOnClickPendingIntent(R.id.desk_lrc_control, pdLrc);
            // 退出按钮
            view.setOnClickPendingIntent(R.id.notification_exit_button, pdAppExit);

            builder.setContent(view);
            builder.setContentIntent(contentIntent);
        }
        // The notification is built before the expanded view exists, so the big view is set on the
        // Notification object directly rather than through the builder.
        Notification notification = builder.getNotification();
        /******************************* 4.1 or more *********************************/
        if (Build.VERSION.SDK_INT >= 16) {
            view = new RemoteViews(mContext.getPackageName(), R.layout.big_statusbar);
            view.setImageViewBitmap(R.id.albumart, bitmap == null
                    ? getBitmap(mContext.getResources(), R.drawable.notification_default_music_pic) : bitmap);

            view.setTextViewText(R.id.trackname, song);
            view.setTextViewText(R.id.artistalbum, singer);

            view.setImageViewResource(R.id.playpause, (Status.PLAYING == status) ? R.drawable.nowplaypause_normal : R.drawable.nowplayplay_normal);

            if ((Status.INIT != status) && (Status.STOP != status) && (null != bitmap)) {
                view.setViewVisibility(R.id.kw_tag, View.VISIBLE);
            } else {
                view.setViewVisibility(R.id.kw_tag, View.GONE);
            }

            if (isV5System() || content == PlayContent.KSING) {
                view.setViewVisibility(R.id.desk_lrc_control, View.GONE);
            } else {
                view.setViewVisibility(R.id.desk_lrc_control, View.VISIBLE);
                view.setImageViewResource(R.id.desk_lrc_control, (isDeskLrcEnable) ? R.drawable.desk_lrc_on : R.drawable.desk_lrc_off);
            }

            view.setOnClickPendingIntent(R.id.prev, pdPre);
            view.setOnClickPendingIntent(R.id.playpause, pdPalying);
            view.setOnClickPendingIntent(R.id.next, pdNext);
            view.setOnClickPendingIntent(R.id.desk_lrc_control, pdLrc);
            // 退出按钮
            view.setOnClickPendingIntent(R.id.notification_exit_button, pdAppExit);
            // Setting the expanded view this way needs API 16, which the enclosing check
            // guarantees.
            notification.bigContentView = view;
            notification.contentIntent = contentIntent;
        }

        return notification;
    }

    /**
     * Integer percentage of curSize out of totalSize, truncated and capped at 99; for example 250
     * of 1000 gives 25, 1000 of 1000 gives 100 and becomes 99, and a total of 0 gives 0.
     */
    private int getProgress(long curSize, long totalSize) {
        int progress = 0;
        if (totalSize != 0) {
            progress = (int) (curSize * 100 / totalSize);
        }
        // The cap keeps the bar from reading 100% while the download is still being reported as in
        // progress.
        if (progress >= 100) {
            progress = 99;
        }
        return progress;
    }

    /**
     * One-off auto-cancelling notice for a game download that has just started; a tap opens the
     * game hall.
     */
    private Notification getStartDownloadNotification(UrlDownloadTask down) {
        Notification nf = null;
        if (down != null) {
            PendingIntent p = mBuilder.buildIntent(PENDING_INTENT_GO_GAMEHALL, mContext);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            builder.setSmallIcon(R.drawable.notification_icon);
            builder.setContentTitle("开始下载  " + ((GameInfo) down.extra).mName);
            builder.setContentText(((GameInfo) down.extra).mDesc);
            builder.setContentIntent(p);
            builder.setTicker("开始下载  " + ((GameInfo) down.extra).mName);
            builder.setAutoCancel(true);
            nf = builder.getNotification();
        }
        return nf;
    }

    /**
     * Optionally cancels the id first so the new notification is posted fresh rather than updated
     * in place; any exception from posting is discarded.
     */
    private void notify(int id, Notification notification, boolean isReplace) {
        if (isReplace) {
            clearNotifcation(id);
        }
        try {
            mNotificationManager.notify(id, notification);
        } catch (Exception e) {

        }
    }

    /**
     * Posts a notification that carries only a ticker to the music download slot, then cancels
     * that slot at once, so nothing stays in the shade afterwards.
     */
    private void notifyOnlyTicker(String text) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setTicker(text);
        // An empty Intent serves as the content intent, so tapping opens nothing specific.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), 0);
        builder.setContentIntent(contentIntent);
        this.notify(NOTIFICATION_ID_DOWNLOAD, builder.getNotification(), true);
        clearNotifcation(NOTIFICATION_ID_DOWNLOAD);
    }

    /**
     * 这将清理所有的可取消通知。 所有通知文本都将被删除，传入的通知的状态栏上一个标志也被删除，设备将不会有振动或闪烁。
     */
    public void clearAllNotfication() {
        try {
            mNotificationManager.cancelAll();
        } catch (Throwable e) {

        }
    }

    /**
     * Removes only the shared progress or start notice; install notifications use each game's own
     * id and are not affected.
     */
    public void clearGameDownload() {
        mNotificationManager.cancel(NOTIFICATION_ID_GAMEDOWNLOAD);
    }

    public void clearNotifcation(int iconId) {
        mNotificationManager.cancel(iconId);
    }

    public void installGameDownload(UrlDownloadTask task) {
        if (task != null) {
            Notification nf = getInstallNotification(task);
            if (nf != null) {
                // Uses the game's mId as the notification id, so each game gets its own install
                // notice, separate from NOTIFICATION_ID_GAMEDOWNLOAD.
                mNotificationManager.notify(((GameInfo) task.extra).mId, nf);
            }
        }
    }

    /**
     * Posts the music download notification without throttling; sendRunningNotification is the
     * throttled caller. A null task produces no notification and nothing is posted.
     */
    public void refrushNotification(RemoteViews view, DownloadTask down, String msg) {
        Notification nf = this.getDownLoadNotification(view, down, msg);
        if (nf != null) {
            try {
                mNotificationManager.notify(NOTIFICATION_ID_DOWNLOAD, nf);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancel, error, finish and pause all simply remove the music download slot.
     */
    public void sendCancelNotification(DownloadTask down) {
        clearNotifcation(NOTIFICATION_ID_DOWNLOAD);
    }

    public void sendErrorNotification(DownloadTask down) {
        clearNotifcation(NOTIFICATION_ID_DOWNLOAD);
    }

    public void sendFailNotification(DownloadTask down) {
        if (down != null) {
            // Formats the ticker as name-artist followed by a fixed suffix.
            String ticker = (down.music.name + "-") + down.music.artist + " 下载失败";

            notifyOnlyTicker(ticker);
        }
    }

    public void sendFinishNotification(DownloadTask down) {
        clearNotifcation(NOTIFICATION_ID_DOWNLOAD);
    }

    public void sendPauseNotification(DownloadTask down) {
        clearNotifcation(NOTIFICATION_ID_DOWNLOAD);
    }

    /**
     * Throttled to one post every five seconds; down must be non-null once the window has passed,
     * because down.music is read.
     */
    public void sendRunningNotification(DownloadTask down) {
        long now = System.currentTimeMillis();
        // For example, calls at 0 s, 3 s and 6 s after a post lead to posts only at 0 s and 6 s.
        if (now - mLastMusicProgressTime >= notify_progress_timespan) {
            /* 下载百分比 */
            String msg = DensityUtils.formatProgress(down.music.downloadedSize, down.music.fileSize);
            // A new RemoteViews is created for each post, so no view state carries over from the
            // last update.
            RemoteViews view = new RemoteViews(mContext.getPackageName(), R.layout.download_notification);
            this.refrushNotification(view, down, msg);
            mLastMusicProgressTime = now;
        }
    }

    public void sendWaitStartNotification(DownloadTask down) {

    }

    /**
     * KSING content uses the player's head picture and all other content uses the lyrics manager's
     * picture; a null track shows the default title with no bitmap.
     */
    public void showNotification(IContent track, String msg) {
        Bitmap bitmap = null;
        Notification notification = null;

        PlayContent content = UserManager.getPlayer().getContentType();

        if (content == PlayContent.KSING) {
            bitmap = UserManager.getPlayer().getKSingHeadPic();
        } else {
            bitmap = UserManager.getLyricsMgr().getHeadPic();
        }

        if (track == null) {
            notification = getPlayNotification(null, mContext.getString(R.string.notification_default), "", msg);
        } else {
            notification = getPlayNotification(bitmap, track.getName(), track.getSonger(), msg);
        }
        if (notification != null) {
            try {
                mNotificationManager.notify(NOTIFICATION_ID_PLAY, notification);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Promotes the service to the foreground using the default playback notification under
     * NOTIFICATION_ID_PLAY, so later showNotification calls update that same notification.
     */
    public void startForegroundNotify(Service service) {
        if (service != null) {
            System.out.println(1);
            Notification nf = getPlayNotification(null, mContext.getString(R.string.notification_default), "", "听音乐  用乐享");
            if (nf == null) {
                System.out.println(2);
            } else {
                try {
                    service.startForeground(NOTIFICATION_ID_PLAY, nf);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 开始下载游戏时，更新对应的通知栏
     */
    public void startGameDownload(UrlDownloadTask down) {
        if (down != null) {
            Notification nf = getStartDownloadNotification(down);
            if (nf != null) {
                mNotificationManager.notify(NOTIFICATION_ID_GAMEDOWNLOAD, nf);
            }
        }
    }

    /**
     * 更新游戏下载进度
     */
    public void updateGameDownloadProgress(UrlDownloadTask down) {
        long now = System.currentTimeMillis();
        // The throttle applies before the null check, and the timestamp moves only when down is
        // non-null, so a null task does not use up the window.
        if (now - mLastGameProgressTime >= notify_progress_timespan) {
            if (down != null) {
                Notification nf = getDownloadNotification(down);
                if (nf != null) {
                    mNotificationManager.notify(NOTIFICATION_ID_GAMEDOWNLOAD, nf);
                }
                mLastGameProgressTime = now;
            }
        }
    }
}
