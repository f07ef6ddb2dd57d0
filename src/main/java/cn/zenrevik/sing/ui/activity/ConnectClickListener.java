/*
 * Connect callback from BaseQukuFragment that restarts the upload by calling startUpload on the
 * upload activity.
 */
package cn.zenrevik.sing.ui.activity;

import cn.zenrevik.ui.quku.BaseQukuFragment;

class ConnectClickListener implements BaseQukuFragment.OnClickConnectListener {

	final KSingUploadActivity activity;
	ConnectClickListener(KSingUploadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClickConnect() {
		activity.startUpload();
	}
}
