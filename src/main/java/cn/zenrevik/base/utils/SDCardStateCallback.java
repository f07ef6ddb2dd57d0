/*
 * Observer message reporting SDCardUtils2.mounted as read when call runs, not when the message was
 * made.
 */
package cn.zenrevik.base.utils;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.AppObserver2;

class SDCardStateCallback extends Message2 {
    final MediaMountReceiver receiver;

    SDCardStateCallback(MediaMountReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void call() {
        ((AppObserver2) ob).IAppObserver_SDCardStateChanged(SDCardUtils2.mounted);
    }
}
