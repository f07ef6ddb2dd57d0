/*
 * Callbacks through which a download task reports start, progress, failure and completion.
 */
package cn.zenrevik.p2p;

public interface IP2PObserver {
	void OnStart(IP2PTask p2pTask, String url, int taskId);

	void OnProgress(IP2PTask p2pTask, String url, int progress, int speed);

	void OnFailed(IP2PTask p2pTask, P2PFailedReason reason);

	void OnComplete(IP2PTask p2pTask, String url, int taskId);
}
