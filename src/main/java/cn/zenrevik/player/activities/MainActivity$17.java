/*
 * Observer dispatch step that reports a completed user picture operation, passing true and the
 * file path captured at construction to the UserPicMgrObserver2 observer ob.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer2.UserPicMgrObserver2;

class MainActivity$17 extends ObserverManager.Caller<UserPicMgrObserver2> {
    final MainActivity activity;
    final String picPath;

    MainActivity$17(MainActivity activity, String path) {
        super();
        this.activity = activity;
        this.picPath = path;
    }

    @Override
    public void call() {
        ob.IUserPicMgrObserver_Completed(true, this.picPath);
    }
}
