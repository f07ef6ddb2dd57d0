/*
 * Declares a start callback and an end callback whose flag reports hitDb.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;

public interface CloudObserver extends Observer {
	public void ICloudObserver_start();
	public void ICloudObserver_end(boolean hitDb);
}
