package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.listener.music.ThreeMethodObserverAdapter;

/**
 * Local recording and accompaniment events, sent to OBSERVER_LOCATIONSONGERPLAY. Every callback is
 * empty; subclasses override the ones they handle.
 */
public class LocationSongerObserver extends ThreeMethodObserverAdapter {

    public void ILocationObserver_OnLocalRecordPlayerPause() {
    }

    public void ILocationObserver_OnLocalRecordSizeChange() {
    }

    public void ILocationObserver_OnLocalAccompanySizeChange() {
    }
}
