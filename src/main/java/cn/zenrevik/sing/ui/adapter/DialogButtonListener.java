/*
 * Handles both buttons of the photo-source dialog by their Integer tag. Tag 17 closes the dialog
 * and starts the camera, 18 closes it and opens the album picker, and any other tag does nothing.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

class DialogButtonListener implements View.OnClickListener {
	final PhotoGridAdapter adapter;
	DialogButtonListener(PhotoGridAdapter photogridadapter){
		this.adapter = photogridadapter;
	}
	@Override
	public void onClick(View v) {
		switch ((Integer) v.getTag()) {
		case 17:
			adapter.dialog.dismiss();
			adapter.takePhoto();
			break;
		case 18:
			adapter.dialog.dismiss();
			adapter.pickFromGallery();
			break;
		}
	}
}
