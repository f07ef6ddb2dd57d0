/*
 * Deferred task, run through ObserverManager, that sends the activity to the all-shows screen when
 * call executes.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.ObserverManager;

class MainActivity$1 extends ObserverManager.Runner {
    final MainActivity activity;


    MainActivity$1(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void call() {
        activity.jumpToAllShows();
    }
}
