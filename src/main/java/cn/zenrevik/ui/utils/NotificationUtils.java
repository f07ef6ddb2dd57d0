/*
 * Wraps the platform NotificationManager to post and cancel the app's notifications: a download
 * notice with a progress bar, push messages that show a big picture when one is supplied, and
 * plain text notices. Posting with an id that is already showing replaces the earlier
 * notification. The push, feedback and text paths all post under NOTIFICATION_ID_REALPUSH, so each
 * new one of those replaces the last. notifyPushMsg chooses between the big-picture layout and
 * sendNotifyNoPic, falls back to text whenever the picture cannot be used, and reports the path
 * taken through PushHandler. Errors while posting are caught and dropped, so callers get no
 * failure signal.
 */
package cn.zenrevik.ui.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.app.Notification.Builder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.push.PushHandler;
import cn.zenrevik.mod.push.PushMsgBody;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackItem;

/**
 * The lint check for newer APIs is suppressed for the whole class; the only version check in it is
 * the API 16 test in notifyPushMsg.
 */
@SuppressLint("NewApi")
public class NotificationUtils {
    /**
     * Consecutive ids, one per kind of notification. Posting again with the same id updates that
     * notification instead of adding a new one.
     */
    public static final int NOTIFICATION_ID_PLAY = 67329;
    public static final int NOTIFICATION_ID_DOWNLOAD = 67330;
    public static final int NOTIFICATION_ID_LOGIN = 67331;
    public static final int NOTIFICATION_ID_WIFISHARE = 67332;
    public static final int NOTIFICATION_ID_PUSHMSG_PLIST = 67333;
    public static final int NOTIFICATION_ID_PUSHMSG_SONG = 67334;
    public static final int NOTIFICATION_ID_PUSHMSG_SKIN = 67335;
    public static final int NOTIFICATION_ID_PUSHMSG_ALBUM = 67336;
    public static final int NOTIFICATION_ID_REALPUSH = 67337;
    //下载游戏时发送的通知
    public static final int NOTIFICATION_ID_DOWNLOAD_GAME = 67338;

    public static final boolean DEBUG = false;

    public static void cancel(Context context, int id) {
        // Removes the notification with this id, if one is showing.
        NotificationManager nm = getNotificationManager(context);
        nm.cancel(id);
    }


    /**
     * 显示下载通知
     */
    public static Builder notifyDownLoad(Context context, int id, String title, String content, boolean firstPrompt, String firstPrompt2, int progress, PendingIntent pi) {
        Builder builder = new Builder(context);
        builder.setSmallIcon(R.drawable.notify_download);
        // The large icon is set only when the resource decodes. A null result after an
        // out-of-memory error leaves just the small icon.
        if (getBitmap(context.getResources(), R.drawable.notify_download_big) != null)
            builder.setLargeIcon(getBitmap(context.getResources(), R.drawable.notify_download_big));
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setTicker(firstPrompt2);
        builder.setContentIntent(pi);
        // The bar's maximum is 100 and it turns indeterminate when progress is 0: 0 shows a moving
        // bar, while 45 shows 45%.
        builder.setProgress(100, progress, progress == 0);
        builder.setOngoing(false);
        // When firstPrompt is true, any notification with this id is cancelled before posting. The
        // builder is returned so the caller can change and repost it.
        notify(context, id, builder.build(), firstPrompt);
        return builder;
    }

    /**
     * Optionally cancels the existing notification with the id, then posts. Exceptions from the
     * posting call are swallowed, while the cancel step runs outside the try.
     */
    public static void notify(Context context, int id, Notification n, boolean cancelBefore) {
        if (cancelBefore) {
            cancel(context, id);
        }
        try {
            NotificationManager nn = getNotificationManager(context);
            nn.notify(id, n);
        } catch (Exception e) {
        }
    }


    public static void notifyContentPushMsg(Context ctx, PendingIntent intent, ContentFeedbackItem feedbackItem, boolean slient) {
        // A null item posts nothing; otherwise its content goes out under a fixed title and
        // honours the silent flag.
        if (feedbackItem != null) {
            String content = feedbackItem.getrContent();
            sendFeedbackNotify(ctx, intent, content, "您要的歌在这里哦~", slient);
        }
    }


