/*
 * Reports failure to all listeners of tasks whose download could not be started. The manager
 * removes these tasks from its map before posting this, so each listener gets one callback with no
 * path and no bitmap.
 */
package cn.zenrevik.base.pic;

import cn.zenrevik.observer.VersionedMessage;

import java.util.ArrayList;

class FailNotifyTask extends VersionedMessage {
	final SmallPicCacheMgr manager;
	final ArrayList tasks;
	FailNotifyTask(SmallPicCacheMgr manager, ArrayList tasks) {
		this.manager = manager;
		this.tasks = tasks;
	}

	@Override
	public void call() {
		for (Object object : tasks) {
			PicTask task = (PicTask) object;
			String url = task.url;
			
			for (Object object2 : task.listeners) {
				PicListenerEntry entry = (PicListenerEntry) object2;
				if (entry.listener != null) {
					entry.listener.onGetPicFinish(false, url, null, entry.data, null);
				}
			}
		}
	}
}
