/*
 * Queued message that calls WebActivity.refresh when it runs, so the refresh waits for the
 * message's turn.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.VersionedMessage;

class WebRefreshTask extends VersionedMessage {
    final WebActivity activity;

    WebRefreshTask(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override // cn.zenrevik.observer.VersionedMessage
    public void call() {
        this.activity.refresh();
    }
}
