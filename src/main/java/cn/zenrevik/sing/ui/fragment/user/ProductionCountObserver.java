/*
 * Keeps the fragment's collected-production count in step with production events. An add raises it
 * by one, while load and update events lower it by one. Each change is redrawn through
 * refreshCollectCount.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.core.listener.music.KSingProductionObserverAdapter;
import cn.zenrevik.sing.bean.KSingProduction;

class ProductionCountObserver extends KSingProductionObserverAdapter {
    final KSingUserFragment fragment;

    ProductionCountObserver(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        // A count of -1 or a missing count view leaves nothing to adjust, so the event stops after
        // the adapter's own handling.
        if (fragment.collectCount == -1 || fragment.collectCountView == null)
            return;
        fragment.collectCount--;
        fragment.refreshCollectCount();
    }

    @Override
    public void onAdded(KSingProduction data) {
        super.onAdded(data);
        if (fragment.collectCount == -1 || fragment.collectCountView == null)
            return;
        fragment.collectCount++;
        fragment.refreshCollectCount();
    }

    @Override
    public void onUpdated(KSingProduction data) {
        super.onUpdated(data);
        if (fragment.collectCount == -1 || fragment.collectCountView == null)
            return;
        fragment.collectCount--;
        fragment.refreshCollectCount();
    }
}
