/*
 * Told when an upload begins sending, and on the network, connection and file failures that stop
 * it before sending.
 */
package cn.zenrevik.sing.upload;

public interface UploadStateListener {
	void onStart(UploadProvider provider);
	void onError(UploadProvider provider);
}
