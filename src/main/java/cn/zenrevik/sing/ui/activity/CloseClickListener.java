/*
 * Close-button handler for the upload activity: it opens the local recordings screen only when
 * both accompany and uploaderInfo are set, and it finishes the activity in every case.
 */
package cn.zenrevik.sing.ui.activity;

import android.view.View;

import cn.zenrevik.sing.util.KSingNavigator;

class CloseClickListener implements View.OnClickListener {
	final KSingUploadActivity activity;
	CloseClickListener(KSingUploadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
	    if (activity.accompany != null) {
	        if (activity.uploaderInfo != null) {
	            KSingNavigator.openLocalRecording(activity);
	        }
	    }
	    activity.finish();
	}
}
