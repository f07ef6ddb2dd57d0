/*
 * Shows recording upload progress on the uploader's shared dialog. Cover bytes already sent count
 * as an offset, so the percentage continues from where the picture upload stopped.
 */
package cn.zenrevik.sing.ui.media;

import cn.zenrevik.sing.upload.UploadChunkListener;
import cn.zenrevik.sing.upload.UploadProvider;

class WorkUploadListener implements UploadChunkListener {
	private int sentBytes;
	final WorkUploadTask owner;

	WorkUploadListener(WorkUploadTask task) {
		owner = task;
	}

	@Override
	public void onCancelled(UploadProvider uploadProvider) {
	}

	@Override
	public boolean onBegin(UploadProvider uploadProvider, String startUrl, int totalSent, int startAt) {
		return true;
	}

	@Override
	public boolean onChunk(UploadProvider uploadProvider, byte[] data, int offset, int sent) {
		this.sentBytes += sent;
		if (this.owner.owner.progressDialog != null && this.owner.owner.progressDialog.isShowing()) {
			long uploadedSize = this.sentBytes + this.owner.uploadedOffset;
			// Capped at 99 until onFinish writes 100. For example, a 50,000 offset plus 450,000
			// sent out of 1,000,000 gives 50.
			long per = uploadedSize >= this.owner.owner.progressDialog.getTotalSize() ? 99 : (uploadedSize * 100)
					/ this.owner.owner.progressDialog.getTotalSize();
			this.owner.owner.progressDialog.setProgress("正在上传中 " + per + "%...");
		}
		return true;
	}

	@Override
	public void onFinish(UploadProvider uploadProvider) {
		if (this.owner.owner.progressDialog != null && this.owner.owner.progressDialog.isShowing()) {
			this.owner.owner.progressDialog.setProgress("正在上传中 100%...");
		}
	}
}
