/*
 * Observer message carrying a Bitmap. When run, it casts its observer to UserPicMgrObserver2,
 * which throws for any other observer type, and calls IUserPicMgrObserver_ChangedXC with true and
 * the bitmap.
 */
package cn.zenrevik.player.activities;

import android.graphics.Bitmap;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.UserPicMgrObserver2;

class UserPicBitmapNotifier extends Message2
{

    @Override
    public void call()
    {
        ((UserPicMgrObserver2)ob).IUserPicMgrObserver_ChangedXC(true, bitmap);
    }

    final Bitmap bitmap;
    final MainActivity activity;

    UserPicBitmapNotifier(MainActivity mainactivity, Bitmap bitmap)
    {
        super();
        activity = mainactivity;
        this.bitmap = bitmap;
    }
}
