/*
 * Handle to a started download, exposing progress, sign, run status and cancellation.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.bean.Sign;

public interface IP2PTask {
	enum TaskStatus {
		RUNING, STOP
	}
	
	int getProgress();

	Sign getSign();

	TaskStatus getStatus();

	void cancel();
}
