/*
 * Handles a tap on the camera option. It builds an image-capture intent whose output is a jpg
 * named by the current millisecond time in an app directory, records that name in config, and
 * starts the camera from the main activity for a result. If no activity can handle the intent, it
 * shows a toast and starts nothing. The owner's dialog is dismissed on every path.
 */
package cn.zenrevik.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;

import java.io.File;

class CameraClickListener implements View.OnClickListener {
    final KwJavaScriptInterfaceEx owner;

    CameraClickListener(KwJavaScriptInterfaceEx owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        String name = String.valueOf(System.currentTimeMillis()) + ".jpg";
        Uri uri = Uri.fromFile(new File(PathUtils.getDir(9), name));
        // The file name is stored so the captured picture can be found after the activity returns
        ConfigManager.setString("", "pic_temp_web_h5", name, false);
        cameraIntent.putExtra("output", uri);
        if (App.getInstance().getApplicationContext().getPackageManager().resolveActivity(cameraIntent, 65536) == null) {
            ToastUtils2.show("请先安装相机");
            this.owner.dismissDialog();
            return;
        }
        Activity activity = MainActivity.getInstance();
        // With no current MainActivity instance, the intent is dropped without a message, but the
        // dialog still closes below.
        if (activity != null) {
            activity.startActivityForResult(cameraIntent, 30);
        }
        this.owner.dismissDialog();
    }
}
