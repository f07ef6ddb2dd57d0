/*
 * Retry button that dismisses the dialog if present, then restarts the sing file download for the
 * index given at construction.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import android.view.View;
import android.view.View.OnClickListener;

import cn.zenrevik.ui.common.KwDialog;

class SingRetryClickListener implements OnClickListener {
	final KSingSingFragment fragment;
	final KwDialog dialog;
	final int index;
	SingRetryClickListener(KSingSingFragment fragment, KwDialog dialog, int index) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.index = index;
	}
	
	@Override
	public void onClick(View v) {
		if(dialog != null){
			dialog.dismiss();
		}
		fragment.downloadSingFile(index);
	}
}
