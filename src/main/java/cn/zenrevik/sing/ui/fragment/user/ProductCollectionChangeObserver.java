/*
 * Keeps the product collection list in step with production change events: an updated production
 * is refreshed in the adapter, and an added one is inserted into it.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.core.listener.music.KSingProductionObserverAdapter;
import cn.zenrevik.sing.bean.KSingProduction;

class ProductCollectionChangeObserver extends KSingProductionObserverAdapter {

    final KSingProductCollectionFragment fragment;

    ProductCollectionChangeObserver(KSingProductCollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUpdated(KSingProduction ksingWork) {
        // The adapter may not exist yet, so events that arrive before it is created are skipped
        // rather than throwing.
        if (fragment.adapter != null) {
            fragment.adapter.updateItem(ksingWork);
        }
    }

    @Override
    public void onAdded(KSingProduction ksingWork) {
        if (fragment.adapter != null) {
            fragment.adapter.addProduction(ksingWork);
        }
    }
}
