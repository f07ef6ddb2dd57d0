/*
 * Decides what a tap on a game's download button does by checking in a fixed order, then redraws
 * the button from the resulting task.
 */
package com.melretix.icon.ui;

import android.app.Activity;
import android.content.Intent;

import cn.zenrevik.ui.gamehall.view.GameProgressTextView;

import com.melretix.icon.base.download.DownloadMgr;
import com.melretix.icon.bean.AppInfo;
import com.melretix.icon.bean.Task;

/**
 * The download button of a recommended game: open when installed, install when downloaded,
 * pause while downloading, else download.
 */
public class DownloadBtnHelper {

    public static void onDownloadBtnClick(Activity activity, AppInfo game, GameProgressTextView btn) {
        if (activity == null || game == null) {
            return;
        }
        // Checked first, so an installed game opens even if its download is also finished.
        if (DownloadMgr.isInstalled(activity, game.mPack)) {
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(game.mPack);
            // With no launch intent for the package, the tap does nothing.
            if (launch != null) {
                activity.startActivity(launch);
            }
            return;
        }
        DownloadMgr mgr = DownloadMgr.getInstance();
        Task task = mgr.getTask(game.mAppId);
        if (task != null && task.mState == Task.STATE_FINISHED) {
            mgr.install(task);
        } else if (task != null && (task.mState == Task.STATE_DOWNLOADING || task.mState == Task.STATE_WAITING)) {
            mgr.pauseTask(task);
        } else {
            // No task, or a paused or failed one: addTask creates it or re-queues it.
            task = mgr.addTask(game);
        }
        if (btn != null) {
            // task is never null here, since each branch sets one; the second argument is true
            // only while downloading.
            btn.setProgress(task.mProgress, task.mState == Task.STATE_DOWNLOADING);
        }
    }
}
