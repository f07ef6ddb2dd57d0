/*
 * Counts bytes sent while the cover picture uploads and shows them as a percentage on the
 * uploader's shared progress dialog.
 */
package cn.zenrevik.sing.ui.media;

import cn.zenrevik.sing.upload.UploadChunkListener;
import cn.zenrevik.sing.upload.UploadProvider;

class PictureUploadListener implements UploadChunkListener {
	private int sentBytes;
	final PictureUploadTask owner;

	PictureUploadListener(PictureUploadTask task) {
		owner = task;
	}

	@Override
	public void onCancelled(UploadProvider provider) {
	}

	@Override
	public boolean onBegin(UploadProvider provider, String url, int totalSize, int offset) {
		return true;
	}

	@Override
	public boolean onChunk(UploadProvider provider, byte[] data, int offset, int sent) {
		this.sentBytes += sent;
		if (this.owner.owner.progressDialog != null && this.owner.owner.progressDialog.isShowing()) {
			// The dialog's total includes the work file, so the cover alone stays below 100. For
			// example, 51,200 bytes of a 1,048,576 total gives 4 after integer division. The long
			// cast keeps sentBytes times 100 from overflowing an int.
			long per = (((long) this.sentBytes) * 100) / this.owner.owner.progressDialog.getTotalSize();
			this.owner.owner.progressDialog.setProgress("正在上传中 " + per + "%...");
		}
		return true;
	}

	@Override
	public void onFinish(UploadProvider provider) {
	}
}
