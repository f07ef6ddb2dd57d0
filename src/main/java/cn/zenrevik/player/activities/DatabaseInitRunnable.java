/*
 * Background startup work run from EntryActivity.initApp on an IMMEDIATELY thread. It first forces
 * the KuwoDatabaseHelper singleton into existence, then hands the rest to
 * ObserverManager.asyncRun, which connects the service or touches startTask, runs Init.initOnce
 * and touches startTask again.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.database.KuwoDatabaseHelper;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.player.Init;
import cn.zenrevik.service.ServiceMgr;

class DatabaseInitRunnable implements Runnable {
    final EntryActivity entryActivity;

    DatabaseInitRunnable(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    @Override
    public void run() {
        try {
            // An Error thrown while creating the database helper is only printed, so the touches
            // below still run and startup is not blocked.
            KuwoDatabaseHelper.getInstance();
        } catch (Error e) {
            e.printStackTrace();
        }
        ObserverManager.getInstance().asyncRun(new ObserverManager.Runner() {
            @Override
            public void call() {
                // The touch count depends on the service. When it is not yet connected, only the
                // touch after initOnce happens here; when it is connected, startTask is touched
                // twice.
                if (!ServiceMgr.isConnected()) {
                    ServiceMgr.connect(null);
                } else {
                    DatabaseInitRunnable.this.entryActivity.startTask.touch();
                }
                Init.initOnce(DatabaseInitRunnable.this.entryActivity);
                DatabaseInitRunnable.this.entryActivity.startTask.touch();
            }
        });
    }
}
