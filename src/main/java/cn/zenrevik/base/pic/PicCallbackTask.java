/*
 * Delivers a result to a single listener removed from a shared task, then is recycled through
 * TaskPool after call(). The bitmap argument is always null here.
 */
package cn.zenrevik.base.pic;

import cn.zenrevik.observer.VersionedMessage;

public class PicCallbackTask extends VersionedMessage {
	private PicFinishListener listener;
	private boolean success;
	private String url;
	private String path;
	private Object data;
	public PicCallbackTask setup(PicFinishListener listener, boolean success, String url, String path, Object data) {
		this.listener = listener;
		this.success = success;
		this.url = url;
		this.path = path;
		this.data = data;
		return this;
	}

	@Override
	public final void call() {
		listener.onGetPicFinish(success, url, path, data, null);
		// References are dropped before pooling so an idle pooled task keeps nothing alive.
		listener = null;
		this.url = null;
		this.path = null;
		this.data = null;

		if (TaskPool.taskPoolSize < TaskPool.kMaxPoolSize) {
			synchronized (TaskPool.taskPool) {
				if (TaskPool.taskPoolSize < TaskPool.kMaxPoolSize) {
					TaskPool.taskPool[TaskPool.taskPoolSize] = this;
					TaskPool.taskPoolSize++;
				}
			}
		}
	}
}
