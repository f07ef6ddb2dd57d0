/*
 * Turns play-control events into updates of the now-playing screen owned by the controller. Each
 * callback reads or changes the controller's shared state (view holder, menus, background bitmap)
 * and asks it to refresh views, button states or the buffering text. Most callbacks first check
 * that the view holder exists, so events that arrive before the views are built do nothing on
 * screen. The pause, continue, stop, play-mode and seek handlers call the controller without that
 * check.
 */
package cn.zenrevik.ui.nowplay;

import android.view.View;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.mod.mobilead.concert.ConcertManager;
import cn.zenrevik.service.PlayDelegate;

class NowPlayControlObserver extends PlayControlObserverAdapter {
    final NowPlayController controller;

    NowPlayControlObserver(NowPlayController controller) {
        this.controller = controller;
    }

    @Override
    public void IPlayControlObserver_Play() {
        // Starting a song drops the cached background bitmap and disables lyric adjustment in the
        // floating menu, which only has an effect while that menu still holds its popup.
        Music temp = UserManager.getPlayControl().getNowPlayingMusic();
        if (this.controller.viewHolder != null && temp != null) {
            this.controller.mCurrentBgBitmap = null;
            this.controller.setPlayStatus(temp);
            this.controller.refreshView();
            if (this.controller.mFloatMenu != null) {
                this.controller.mFloatMenu.setAdjustEnabled(false);
            }
        }
    }

    @Override
    public void IPlayControlObserver_ReadyPlay() {
        Music temp = UserManager.getPlayControl().getNowPlayingMusic();
        if (this.controller.viewHolder != null && temp != null) {
            this.controller.setPlayStatus(temp);
            this.controller.refreshView();
        }
    }

    @Override
    public void IPlayControlObserver_RealPlay() {
        // Real playback and a failure both end buffering the same way: the buffering text is
        // hidden and the offline info text is shown again.
        if (this.controller.viewHolder != null) {
            this.controller.refreshView();
            this.controller.setPlayBtnStatus();
            this.controller.viewHolder.buftext.setVisibility(View.INVISIBLE);
            this.controller.showOfflineTextInfo(true);
        }
    }

    @Override
    public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errcode) {
        if (this.controller.viewHolder != null) {
            this.controller.refreshView();
            this.controller.setPlayBtnStatus();
            this.controller.viewHolder.buftext.setVisibility(View.INVISIBLE);
            this.controller.showOfflineTextInfo(true);
        }
    }

    @Override
    public void IPlayControlObserver_ChangePlayMode(int mode) {
        this.controller.setPlayModeStatus(mode);
    }

    @Override
    public void IPlayControlObserver_Pause() {
        this.controller.setPlayBtnStatus();
    }

    @Override
    public void IPlayControlObserver_Continue() {
        this.controller.setPlayBtnStatus();
    }

    @Override
    public void IPlayControlObserver_PreSart(boolean notice) {
        if (this.controller.viewHolder != null) {
            // Only a pre-start with notice shows the buffering text, starting at 0%. The concert
            // view is initialised either way while the views exist.
            if (notice) {
                this.controller.viewHolder.buftext.setText("正在缓冲0%");
                AppLogger.logDebugToFile("NowPlayController", "prestart");
                this.controller.viewHolder.buftext.setVisibility(View.VISIBLE);
                this.controller.showOfflineTextInfo(false);
            }
            ConcertManager.initConcertView(this.controller.rootView);
        }
    }

    @Override
    public void IPlayControlObserver_WaitForBuffering() {
        if (this.controller.viewHolder != null) {
            this.controller.viewHolder.buftext.setText("正在缓冲...");
            this.controller.viewHolder.buftext.setVisibility(View.VISIBLE);
            this.controller.showOfflineTextInfo(false);
        }
    }

    @Override
    public void IPlayControlObserver_WaitForBufferingFinish() {
        if (this.controller.viewHolder != null) {
            this.controller.viewHolder.buftext.setVisibility(View.INVISIBLE);
            this.controller.showOfflineTextInfo(true);
        }
    }

    @Override
    public void IPlayControlObserver_SetVolumn(int volume) {
        // Leave the volume bar alone while the user is moving it
        if (this.controller.viewHolder != null && this.controller.menu != null && !this.controller.menu.isVolumeTracking()) {
            this.controller.menu.setVolume(volume);
        }
    }

    @Override
    public void IPlayControlObserver_Seek(int seekTime) {
        this.controller.refreshView();
    }

    @Override
    public void IPlayControlObserver_PlayStop(boolean isError) {
        this.controller.setPlayBtnStatus();
    }

    @Override
    public void IPlayControlObserver_ChangeCurList() {
        // A list change refreshes the screen, play button and play-mode controls only when the
        // now-playing list has become null. Switching to another non-null list leaves the screen
        // as it is.
        if (UserManager.getPlayControl().getNowPlayingList() == null) {
            this.controller.refreshView();
            this.controller.setPlayBtnStatus();
            this.controller.setPlayModeEnable();
        }
    }

    @Override
    public void IPlayControlObserver_SetMute(boolean isMute) {
    }
}
