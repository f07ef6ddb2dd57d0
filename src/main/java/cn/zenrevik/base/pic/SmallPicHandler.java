/*
 * Runs on SmallPicCacheMgr's looper thread and turns each PicRequest message into the matching
 * manager call, which keeps all task-map changes on that one thread.
 */
package cn.zenrevik.base.pic;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.log2.AppLogger;

class SmallPicHandler extends Handler {
	final SmallPicCacheMgr manager;

	SmallPicHandler(SmallPicCacheMgr manager) {
		this.manager = manager;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public void handleMessage(Message message) {
		// Messages without a PicRequest or with an empty url are dropped after a trace log, with
		// no callback.
		if (!(message.obj instanceof PicRequest)) {
			AppLogger.logTrace("SmallPicCacheMgrImpl", "[handleMessage] invalid params");
			return;
		}
		PicRequest picRequest = (PicRequest) message.obj;
		if (TextUtils.isEmpty(picRequest.url)) {
			AppLogger.logTrace("SmallPicCacheMgrImpl", "[run] url is empty");
			return;
		}
		// The url keeps its case, since servers may treat paths case-sensitively.
		String url = picRequest.url;
		// Codes: 1 adds a listener, 2 cancels one, 3 carries finished download bytes, 4 reports a
		// failed download; any other code is ignored.
		switch (message.what) {
		case 1: // '\001'
			manager.addTask(url, picRequest.listener, picRequest.data, picRequest.needBitmap);
			break;
		case 3: // '\003'
			manager.notifyCached(url, picRequest.bytes);
			break;
		case 2: // '\002'
			manager.removeListener(url, picRequest.listener);
			break;
		case 4: // '\004'
			manager.notifyFailed(url);
			break;
		}
	}
}
