/*
 * Queued message that applies a page title in two places: the activity's own title through
 * updateTitle, and the main title of its title bar.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.VersionedMessage;

class WebSetTitleTask extends VersionedMessage {
    final WebActivity activity;
    final String title;

    WebSetTitleTask(WebActivity webActivity, String title) {
        this.activity = webActivity;
        this.title = title;
    }

    @Override // cn.zenrevik.observer.VersionedMessage
    public void call() {
        this.activity.updateTitle(this.title);
        this.activity.titleBar.setMainTitle(this.title);
    }
}
