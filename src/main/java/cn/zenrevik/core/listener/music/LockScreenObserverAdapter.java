/*
 * Empty LockScreenObserver whose create and destroy callbacks do nothing, for subclasses that need
 * only one.
 */
package cn.zenrevik.core.listener.music;

import cn.zenrevik.observer2.LockScreenObserver;

public class LockScreenObserverAdapter implements LockScreenObserver{
    @Override
    public void onLockScreenCreate() {

    }

    @Override
    public void onLockScreenDestroy() {

    }
}
