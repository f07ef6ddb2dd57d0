/*
 * Fetches an MV share link over HTTP. If the response is OK and has data, and the fragment is
 * still attached, it posts a ShareResultTask to deliver the link.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.utils.UrlManagerUtils2;

class ShareFetchTask implements Runnable {
	final long id;
	final String title;
	/**
	 * Holds the artist name passed in by ShareClickListener, which is later used as the share
	 * description.
	 */
	final String desc;
	final ShareClickListener listener;
	final String url;

	ShareFetchTask(ShareClickListener listener, long id,
			String title, String desc) {
		this.listener = listener;
		this.id = id;
		this.title = title;
		this.desc = desc;
		this.url = UrlManagerUtils2.getMvShareUrl(id, title,
				listener.holder.fragment.mvMusic.artist, listener.holder.fragment.mvMusic.album);
	}

	@Override
	public void run() {
		// Artist and album come from the fragment's mvMusic when the task is created, together
		// with the captured fields.
		HttpResponse2 result = new HttpClient2().get(url);
		if (null != result) {
			if (result.isOk() && result.dataToString() != null) {
				// If the fragment has been detached, the response is dropped.
				if (!listener.holder.fragment.isDetached()) {
					ObserverManager.getInstance().postMessage(new ShareResultTask(this, result));
				}
			}
		}
	}
}
