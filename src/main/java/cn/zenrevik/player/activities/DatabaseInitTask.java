/*
 * Background step that creates the database helper singleton and then posts ServiceConnectTask,
 * passing itself so that task can reach the activity.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.database.KuwoDatabaseHelper;
import cn.zenrevik.observer.ObserverManager;

class DatabaseInitTask implements Runnable {
    final EntryActivity activity;

    DatabaseInitTask(EntryActivity entryActivity) {
        this.activity = entryActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Only an Error is caught and printed, so startup still goes on to the service connect
        // step.
        try {
            KuwoDatabaseHelper.getInstance();
        } catch (Error e) {
            e.printStackTrace();
        }
        ObserverManager.getInstance().post(new ServiceConnectTask(this));
    }
}
