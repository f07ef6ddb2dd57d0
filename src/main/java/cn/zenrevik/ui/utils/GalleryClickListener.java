/*
 * Handles a tap on the gallery option. It asks for an app that can return an image from external
 * media and starts it from the main activity for a result, using the same request code as the
 * camera listener. If no app can handle the request, it shows a toast instead. The owner's dialog
 * is dismissed on every path.
 */
package cn.zenrevik.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;

class GalleryClickListener implements View.OnClickListener {
    final KwJavaScriptInterfaceEx owner;

    GalleryClickListener(KwJavaScriptInterfaceEx owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (App.getInstance().getApplicationContext().getPackageManager().resolveActivity(intent, 65536) == null) {
            ToastUtils2.show("请先安装相册");
            this.owner.dismissDialog();
            return;
        }
        Activity activity = MainActivity.getInstance();
        if (activity != null) {
            activity.startActivityForResult(intent, 30);
        }
        this.owner.dismissDialog();
    }
}
