/*
 * Reacts to app events for EntryActivity while it is registered on OBSERVER_APP. Init completion
 * touches startTask. A database update shows a blocking progress dialog, but only before the first
 * resume. Preparing to exit finishes the activity.
 */
package cn.zenrevik.player.activities;

import android.app.Activity;
import android.app.ProgressDialog;

import cn.zenrevik.core.listener.music.AppObserver2;

class EntryDatabaseObserver extends AppObserver2 {
    final EntryActivity entryActivity;

    EntryDatabaseObserver(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    @Override
    public void IAppObserver_InitFinished() {
        entryActivity.startTask.touch();
    }

    @Override
    public void IAppObserver_OnUpdateDatabase() {
        // The dialog is shown at most once, and only before the screen has resumed.
        if (!EntryActivity.isEntryResumed() && this.entryActivity.progressDialog == null) {
            Activity top = this.entryActivity;
            // Walks up to the outermost parent activity, so the dialog is attached to the
            // top-level window.
            while (top.getParent() != null) {
                top = top.getParent();
            }
            this.entryActivity.progressDialog = new ProgressDialog(top);
            this.entryActivity.progressDialog.setMessage("数据升级，请耐心等待");
            this.entryActivity.progressDialog.setCanceledOnTouchOutside(false);
            // A failure to show the dialog is swallowed, so the update callback never throws.
            try {
                this.entryActivity.progressDialog.show();
            } catch (Throwable th) {
            }
        }
    }

    @Override
    public void IAppObserver_PrepareExitApp() {
        this.entryActivity.finish();
    }
}
