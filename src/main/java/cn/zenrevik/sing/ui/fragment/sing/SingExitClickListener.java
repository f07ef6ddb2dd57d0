/*
 * Closes the confirm dialog if one exists, then calls exitApp, which finishes the activity and
 * ends the process.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import android.view.View;
import android.view.View.OnClickListener;

class SingExitClickListener implements OnClickListener {
	final KSingSingFragment fragment;
	SingExitClickListener(KSingSingFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (fragment.confirmDialog != null) {
			fragment.confirmDialog.dismiss();
		}
		fragment.exitApp();
	}
}
