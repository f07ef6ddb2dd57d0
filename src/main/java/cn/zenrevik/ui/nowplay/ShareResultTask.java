/*
 * Runs as a posted message and passes the fetched response body to ShareUtils as the share URL,
 * together with the task's id, title and artist.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.ui.share.ShareUtils;

class ShareResultTask extends VersionedMessage {

	private final ShareFetchTask task;
	private final HttpResponse2 result;

	ShareResultTask(ShareFetchTask task, HttpResponse2 result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public void call() {
		String shareUrl = result.dataToString();
		ShareUtils.shareMsgInfo(task.id, 134,
				task.title, task.desc, shareUrl);
	}

}
