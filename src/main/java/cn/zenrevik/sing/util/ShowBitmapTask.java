/*
 * Message that carries a bitmap found by PicFinderTask. When called, it asks that task's switcher
 * to animate the bitmap in if the player is playing.
 */
package cn.zenrevik.sing.util;

import android.graphics.Bitmap;

import cn.zenrevik.observer.VersionedMessage;

class ShowBitmapTask extends VersionedMessage
{

    final Bitmap bitmap;
    final PicFinderTask owner;

    ShowBitmapTask(PicFinderTask picfindertask, Bitmap bitmap1)
    {
        owner = picfindertask;
        bitmap = bitmap1;
    }

    @Override
    public void call()
    {
        WorkPicSwitcher.callShowBitmapIfPlaying(owner.owner, bitmap);
    }
}
