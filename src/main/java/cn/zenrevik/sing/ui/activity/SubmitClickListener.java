package cn.zenrevik.sing.ui.activity;

import android.view.View;

/**
 * Submit button handler: shows the uploading state, then starts an upload with the activity's
 * current upload parameters.
 */
class SubmitClickListener implements View.OnClickListener {

	final KSingUploadActivity activity;
	SubmitClickListener(KSingUploadActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showUploading();
		activity.uploader.upload(activity.uploadParams);
	}
}
