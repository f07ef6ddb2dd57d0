/*
 * Completes a pending launcher-shortcut broadcast once its picture is ready: it sets the icon on
 * broadcastIntent, attaches launchIntent as the shortcut target, and sends the broadcast through
 * MainActivity.
 */
package cn.zenrevik.base.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.zenrevik.base.pic.PicFinishListener;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;

final class ShortcutPicCallback implements PicFinishListener {
    final Intent broadcastIntent;
    final Intent launchIntent;

    ShortcutPicCallback(Intent broadcastIntent, Intent launchIntent) {
        this.broadcastIntent = broadcastIntent;
        this.launchIntent = launchIntent;
    }

    @Override
    public void onGetPicFinish(boolean success, String source, String localPath,
            Object target, Bitmap original) {
        // Without a local file nothing is sent, so no shortcut is installed; the success flag is
        // not consulted.
        if (TextUtils.isEmpty(localPath)) {
            return;
        }

        // A 35x35 bitmap from the cached file becomes the icon; if none can be produced the logo
        // resource is used.
        Bitmap resized = ImageCache2.getInstance().getBitmapSized(35, 35, localPath);
        if (resized != null) {
            broadcastIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, resized);
        } else {
            Parcelable icon = Intent.ShortcutIconResource.fromContext(
                    MainActivity.getInstance(), R.drawable.logo);
            broadcastIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        }

        broadcastIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        MainActivity.getInstance().sendBroadcast(broadcastIntent);
    }
}
