/*
 * Empty KSingProductionObserver: the load, add, update, remove and select notifications all return
 * at once, so a subclass overrides only those it needs; all but onLoaded receive the affected
 * KSingProduction.
 */
package cn.zenrevik.core.listener.music;

import cn.zenrevik.observer2.KSingProductionObserver;
import cn.zenrevik.sing.bean.KSingProduction;

public class KSingProductionObserverAdapter implements KSingProductionObserver {

    @Override
    public void onLoaded() {

    }

    @Override
    public void onRemoved(KSingProduction production) {

    }

    @Override
    public void onUpdated(KSingProduction production) {

    }

    @Override
    public void onAdded(KSingProduction production) {

    }

    @Override
    public void onSelected(KSingProduction production) {

    }
}
