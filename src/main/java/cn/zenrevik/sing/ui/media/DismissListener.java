/*
 * Handles the alert dialog's confirm button by dismissing the dialog that was clicked, whichever
 * button index is passed.
 */
package cn.zenrevik.sing.ui.media;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final WorkUploader owner;

	DismissListener(WorkUploader uploader) {
		this.owner = uploader;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
