package cn.zenrevik.player.activities;

import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.mod.push.useraction.UserActionRunner;

class UserActionStartRunner extends VersionedMessage
{

    @Override
    public void call()
    {
        // Reads webView when the user actions run, not when the runner was created.
        UserActionRunner.excute(activity, activity.webView);
    }

    final MainActivity activity;

    UserActionStartRunner(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }
}
