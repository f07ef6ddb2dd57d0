/*
 * Application observer bound to EntryActivity. Init-finished tries the start task, and
 * prepare-exit finishes the activity. A database update shows a progress dialog while the main
 * screen has not started.
 */
package cn.zenrevik.player.activities;

import android.app.Activity;
import android.app.ProgressDialog;

import cn.zenrevik.core.listener.music.AppObserver2;

class EntryAppObserver extends AppObserver2 {
    final EntryActivity activity;

    EntryAppObserver(EntryActivity entryActivity) {
        this.activity = entryActivity;
    }

    @Override // cn.zenrevik.core.listener.music.AppObserver2
    public void IAppObserver_InitFinished() {
        this.activity.startTask.tryStart();
    }

    @Override // cn.zenrevik.core.listener.music.AppObserver2
    public void IAppObserver_PrepareExitApp() {
        this.activity.finish();
    }

    @Override // cn.zenrevik.core.listener.music.AppObserver2
    public void IAppObserver_OnUpdateDatabase() {
        // Because of the null check, repeated update callbacks keep the first dialog instead of
        // stacking new ones; once main has started, no dialog is shown.
        if (!EntryActivity.mainStarted && this.activity.progressDialog == null) {
            Activity activity2 = this.activity;
            // the dialog needs the top-level activity as its owner
            while (activity2.getParent() != null) {
                activity2 = activity2.getParent();
            }
            this.activity.progressDialog = new ProgressDialog(activity2);
            this.activity.progressDialog.setMessage("数据升级，请耐心等待");
            this.activity.progressDialog.setCanceledOnTouchOutside(false);
            // Any failure to show the dialog is swallowed, so this callback does not throw.
            try {
                this.activity.progressDialog.show();
            } catch (Throwable unused) {
            }
        }
    }
}
