/*
 * Retry button handler. It logs a retry entry with selected code -2, shows the record or Ophone
 * recording panel, and replaces the activity's streamAudio with a new StreamingAudio that starts
 * recording.
 */
package cn.zenrevik.ui.search;

import android.view.View;

import com.pachira.common.Common;
import com.pachira.common.SRResult;
import com.pachira.platform.StreamingAudio;

class StartRecord implements View.OnClickListener {

	final QianyuInputActivity activity;

	StartRecord(QianyuInputActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.state == Common.RESULT) {
			// In RESULT state the top result's ids label the entry; otherwise both ids are -1.
			SRResult sr = activity.mSrList.getSRResult(0);
			activity.setUserBehavior(sr.getResultId(), sr.getListId(), "-2",
					"", "");
		} else {
			activity.setUserBehavior("-1", "-1", "-2", "", "");
		}
		if (!activity.isOphone) {
			activity.runOnUiThread(activity.setRecordUI);
		} else {
			activity.runOnUiThread(activity.setOphoneUI);
		}
		activity.streamAudio = new StreamingAudio(activity,
				activity.keywordId, Common.appId);
		activity.streamAudio.startRecording();
	}
}
