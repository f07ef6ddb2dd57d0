/*
 * Click handler shared by the welcome screen's download and share controls; a button and its
 * surrounding layout map to the same action.
 */
package cn.zenrevik.player.activities;

import android.view.View;

import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;

class EntryButtonClickListener implements View.OnClickListener {
    final EntryActivity activity;

    EntryButtonClickListener(EntryActivity entryActivity) {
        this.activity = entryActivity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_download_welcome:
            case R.id.ll_download_welcome:
                // Saving decodes and writes a bitmap, so it runs on a TaskExecutor thread rather
                // than inside the click callback.
                TaskExecutor.execute(ThreadType.NORMAL, new SaveWelcomePicTask(this));
                return;
            case R.id.bt_share_welcome:
            case R.id.ll_share_welcome:
                // Sharing here only raises shareStartPic and shows a loading toast.
                this.activity.shareStartPic = true;
                ToastUtils2.show("正在加载，请稍候");
                return;
            default:
                return;
        }
    }
}
