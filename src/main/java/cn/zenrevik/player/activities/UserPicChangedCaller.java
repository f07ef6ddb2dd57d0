package cn.zenrevik.player.activities;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer2.UserPicMgrObserver2;

/**
 * Tells each UserPicMgrObserver2 the new picture URL. The listener reference is kept but not read
 * here.
 */
class UserPicChangedCaller

    extends ObserverManager.Caller<UserPicMgrObserver2>
{

    @Override
    public void call()
    {
        // Runs once for each observer, with the URL captured after a successful upload.
        ob.IUserPicMgrObserver_Changed(url);
    }

    final String url;
    final UserPicUploadListener uploadListener;

    UserPicChangedCaller(UserPicUploadListener userpicuploadlistener, String picUrl)
    {
        super();
        uploadListener = userpicuploadlistener;
        url = picUrl;
    }
}
