/*
 * Click handler for the welcome screen's download and share controls; each control has a button
 * and an enclosing layout with the same effect. Download decodes either the bundled welcome
 * drawable or the current picture file on a worker thread. It then saves the result to the gallery
 * and toasts success or failure. Share only sets shareStartPic and shows a loading toast; the flag
 * takes effect later in showStartAd and enterMainScreen.
 */
package cn.zenrevik.player.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.ImageManager;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.welcome.WelComeConstants;

class WelcomeClickListener implements View.OnClickListener {
    final EntryActivity entryActivity;

    WelcomeClickListener(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_download_welcome:
            case R.id.bt_download_welcome:
                TaskExecutor.runThread(ThreadType.NORMAL, new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap;
                        // The bundled drawable is used when the default picture is showing or no
                        // current file is known. Otherwise the current file is loaded through
                        // ImageManager.
                        if (WelComeConstants.isDefaultPic || WelComeConstants.CUR_PIC_FILE == null) {
                            bitmap = BitmapFactory.decodeResource(entryActivity.getResources(), R.drawable.welcome);
                        } else {
                            bitmap = ImageManager.getInstance().getBitmap(WelComeConstants.CUR_PIC_FILE.getAbsolutePath(), false);
                        }
                        boolean result = DensityUtils.saveBitmapToGallery(entryActivity, bitmap);
                        if (result) {
                            ToastUtils2.show("美图已保存至手机相册");
                        } else {
                            ToastUtils2.show("下载失败，请稍后重试");
                        }
                    }
                });
                break;
            case R.id.ll_share_welcome:
            case R.id.bt_share_welcome:
                // This does not leave the screen. It only marks the launch, so the ad is skipped
                // and the main screen is chosen once startTask fires.
                entryActivity.shareStartPic = true;
                ToastUtils2.show("正在加载，请稍候");
                break;
        }
    }
}
