/*
 * Callback contract for lock screen creation and destruction.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;

public interface LockScreenObserver extends Observer{
    public void onLockScreenCreate();
    public void onLockScreenDestroy();
}
