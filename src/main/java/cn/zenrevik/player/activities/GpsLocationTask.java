/*
 * Queued message whose call asks WebActivity's JavaScript interface for the GPS location;
 * jsInterface must be set before the message runs.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.VersionedMessage;

class GpsLocationTask extends VersionedMessage {
    final WebActivity activity;

    GpsLocationTask(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override // cn.zenrevik.observer.VersionedMessage
    public void call() {
        this.activity.jsInterface.getGPSLocation();
    }
}
