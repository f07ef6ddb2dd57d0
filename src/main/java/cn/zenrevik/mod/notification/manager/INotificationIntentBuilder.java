package cn.zenrevik.mod.notification.manager;

import android.app.PendingIntent;
import android.content.Context;

/**
 * Makes the PendingIntent behind a notification or one of its buttons, for a
 * KwNotificationManager.PENDING_INTENT_* type.
 */
public interface INotificationIntentBuilder {
    PendingIntent buildIntent(int type, Context context);
}
