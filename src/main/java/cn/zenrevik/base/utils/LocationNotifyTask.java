/*
 * Carries one listener and one location so that, when the task is run through call(), the
 * listener's callback receives that location.
 */
package cn.zenrevik.base.utils;

import cn.zenrevik.observer.VersionedMessage;

final class LocationNotifyTask extends VersionedMessage {
	final LocationListener listener;
	final LocationInfo location;

	LocationNotifyTask(LocationListener listener,
			LocationInfo location) {
		this.listener = listener;
		this.location = location;
	}

	@Override
	public void call() {
		this.listener.callback.onLocationChanged(this.location);
	}
}
