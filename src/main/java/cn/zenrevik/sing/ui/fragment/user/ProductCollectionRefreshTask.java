/*
 * A message that, when called, tells its observer that productions have finished loading.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.KSingProductionObserver;

class ProductCollectionRefreshTask extends Message2 {

    final KSingProductCollectionFragment fragment;

    ProductCollectionRefreshTask(KSingProductCollectionFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The inherited ob field is cast to KSingProductionObserver, so this message must only reach
     * observers of that type.
     */
    @Override
    public void call() {
        ((KSingProductionObserver) ob).onLoaded();
    }
}
