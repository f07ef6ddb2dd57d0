/*
 * Declares no methods; implementing it only marks a class as this Observer type.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;

public interface MarkerObserver extends Observer {
}
