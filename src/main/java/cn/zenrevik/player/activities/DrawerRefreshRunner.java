/*
 * Deferred task that calls refresh on the activity's mDrawer when run, so mDrawer must be set by
 * then.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.VersionedMessage;

class DrawerRefreshRunner extends VersionedMessage
{

    @Override
    public void call()
    {
        activity.mDrawer.refresh();
    }

    final MainActivity activity;

    DrawerRefreshRunner(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }
}
