package cn.zenrevik.player.activities;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IUserPicMgrObserver;

class MainActivity$17 extends MessageManager.Caller<IUserPicMgrObserver> {
    final MainActivity activity;
    final String picPath;

    MainActivity$17(MainActivity activity, String str) {
        super();
        this.activity = activity;
        this.picPath = str;
    }

    /**
     * Reports a completed user-picture update as a success, with the picture's file path.
     */
    @Override
    public void call() {
        ob.IUserPicMgrObserver_Completed(true, this.picPath);
    }
}