    public static void notifyPushMsg(Context context, PendingIntent intent, PushMsgBody pushBody, boolean isSlient, Bitmap bmp) {
        if (pushBody == null) {
            return;
        }
        String msg = pushBody.getmText();
        String title = pushBody.getmNtitle();
        long msgId = pushBody.getmMsgID();
        // Below API 16 the big content view is not used, so the text form is posted. The lost
        // picture is logged only when the message carried an http picture.
        if (Build.VERSION.SDK_INT < 16) {// API 16以下不显示大图
            if (hasPic(pushBody)) {
                PushHandler.sendABPushLog("NO_PIC_LITTLE", msgId, "little 16");
            }
            sendNotifyNoPic(context, intent, msg, title, isSlient);
            return;
        }

        // A missing bitmap takes the same text fallback, with its own log reason.
        if (bmp == null) {
            if (hasPic(pushBody)) {
                PushHandler.sendABPushLog("NO_PIC_LITTLE", msgId, "null bmp");
            }
            sendNotifyNoPic(context, intent, msg, title, isSlient);
        } else {//API 16及以上有图时显示大图
            try {
                // The big layout carries the picture, title and message, while the builder's title
                // and text remain for the collapsed view.
                RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.big_push_notification);

                bigView.setImageViewBitmap(R.id.push_noti_img, bmp);

                bigView.setTextViewText(R.id.push_title, title);
                bigView.setTextViewText(R.id.push_message, msg);

                Builder builder = new Builder(context);
                builder.setContentTitle(title).setContentText(msg)
                        .setSmallIcon(R.drawable.icon)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setWhen(System.currentTimeMillis());
                Notification notification = builder.build();
                // bigContentView is assigned on the built Notification after build, so the
                // builder's standard collapsed content is kept alongside it.
                notification.bigContentView = bigView;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.contentIntent = intent;

                NotificationManager notificationManager = getNotificationManager(context);
                // Silent still vibrates; non-silent adds the default sound as well.
                if (isSlient) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                } else {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }
                notificationManager.notify(NOTIFICATION_ID_REALPUSH,
                        notification);
                PushHandler.sendABPushLog("HAS_PIC", msgId);
            } catch (Throwable e) {
                if (hasPic(pushBody)) {
                    PushHandler.sendABPushLog("NO_PIC", msgId, "RemoteException");
                }
                sendNotifyNoPic(context, intent, msg, title, isSlient);
            }
        }
    }

    private static boolean hasPic(PushMsgBody pushBody) {
        return pushBody != null && !TextUtils.isEmpty(pushBody.getmPic()) && pushBody.getmPic().toLowerCase().startsWith("http://");
    }

    /**
     * 发送纯文本反馈通知
     */
    public static void sendFeedbackNotify(Context context, PendingIntent intent, String content, String title, boolean isSlient) {
        try {
            // The title falls back to a fixed name when it is empty or exactly def. The comparison
            // is case-sensitive on title, so DEF is kept.
            if (TextUtils.isEmpty(title) || "def".toLowerCase().equals(title)) {
                title = "SoundBox";
            }
            Builder builder = new Builder(context);
            builder.setContentTitle(title).setContentText(content)
                    .setSmallIcon(R.drawable.icon)
                    .setWhen(System.currentTimeMillis()).setContentIntent(intent);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager = getNotificationManager(context);
            // Unlike sendNotifyNoPic, silent here means no default sound and no vibration.
            if (!isSlient) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            notificationManager.notify(
                    NotificationUtils.NOTIFICATION_ID_REALPUSH, notification);
        } catch (Throwable e) {
        }
    }

    /**
     * 发送纯文本通知
     */
    public static void sendNotifyNoPic(Context context, PendingIntent intent, String content, String title, boolean isSlient) {
        try {
            // Same title fallback as sendFeedbackNotify: an empty title or exactly def is
            // replaced, and other spellings are kept.
            if (TextUtils.isEmpty(title) || "def".toLowerCase().equals(title)) {
                title = "SoundBox";
            }
            Builder builder = new Builder(context);
            builder.setContentTitle(title).setContentText(content)
                    .setSmallIcon(R.drawable.icon)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(intent);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            NotificationManager notificationManager = getNotificationManager(context);
            // Silent still vibrates; otherwise both sound and vibration play.
            if (isSlient) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            } else {
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            // Uses the same id as the push path, so a text notice replaces a showing big-picture
            // push.
            notificationManager.notify(
                    NotificationUtils.NOTIFICATION_ID_REALPUSH, notification);
        } catch (Throwable e) {
        }
    }


    public static NotificationManager getNotificationManager(Context context) {
        // Looked up on every post and cancel; no manager is kept between calls.
        return (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 加载图片
     */
    private static Bitmap loadBitmap(Resources res, int resId) {
        Bitmap bmp = null;
        try {
            // An out-of-memory error while decoding is caught here and gives null, as does a
            // resource that cannot be decoded.
            bmp = BitmapFactory.decodeResource(res, resId);
        } catch (OutOfMemoryError e) {
        }
        return bmp;
    }


    /**
     * 读取图片，内存不足时重试一次
     *
     * @param res   资源
     * @param resId 图片资源id
     */
    private static Bitmap getBitmap(Resources res, int resId) {
        Bitmap bmp = null;
        try {
            // Returns whatever loadBitmap gives, which is null when the resource could not be
            // loaded.
            bmp = loadBitmap(res, resId);
        } catch (OutOfMemoryError e) {
            try {
                bmp = loadBitmap(res, resId);
            } catch (OutOfMemoryError ex) {
                return null;
            }
        }
        return bmp;
    }
}
