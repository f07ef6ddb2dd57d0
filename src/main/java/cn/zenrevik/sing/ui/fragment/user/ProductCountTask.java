/*
 * Message that, when dispatched, tells the KSingObserver it is delivered to that the product count
 * changed, passing the failed status code instead of a count.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.KSingObserver;
import cn.zenrevik.sing.util.SingStatusCodes;

class ProductCountTask extends Message2 {
    final KSingUserProductionFragment fragment;

    ProductCountTask(KSingUserProductionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call() {
        ((KSingObserver) ob)
          .onProductCountChanged(SingStatusCodes.STATUS_FAILED);
    }
}
