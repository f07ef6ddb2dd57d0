/*
 * Declares a load callback and four callbacks that each receive the KSingProduction being added,
 * updated, removed or selected.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.sing.bean.KSingProduction;

public interface KSingProductionObserver extends Observer {
	
	void onLoaded();
	void onAdded(KSingProduction p);
    void onUpdated(KSingProduction p);
	void onRemoved(KSingProduction p);
    void onSelected(KSingProduction p);

}
