/*
 * Handles the cancel button according to the activity's shared state field. While recording or
 * processing it logs a cancel entry, returns a cancelled result, stops the audio and closes. In
 * RESULT it logs the top result's ids and closes. In MODIFY it returns to the result list instead
 * of closing.
 */
package cn.zenrevik.ui.search;

import android.view.View;

import com.pachira.common.Common;
import com.pachira.common.SRResult;

class CancelBtnClickListener implements View.OnClickListener{

	final QianyuInputActivity activity;
	
	CancelBtnClickListener(QianyuInputActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// Selected code -4 marks a cancel while recording and -5 a cancel while processing; both
		// return clickPosition -2.
		if (activity.state == Common.RECORDING || activity.state == Common.PROCESS) {
			if (activity.state == Common.RECORDING) {
				activity.setUserBehavior("-1", "-1", "-4", "", "");
			} else {
				activity.setUserBehavior("-1", "-1", "-5", "", "");
			}
			activity.sendResultBack(0, "", 0, -2);
			if (activity.streamAudio != null) {
				activity.streamAudio.stopAll(false, activity.state);
				activity.streamAudio = null;
			}
			activity.state = Common.NONE;
			activity.finish();
		} else if (activity.state == Common.RESULT) {
			// In RESULT state mSrList must hold at least one entry; the top entry's ids label the
			// log entry, with selected -1.
			SRResult r = activity.mSrList.getSRResult(0);
			String resultId = r.getResultId();
			activity.setUserBehavior(resultId, r.getListId(), "-1", "", "");
			activity.state = Common.NONE;
			activity.sendResultBack(0, "", 0, -1);
			activity.finish();
		} else if (activity.state == Common.NONE) {
			activity.state = Common.NONE;
			activity.sendResultBack(0, "", 0, -2);
			activity.finish();
		} else if (activity.state == Common.MODIFY) {
			// MODIFY goes back to showing the result list rather than finishing.
			activity.state = Common.RESULT;
			activity.runOnUiThread(activity.mShowSearchResultList);
		} else if (activity.state == Common.DEBUG) {
			activity.finish();
		} else if (activity.state == Common.RETRY
				|| activity.state == Common.SYSTEMNOTINIT) {
			activity.finish();
		}
	}

}
