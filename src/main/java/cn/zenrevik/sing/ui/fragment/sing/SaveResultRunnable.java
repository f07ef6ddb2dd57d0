/*
 * Runs after a save to close any showing progress dialog. On success it either saves and exits at
 * once or asks whether to upload now. On failure it shows a confirm dialog explaining the code.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import cn.zenrevik.live0.player.R;

class SaveResultRunnable implements Runnable {
	final KSingProcessedFragment fragment;
	final boolean success;
	final boolean immediate;
	final int errorCode;
	SaveResultRunnable(KSingProcessedFragment fragment, boolean success, boolean immediate, int errorCode) {
		this.fragment = fragment;
		this.success = success;
		this.immediate = immediate;
		this.errorCode = errorCode;
	}
	
	@Override
	public void run() {
		//处理结束后，关闭进度提示框
		if(fragment.compoundDialog != null && fragment.compoundDialog.isShowing()){
			fragment.compoundDialog.dismiss();
		}
		
		if (success) {
			if(immediate) {
				fragment.saveAndExit();
			}else{
				//询问直接传到服务器
				fragment.showConfirmDialog(R.string.sing_upload_immediately, R.string.opt_later, fragment.getString(R.string.sing_upload_ornot_tip), 3);
			}
		}else{
			String tip = "保存失败: " + errorCode;
			// Codes -98 (recording file not found), -95 (no storage card) and -94 (no space) get
			// specific messages. Any other code is shown after the generic failure text.
			switch(errorCode){
			case -98:
				tip = "您的录音文件找不到额~";
				break;				
			case -95:
				tip = "哎哟，没有发现您的存储卡";
				break;
			case -94:
				tip = fragment.getString(R.string.game_downerror_nospace);
				break;
			}
			
			fragment.showConfirmDialog(R.string.alert_confirm, -1, tip, -1);
		}
	}
}
