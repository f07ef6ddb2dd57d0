/*
 * Delivers one download outcome to every listener that shared a url, then returns itself to
 * TaskPool for reuse. SmallPicCacheMgr fills it with setup() and posts it through ObserverManager.
 * call() decodes the bitmap lazily, only when an entry asks for it and a path exists, and hands
 * the same Bitmap to each entry that wanted one.
 */
package cn.zenrevik.base.pic;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zenrevik.base.utils.ImageCache2;
import cn.zenrevik.observer.VersionedMessage;

import java.util.LinkedList;

public class BitmapNotifyTask extends VersionedMessage {
	private LinkedList listeners;
	private boolean success;
	private String url;
	private String path;
	public BitmapNotifyTask setup(LinkedList listeners, boolean success, String url, String path) {
		this.listeners = listeners;
		this.success = success;
		this.url = url;
		this.path = path;
		return this;
	}

	@Override
	public final void call() {
		Bitmap bitmap = null;
		for (Object object : listeners) {
			PicListenerEntry entry = (PicListenerEntry) object;
			if (entry.listener != null) {
				// If loading yields null, the next entry that needs a bitmap tries again.
				if (entry.needBitmap && !TextUtils.isEmpty(path) && bitmap == null) {
					bitmap = ImageCache2.getInstance().loadBitmap(path, false);
				}
				entry.listener.onGetPicFinish(success, url, path, entry.data, entry.needBitmap ? bitmap : null);
			}
		}
		// Cleared before pooling so a recycled task holds no listeners or strings.
		listeners = null;
		this.url = null;
		this.path = null;

		if (TaskPool.notifyPoolSize < TaskPool.kMaxPoolSize) {
			synchronized (TaskPool.notifyPool) {
				if (TaskPool.notifyPoolSize < TaskPool.kMaxPoolSize) {
					TaskPool.notifyPool[TaskPool.notifyPoolSize] = this;
					TaskPool.notifyPoolSize++;
				}
			}
		}
	}
}
