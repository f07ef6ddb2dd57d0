/*
 * Observer message posted by PhotoUploadListener after a successful upload. It casts its observer
 * to UserPicMgrObserver2 and passes the new picture URL to IUserPicMgrObserver_Changed.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.UserPicMgrObserver2;

class UserPicChangedNotifier extends Message2
{

    @Override
    public void call()
    {
        ((UserPicMgrObserver2)ob).IUserPicMgrObserver_Changed(url);
    }

    final String url;
    final PhotoUploadListener parentListener;

    UserPicChangedNotifier(PhotoUploadListener photouploadlistener, String picUrl)
    {
        super();
        parentListener = photouploadlistener;
        url = picUrl;
    }
}
