/*
 * Queued message whose only work is to call jumpToAllShows on the MainActivity it was built with,
 * at the time the message runs.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.VersionedMessage;

class MainCheckTask extends VersionedMessage {
    final MainActivity activity;

    MainCheckTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // cn.zenrevik.observer.VersionedMessage
    public void call() {
        this.activity.jumpToAllShows();
    }
}
