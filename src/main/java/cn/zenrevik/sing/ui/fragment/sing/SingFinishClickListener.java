/*
 * Behaves like the exit handler: it dismisses any confirm dialog, then ends the activity and
 * process through exitApp.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import android.view.View;
import android.view.View.OnClickListener;

class SingFinishClickListener implements OnClickListener {
	final KSingSingFragment fragment;
	SingFinishClickListener(KSingSingFragment fragment) {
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
