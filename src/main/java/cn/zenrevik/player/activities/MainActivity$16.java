package cn.zenrevik.player.activities;

import android.graphics.Bitmap;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IUserPicMgrObserver;

class MainActivity$16 extends MessageManager.Caller<IUserPicMgrObserver> {
    final MainActivity activity;
    final Bitmap headpic_pic;

    MainActivity$16(MainActivity activity, Bitmap bitmap) {
        super();
        this.activity = activity;
        this.headpic_pic = bitmap;
    }

    /**
     * Tells the user-picture observer that the head picture changed, passing success and the new
     * bitmap.
     */
    @Override
    public void call() {
        ob.IUserPicMgrObserver_ChangedXC(true, this.headpic_pic);
    }
}
