/*
 * Receives the result of a flower payment. The error message is always shown as a toast. On
 * success, the OBSERVER_GIVEFLOWERS observers are notified through a FlowerGiveCallTask that
 * carries the count and ids stored here.
 */
package cn.zenrevik.sing.util;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.sing.ui.callback.PayCallback;

final class FlowerGiveResultListener implements PayCallback {
	FlowerGiveResultListener(int count, long artistId, long productionId, long userId) {
		this.count = count;
		this.artistId = artistId;
		this.productionId = productionId;
		this.userId = userId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPayResult(boolean success, String errMsg) {
		ToastUtils2.show(errMsg);
		if (success) {
			ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_GIVEFLOWERS,
					new FlowerGiveCallTask(this));
		}
	}

	final int count;
	final long artistId;
	final long productionId;
	final long userId;
}
