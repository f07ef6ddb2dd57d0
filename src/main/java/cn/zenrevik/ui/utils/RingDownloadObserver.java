/*
 * Download observer that waits for the track the owner marked as a ringtone. It shares state with
 * the owner: rid holds the pending track id, with -1 meaning none, and selectedList is the list
 * passed to RingtoneUtils. Progress and list changes are ignored.
 */
package cn.zenrevik.ui.utils;

import cn.zenrevik.observer2.DownloadObserver;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.RingtoneUtils;
import cn.zenrevik.mod.download.DownloadState;

class RingDownloadObserver implements DownloadObserver {
    final KwJavaScriptInterfaceEx owner;

    RingDownloadObserver(KwJavaScriptInterfaceEx owner) {
        this.owner = owner;
    }

    // When the track chosen as ring has finished downloading, apply it and reset the pending selection.
    public void IDownloadObserver_OnStateChanged(DownloadTask task) {
        // Any other track, an unfinished state, or no pending id leaves the pending selection
        // untouched.
        if (this.owner.rid != -1 && this.owner.rid == task.music.rid && task.state == DownloadState.Finished) {
            // The success line is logged only when setRingtone returns 0 and the list is
            // non-empty.
            if (RingtoneUtils.setRingtone(this.owner.selectedList, task.music) == 0 && this.owner.selectedList.size() > 0) {
                AppLogger.logWarn("KwJavaScriptInterfaceEx", task.music.name + " set ring success");
            }
            // The reset also runs when setRingtone does not return 0, so the same finished
            // download is not handled twice.
            this.owner.rid = -1;
            this.owner.selectedList.clear();
        }
    }

    public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
    }

    public void IDownloadObserver_OnListChanged(int operation) {
    }
}
