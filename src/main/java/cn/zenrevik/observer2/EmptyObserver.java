/*
 * Sub-interface of Observer that adds no methods of its own.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;

public interface EmptyObserver extends Observer{
}
