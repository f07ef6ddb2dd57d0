/*
 * An observer message that, when dispatched, calls onTick on its TimingObserver with the flower
 * count and the artist, production and user ids held by its FlowerGiveResultListener.
 */
package cn.zenrevik.sing.util;

import cn.zenrevik.observer2.TimingObserver;
import cn.zenrevik.observer.Message2;

class FlowerGiveCallTask extends Message2 {
	FlowerGiveCallTask(FlowerGiveResultListener parent) {
		this.parent = parent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void call() {
		((TimingObserver) ob).onTick(parent.count,
				parent.artistId, parent.productionId, parent.userId);
	}

	private final FlowerGiveResultListener parent;
}
