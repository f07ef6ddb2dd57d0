/*
 * Saves the current welcome picture to the phone gallery and shows a toast for success or failure.
 * It runs off the click thread, started by EntryButtonClickListener.
 */
package cn.zenrevik.player.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.ImageCache2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.welcome.WelComeConstants;

class SaveWelcomePicTask implements Runnable {
    final EntryButtonClickListener listener;

    SaveWelcomePicTask(EntryButtonClickListener entryButtonClickListener) {
        this.listener = entryButtonClickListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        Bitmap bitmap;
        // The bundled drawable is used when the default picture is active or no current file is
        // known; otherwise the current file is loaded from its absolute path.
        if (WelComeConstants.isDefaultPic || WelComeConstants.CUR_PIC_FILE == null) {
            bitmap = BitmapFactory.decodeResource(this.listener.activity.getResources(), R.drawable.welcome);
        } else {
            bitmap = ImageCache2.getInstance().loadBitmap(WelComeConstants.CUR_PIC_FILE.getAbsolutePath(), false);
        }
        if (DensityUtils.saveBitmapToGallery(this.listener.activity, bitmap)) {
            ToastUtils2.show("美图已保存至手机相册");
        } else {
            ToastUtils2.show("下载失败，请稍后重试");
        }
    }
}
