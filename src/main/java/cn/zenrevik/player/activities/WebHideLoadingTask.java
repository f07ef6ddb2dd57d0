/*
 * Queued message that hides WebActivity's loading indicator by calling showLoading(false) when it
 * runs.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.VersionedMessage;

class WebHideLoadingTask extends VersionedMessage {
    final WebActivity activity;

    WebHideLoadingTask(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override // cn.zenrevik.observer.VersionedMessage
    public void call() {
        this.activity.showLoading(false);
    }
}
