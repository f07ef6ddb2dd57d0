/*
 * Maps each KwNotificationManager.PENDING_INTENT_* code to a PendingIntent. Screen targets open
 * EntryActivity or GameHallActivity, while player controls, desktop lyrics and app exit send
 * broadcasts with fixed action strings. Every case uses FLAG_UPDATE_CURRENT, so a later call with
 * an equal intent updates the existing PendingIntent.
 */
package cn.zenrevik.mod.notification.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.ui.gamehall.GameHallActivity;

public class NotificationIntentBuilderImpl implements
        INotificationIntentBuilder {

    /**
     * Returns null for any code without a case.
     */
    @Override
    public PendingIntent buildIntent(int type, Context context) {
        Intent intent = null;
        PendingIntent p = null;
        switch (type) {
            case KwNotificationManager.PENDING_INTENT_GO_KW:
                intent = new Intent(context, EntryActivity.class);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setAction(Intent.ACTION_MAIN);
                // Request code 1, together with the MAIN action and LAUNCHER category, keeps this
                // intent apart from the other EntryActivity intents, which use code 0.
                p = PendingIntent.getActivity(context, 1, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case KwNotificationManager.PENDING_INTENT_PRE:
                // Broadcasts are told apart by their action strings, so they can share request
                // code 0.
                intent = new Intent("kuwo.play.pre");
                p = PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case KwNotificationManager.PENDING_INTENT_NEXT:
                intent = new Intent("kuwo.play.next");
                p = PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case KwNotificationManager.PENDING_INTENT_PALYING:
                intent = new Intent("kuwo.play.playing");
                p = PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case KwNotificationManager.PENDING_INTENT_LRC:
                intent = new Intent("kuwo.desklrc.enable");
                p = PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case KwNotificationManager.PENDING_INTENT_GO_KW_DOWN:
                intent = new Intent(context, EntryActivity.class);
                // The DOWN and MVDOWN intents differ only in their extras, which PendingIntent
                // matching ignores, so with FLAG_UPDATE_CURRENT the latest call's extras replace
                // the earlier ones.
                intent.putExtra("cn.zenrevik.notification.downing", true);
                p = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case KwNotificationManager.PENDING_INTENT_GO_KW_MVDOWN:
                intent = new Intent(context, EntryActivity.class);
                intent.putExtra("cn.zenrevik.notification.mvdowning", true);
                p = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case KwNotificationManager.PENDING_INTENT_GO_GAMEHALL:
                intent = new Intent(context, GameHallActivity.class);
                // NEW_TASK is needed because the context may not be an Activity; BROUGHT_TO_FRONT
                // is added along with it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // The fixed entry_source value lets GameHallActivity tell that it was opened from
                // a notification.
                intent.putExtra("entry_source", "7");
                p = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            // 退出程序
            case KwNotificationManager.PENDING_INTENT_APP_EXIT:
                intent = new Intent("kuwo.app.exit");
                p = PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            default:
                break;
        }
        return p;
    }
}
