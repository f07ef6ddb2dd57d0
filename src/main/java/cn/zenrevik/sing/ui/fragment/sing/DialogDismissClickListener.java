/*
 * Click handler that closes the given dialog if it is currently showing. A null dialog, or one
 * already closed, is left alone.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import android.view.View;
import android.view.View.OnClickListener;

import cn.zenrevik.ui.common.KwDialog;

class DialogDismissClickListener implements OnClickListener {
	final KSingProcessedFragment fragment;
	final KwDialog dialog;
	DialogDismissClickListener(KSingProcessedFragment fragment, KwDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
