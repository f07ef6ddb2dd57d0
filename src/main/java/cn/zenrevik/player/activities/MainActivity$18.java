/*
 * Reports a completed user picture operation to the UserPicMgrObserver2 observer ob. The path
 * comes from the stored Uri and is read only when call runs, not at construction.
 */
package cn.zenrevik.player.activities;

import android.net.Uri;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer2.UserPicMgrObserver2;

class MainActivity$18 extends ObserverManager.Caller<UserPicMgrObserver2> {
    final MainActivity activity;
    final Uri photoUri;

    MainActivity$18(MainActivity activity, Uri uri) {
        super();
        this.activity = activity;
        this.photoUri = uri;
    }

    @Override
    public void call() {
        ob.IUserPicMgrObserver_Completed(true, this.photoUri.getPath());
    }
}
