/*
 * Deferred task that reads the activity's mDrawer field only when call runs, so the drawer must be
 * set by then.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.ObserverManager;

class MainActivity$20 extends ObserverManager.Runner {
    final MainActivity activity;


    MainActivity$20(MainActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Toggles the side menu.
     */
    @Override
    public void call() {
        activity.mDrawer.toggleMenu();
    }
}
