/*
 * Starts the system gallery or camera to get an image, and opens the crop screen with a
 * configurable output size and directory. Results return to the host activity through
 * onActivityResult: request code 888 for gallery and camera, 999 for cropping. Cropping only
 * happens when the host passes the returned image URI to cropImage.
 */
package cn.zenrevik.sing.ui.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.settings.CropImageActivity;

import java.io.File;

public class ImagePicker
{
    private Activity activity;
    /**
     * Crop output defaults to 300 by 300 until setOutputWidth or setOutputHeight changes it.
     */
    private int outputWidth = 300;
    private int outputHeight = 300;
    private String outputDir;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void pickFromGallery() {
        // Picking from the gallery is refused with a toast when FileUtils reports that storage is
        // unavailable.
        if (FileUtils.isStorageAvailable()) {
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // resolveActivity returns null when no installed app handles the intent; starting the
            // intent anyway would throw ActivityNotFoundException, so a toast is shown instead.
            if (this.activity.getPackageManager().resolveActivity(intent, 65536) == null) {
                ToastUtils2.show("请先安装相册");
            } else {
                this.activity.startActivityForResult(intent, 888);
            }
        } else {
            ToastUtils2.show(this.activity.getResources().getString(R.string.ksing_storage_not_exist));
        }
    }

    public void setOutputWidth(int val) {
        this.outputWidth = val;
    }

    public void cropImage(Uri imgUri) {
        Intent intent = new Intent(this.activity, CropImageActivity.class);
        intent.setDataAndType(imgUri, "image/*");
        intent.putExtra("outputX", this.outputWidth);
        intent.putExtra("outputY", this.outputHeight);
        intent.putExtra("rotateEnable", true);
        // outputDir stays null unless setOutputDir was called, and is passed on as it is.
        intent.putExtra("outputDir", this.outputDir);
        intent.putExtra("return-data", true);
        this.activity.startActivityForResult(intent, 999);
    }

    public void takePhoto(File file) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (this.activity.getPackageManager().resolveActivity(intent, 65536) == null) {
            ToastUtils2.show("请先安装相机");
        } else if (file != null) {
            intent.putExtra("output", Uri.fromFile(file));
            this.activity.startActivityForResult(intent, 888);
        }
    }

    public void setOutputDir(String path) {
        this.outputDir = path;
    }

    public void setOutputHeight(int height) {
        this.outputHeight = height;
    }
}
