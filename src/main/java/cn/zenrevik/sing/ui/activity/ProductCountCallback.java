/*
 * Observer message whose call casts the base class's ob to KSingObserver and reports a
 * product-count change with STATUS_OK; any other observer type throws ClassCastException.
 */
package cn.zenrevik.sing.ui.activity;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.KSingObserver;
import cn.zenrevik.sing.util.SingStatusCodes;

class ProductCountCallback extends Message2 {
	final KSingUploadActivity activity;
	ProductCountCallback(KSingUploadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void call() {
		((KSingObserver) ob).onProductCountChanged(SingStatusCodes.STATUS_OK);
	}
}
