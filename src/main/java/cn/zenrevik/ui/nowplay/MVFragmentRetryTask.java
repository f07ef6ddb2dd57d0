/*
 * Posted by the error listener after a -1004 error. It clears isLoadingShowed before showing the
 * loading text. It then asks the cache manager to continue the play-URL request for the same MV
 * and quality from playingPosition.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.VersionedMessage;

/**
 * 开始重新加载url
 */
class MVFragmentRetryTask extends VersionedMessage {

	final MVFragmentErrorListener listener;

	MVFragmentRetryTask(MVFragmentErrorListener listener) {
		this.listener = listener;
	}

	@Override
	public void call() {
		listener.fragment.isLoadingShowed = false;
		listener.fragment.showLoading(true, "正在加载...");
		UserManager.getMvCacheManager().continueRequestMVPlayUrl(listener.fragment.mvMusic, listener.fragment.mvQuality,
				listener.fragment.playingPosition);
	}

}
