package cn.zenrevik.ui.userinfo;

import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.player.activities.MainActivity;

/**
 * Delayed task posted by Resume.
 */
class UserInfoBaseFragment$1
    implements Runnable
{

    UserInfoBaseFragment$1(UserInfoBaseFragment fragment)
    { 
        super();
        this.fragment = fragment;
    } 

    public void run()
    {
        // This targets the main activity instance, not the held fragment.
        AppEnvironment.onActivityStateChanged(MainActivity.getInstance(), false);
    }

    final UserInfoBaseFragment fragment;
}
