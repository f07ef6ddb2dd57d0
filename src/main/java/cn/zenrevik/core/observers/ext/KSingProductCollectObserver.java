/*
 * Empty implementations of the sing-production collect callbacks, built on the production observer
 * adapter, so a listener registered for collect events overrides only the callbacks it needs and
 * inherits no-ops for the rest.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.listener.music.KSingProductionObserverAdapter;
import cn.zenrevik.core.observers.IKSingProductCollectObserver;
import cn.zenrevik.sing.bean.KSingProduction;

/**
 * Empty production and collect callbacks. Subclasses override only the events they handle.
 */
public class KSingProductCollectObserver extends KSingProductionObserverAdapter
        implements IKSingProductCollectObserver {

    @Override
    public void onCollect(KSingProduction production) {
    }

    @Override
    public void onCancelCollect(KSingProduction production) {
    }

    @Override
    public void onCancelCollect() {
    }
}
