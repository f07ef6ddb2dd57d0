/*
 * Observer message that casts its observer to UserPicMgrObserver2 and reports
 * IUserPicMgrObserver_Completed with true and the stored picture path.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.UserPicMgrObserver2;

class UserPicCompletedNotifier extends Message2
{

    @Override
    public void call()
    {
        ((UserPicMgrObserver2)ob).IUserPicMgrObserver_Completed(true, path);
    }

    final String path;
    final MainActivity activity;

    UserPicCompletedNotifier(MainActivity mainactivity, String picPath)
    {
        super();
        activity = mainactivity;
        path = picPath;
    }
}
