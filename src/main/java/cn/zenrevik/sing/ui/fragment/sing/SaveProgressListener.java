/*
 * Writes save progress into the dialog text. For example, group 2 of 4 with process 1 gives 25/4 +
 * 25 = 31.25, shown as 31%.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import cn.zenrevik.sing.logic.AudioLogic.ProcessListener;

class SaveProgressListener implements ProcessListener {
	final KSingProcessedFragment fragment;
	SaveProgressListener(KSingProcessedFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onProcess(int process, int group, int totalGroup) {
		fragment.compoundDialog.setProgress("正在保存作品 " + (int)((group - 1) * 25.0 / totalGroup + process * 25.0) + "%...");
	}
}
