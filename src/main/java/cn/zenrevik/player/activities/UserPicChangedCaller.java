package cn.zenrevik.player.activities;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IUserPicMgrObserver;

/**
 * Tells each IUserPicMgrObserver the new picture URL. The listener reference is kept but not read
 * here.
 */
class UserPicChangedCaller

    extends MessageManager.Caller<IUserPicMgrObserver>
{

    @Override
    public void call()
    {
        // Runs once for each observer, with the URL captured after a successful upload.
        ob.IUserPicMgrObserver_Changed(url);
    }

    final String url;
    final UserPicUploadListener uploadListener;

    UserPicChangedCaller(UserPicUploadListener userpicuploadlistener, String s)
    {
        super();
        uploadListener = userpicuploadlistener;
        url = s;
    }
}
