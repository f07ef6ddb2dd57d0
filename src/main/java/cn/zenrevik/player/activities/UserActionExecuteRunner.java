/*
 * Runner that calls UserActionRunner.excute with the activity and its webView, reading webView
 * when it runs rather than when it is created.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.mod.push.useraction.UserActionRunner;

class UserActionExecuteRunner extends ObserverManager.Runner
{

    @Override
    public void call()
    {
        UserActionRunner.excute(activity, activity.webView);
    }

    final MainActivity activity;

    UserActionExecuteRunner(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }
}
