package cn.zenrevik.core.observers;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.sing.bean.KSingProduction;

/**
 * Collect and uncollect events of sing productions, sent to OBSERVER_KSINGPRODUCTCOLLECT.
 */
public interface IKSingProductCollectObserver extends Observer {
    void onCollect(KSingProduction production);

    void onCancelCollect(KSingProduction production);

    /**
     * An uncollect whose production is not known to the sender.
     */
    void onCancelCollect();
}
