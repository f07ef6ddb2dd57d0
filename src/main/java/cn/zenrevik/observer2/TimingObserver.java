/*
 * Declares one tick callback passing status, task id, duration and elapsed seconds.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;

public interface TimingObserver extends Observer {
	public void onTick(int status, long taskId, long duration, long elapsedSeconds);
}
