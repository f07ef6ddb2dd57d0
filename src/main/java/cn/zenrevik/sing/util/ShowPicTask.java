/*
 * Message for the first loaded picture. It shows the bitmap if the player is playing, stores its
 * index as the switcher's position, and starts the timer that drives later switches.
 */
package cn.zenrevik.sing.util;

import android.graphics.Bitmap;

import cn.zenrevik.observer.VersionedMessage;

class ShowPicTask extends VersionedMessage
{

    final Bitmap bitmap;
    final WorkPicSwitcher owner;
    final int index;

    ShowPicTask(WorkPicSwitcher workpicswitcher, Bitmap bitmap1, int i)
    {
        owner = workpicswitcher;
        bitmap = bitmap1;
        index = i;
    }

    @Override
    public void call()
    {
        WorkPicSwitcher.callShowBitmapIfPlaying(owner, bitmap);
        owner.index = index;
        owner.startTimer();
    }
}
