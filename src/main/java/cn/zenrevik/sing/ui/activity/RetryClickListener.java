package cn.zenrevik.sing.ui.activity;

import android.view.View;

/**
 * Retry button handler: shows the uploading state on the activity, then asks its uploader to
 * retry.
 */
class RetryClickListener implements View.OnClickListener {

	final KSingUploadActivity activity;
	RetryClickListener(KSingUploadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showUploading();
		activity.uploader.retry();
	}
}
