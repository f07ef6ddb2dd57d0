/*
 * Handler that maps status codes in a message's what field to steps on the sing fragment, skipping
 * each when the fragment is null. Codes -1, -5 and -6 end loading unsuccessfully and show a
 * download-failure, no-network or no-space dialog. Code -2 shows 100% and ends loading
 * successfully, -3 shows the progress string carried in obj, and -4 shows 0%. Code 0 starts
 * recording, 1 pauses and reports banned recording permission, and 2 saves, releases and writes a
 * debug log.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import android.os.Handler;
import android.os.Message;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.live0.player.R;

class SingDownloadHandler extends Handler {
	private KSingSingFragment fragment;
	
	public SingDownloadHandler(KSingSingFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case -1:
			if (fragment != null) {
				fragment.finishLoading(false);
				fragment.showChoiceDialog(-2, R.string.ksing_download_fail, -1, -1);
			}
			break;
		case -2:
			if (fragment != null) {
				fragment.showDownloadProgress("100%");
				fragment.finishLoading(true);
			}
			break;
		case -3:
			String progress = (String)msg.obj;
			if (fragment != null && progress != null) {
				fragment.showDownloadProgress(progress);
			}
			break;
		case -4:
			if (fragment != null) {
				fragment.showDownloadProgress("0%");
			}
			break;
		case -5:
			if (fragment != null) {
				fragment.finishLoading(false);
				fragment.showChoiceDialog(-2, R.string.network_no_available, -1, -1);
			}
			break;
		case -6:
			if (fragment != null) {
				fragment.finishLoading(false);
				fragment.showChoiceDialog(-2, R.string.game_downerror_nospace, -1, -1);
			}
			break;
		case 0:
			if (fragment != null) {
				fragment.startRecord();
			}
			break;
		case 1:
			if (fragment != null) {
				fragment.onPause();
				fragment.showChoiceDialog(-3, R.string.ksing_the_recording_permissions_have_been_banned, -1, -1);
			}
			break;
		case 2:
			if (fragment != null) {
				fragment.saveAndRelease(true);
				AppLogger.logDebugToFile("KSingSing", "KSingSing mediaplayer no complete");
			}
			break;
		default:
			break;
		}
	}
}
