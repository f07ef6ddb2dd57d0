/*
 * Click handler that asks for an image picker over external images, using request code 19.
 */
package cn.zenrevik.ui.fragment;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

class MenuController$5 implements View.OnClickListener {
    final MenuController controller;

    MenuController$5(MenuController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        Intent intentFromGallery = new Intent("android.intent.action.GET_CONTENT");
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Unlike the camera handler, the dialog is dismissed only when an activity exists; a
        // failed launch is ignored without a toast.
        if (this.controller.mActivity != null) {
            try {
                this.controller.mActivity.startActivityForResult(intentFromGallery, 19);
            } catch (Exception e) {
            }
            this.controller.dismissDialog();
        }
    }
}
