/*
 * Observer message that reports IUserPicMgrObserver_Completed with true and the path part of its
 * Uri, read when it runs, so uri must be non-null.
 */
package cn.zenrevik.player.activities;

import android.net.Uri;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.UserPicMgrObserver2;

class UserPicUriNotifier extends Message2
{

    @Override
    public void call()
    {
        ((UserPicMgrObserver2)ob).IUserPicMgrObserver_Completed(true, uri.getPath());
    }

    final MainActivity activity;
    final Uri uri;

    UserPicUriNotifier(MainActivity mainactivity, Uri uri)
    {
        super();
        activity = mainactivity;
        this.uri = uri;
    }
}
