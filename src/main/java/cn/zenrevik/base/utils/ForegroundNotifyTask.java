/*
 * Message that, when called, casts its observer to AppObserver2 and reports a move to foreground.
 */
package cn.zenrevik.base.utils;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.AppObserver2;

final class ForegroundNotifyTask extends Message2 {
    @Override
    public void call() {
        ((AppObserver2)this.ob).IAppObserver_OnForground();
    }
}
