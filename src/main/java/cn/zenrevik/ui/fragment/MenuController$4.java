/*
 * Click handler that starts a camera capture into a new file. The file is named after the current
 * millisecond time plus ".jpg" and placed in directory 9 from PathUtils. The name is stored under
 * pic_temp_mine_menu before launching, and the controller's dialog is dismissed afterwards.
 */
package cn.zenrevik.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.live0.player.R;

import java.io.File;

class MenuController$4 implements View.OnClickListener {
    final MenuController controller;

    MenuController$4(MenuController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        Intent intentFromCapture = new Intent("android.media.action.IMAGE_CAPTURE");
        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        Uri uri = Uri.fromFile(new File(PathUtils.getDir(9), fileName));
        // The name is saved before the camera starts, so it is available after this method
        // returns, since only the file URI goes to the camera.
        ConfigManager.setStringValue("", "pic_temp_mine_menu", fileName, false);
        intentFromCapture.putExtra("output", uri);
        // The activity-state change is recorded before starting. A failed launch shows the photo
        // error toast instead. With no activity nothing is launched, but the dialog below is still
        // dismissed.
        if (this.controller.mActivity != null) {
            try {
                AppEnvironment.onActivityStateChanged(this.controller.mActivity, true);
                this.controller.mActivity.startActivityForResult(intentFromCapture, 19);
            } catch (Exception e) {
                ToastUtils2.show(R.string.skin_photo_error_tips);
            }
        }
        this.controller.dismissDialog();
    }
}
