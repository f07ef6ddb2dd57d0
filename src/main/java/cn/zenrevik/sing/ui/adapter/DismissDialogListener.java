/*
 * Closes the dialog it was built with; it serves as the OK button of the photo-limit dialog, not
 * the adapter's pick dialog.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

class DismissDialogListener implements View.OnClickListener {
	final PhotoGridAdapter adapter;
	final KwDialog dialog;
	DismissDialogListener(PhotoGridAdapter photogridadapter, KwDialog dlg){
		this.adapter = photogridadapter;
		this.dialog = dlg;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
