/*
 * Queued message that connects the service if needed, runs one-time initialization with the
 * activity, and tries the activity's start task.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.player.Init;
import cn.zenrevik.service.ServiceMgr;

class ServiceConnectTask extends VersionedMessage {
    final DatabaseInitTask task;

    ServiceConnectTask(DatabaseInitTask databaseInitTask) {
        this.task = databaseInitTask;
    }

    @Override // cn.zenrevik.observer.VersionedMessage
    public void call() {
        if (!ServiceMgr.isConnected()) {
            ServiceMgr.connect(null);
        } else {
            // When already connected, tryStart runs here and again after initOnce; when not
            // connected, it runs only after initOnce.
            this.task.activity.startTask.tryStart();
        }
        Init.initOnce(this.task.activity);
        this.task.activity.startTask.tryStart();
    }
}
