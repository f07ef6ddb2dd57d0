/*
 * Gives empty onStart, onStop and onDestroy hooks on top of EmptyObserver, which declares no
 * methods itself.
 */
package cn.zenrevik.core.listener.music;

import cn.zenrevik.observer2.EmptyObserver;

public class ThreeMethodObserverAdapter implements EmptyObserver{
    public void onStart() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }
}
