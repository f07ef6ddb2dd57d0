/*
 * Notified with the local record once the server accepts an uploaded work.
 */
package cn.zenrevik.sing.ui.media;

import cn.zenrevik.sing.bean.KSingLocalRecord;

public interface UploadCallback {
	void onUploadSuccess(KSingLocalRecord kSingLocalRecord);
}
