/*
 * Observer dispatch step that reports a changed user picture. It hands the bitmap captured at
 * construction to the UserPicMgrObserver2 observer ob, together with a true flag.
 */
package cn.zenrevik.player.activities;

import android.graphics.Bitmap;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer2.UserPicMgrObserver2;

class MainActivity$16 extends ObserverManager.Caller<UserPicMgrObserver2> {
    final MainActivity activity;
    final Bitmap headpic_pic;

    MainActivity$16(MainActivity activity, Bitmap bitmap) {
        super();
        this.activity = activity;
        this.headpic_pic = bitmap;
    }

    @Override
    public void call() {
        ob.IUserPicMgrObserver_ChangedXC(true, this.headpic_pic);
    }
}
