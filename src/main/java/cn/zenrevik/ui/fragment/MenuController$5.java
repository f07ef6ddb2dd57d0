package cn.zenrevik.ui.fragment;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

class MenuController$5 implements View.OnClickListener {
    final MenuController this$0;

    MenuController$5(MenuController this$0) {
        this.this$0 = this$0;
    }

    /**
     * Picks an image through GET_CONTENT with request code 19, the same code as the camera option.
     * Unlike the camera option, the dialog stays open when mActivity is null.
     */
    public void onClick(View v) {
        Intent intentFromGallery = new Intent("android.intent.action.GET_CONTENT");
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (this.this$0.mActivity != null) {
            try {
                this.this$0.mActivity.startActivityForResult(intentFromGallery, 19);
            } catch (Exception e) {
            }
            this.this$0.dismissDialog();
        }
    }
}
