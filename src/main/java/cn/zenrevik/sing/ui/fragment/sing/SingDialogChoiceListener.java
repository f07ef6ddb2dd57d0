/*
 * Dismisses the dialog, then proceeds only if fragment.isSoundGuideShown(index) returns true.
 * Index 0 starts the prepare animation, index 1 starts recording, and any other index does
 * nothing.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import android.view.View;
import android.view.View.OnClickListener;

import cn.zenrevik.ui.common.KwDialog;

class SingDialogChoiceListener implements OnClickListener {
	final KSingSingFragment fragment;
	final KwDialog dialog;
	final int index;
	SingDialogChoiceListener(KSingSingFragment fragment, KwDialog dialog, int index) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.index = index;
	}
	
	@Override
	public void onClick(View v) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (fragment.isSoundGuideShown(index)) {
			switch (index) {
			case 0:
				fragment.showPreparedAnim();
				break;
			case 1:
				fragment.startRecord();
				break;
			}
		}
	}
}
