/*
 * Receives an upload failure as a provider code plus a second code, the HTTP status where one
 * applies.
 */
package cn.zenrevik.sing.upload;

public interface UploadErrorListener {
	void onError(UploadProvider provider, int errcode, int errcode2);
}
