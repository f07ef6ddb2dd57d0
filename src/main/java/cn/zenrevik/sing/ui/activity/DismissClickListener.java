package cn.zenrevik.sing.ui.activity;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

/**
 * Click handler that dismisses the dialog passed in at construction, but only when that dialog is
 * non-null and showing, so repeated clicks do nothing.
 */
class DismissClickListener implements View.OnClickListener {

	final KSingUploadActivity activity;
	final KwDialog dialog;
	DismissClickListener(KSingUploadActivity activity, KwDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
