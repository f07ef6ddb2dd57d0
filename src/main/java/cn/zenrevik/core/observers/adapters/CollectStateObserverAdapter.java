package cn.zenrevik.core.observers.adapters;

import cn.zenrevik.observer.Observer;

/**
 * Told when the collect state of a list owned by uid changed. The callback is empty; subclasses
 * override it.
 */
public class CollectStateObserverAdapter implements Observer {

    public void onRefreshCollectState(String uid) {
    }
}
