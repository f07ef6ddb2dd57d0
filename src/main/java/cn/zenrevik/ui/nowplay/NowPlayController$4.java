/*
 * Single click handler for the now-playing screen's buttons. It drops a click that comes too soon
 * after the last accepted one, then dispatches on the view id to playback control, menus, dialogs,
 * the background picture toggle, skin setting, and sharing. Most branches read the current track
 * or list from UserManager's play control and write back into shared controller fields such as
 * bShowLyricBk, isSettingSkin and isRebuildBitmap. Previous and next on an ordinary list first go
 * through an entry dialog, whose callback does the actual skip.
 */
package cn.zenrevik.ui.nowplay;

import android.graphics.Bitmap;
import android.view.View;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.UnicomEntryHelper;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.utils.UIUtils;

class NowPlayController$4 implements View.OnClickListener {
    final NowPlayController controller;

    NowPlayController$4(NowPlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        long onClickTime = System.currentTimeMillis();
        // ignore a click that comes within 500 ms of the previous one
        if (NowPlayController.preActionTime == 0) {
            NowPlayController.preActionTime = onClickTime;
        } else if (onClickTime - NowPlayController.preActionTime < 500 && onClickTime > NowPlayController.preActionTime) {
            return;
        }
        NowPlayController.preActionTime = onClickTime;
        // A null view is still recorded as a click time but dispatches nothing.
        if (v != null) {
            int id = v.getId();
            IPlayControl playCtrl = UserManager.getPlayControl();
            switch (id) {
                case R.id.Nowplay_BtnReturn:
                case R.id.Nowplay_Title:
                case R.id.NowPlay_Name:
                    EventStatistics.logReturnClick(this.controller.mActivity);
                    // A nonzero return status closes the fragment; otherwise the root view slides
                    // out, but only while the controller is running.
                    if (FragmentControl.getInstance().getReturnStormStatus() != 0) {
                        FragmentControl.getInstance().closeFragment();
                        break;
                    } else if (this.controller.isRunning()) {
                        UIUtils.slideOut(this.controller.rootView);
                        break;
                    }
                    break;
                case R.id.Nowplay_BtnMore:
                    if (this.controller.rootView != null) {
                        this.controller.showMenu(this.controller.rootView.findViewById(R.id.Nowplay_BtnMore));
                        break;
                    }
                    break;
                case R.id.Nowplay_BtnPlay:
                    // Any status other than PLAYING resumes playback, so a stopped player also
                    // gets continuePlay.
                    if (playCtrl.getStatus() != PlayProxy.Status.PLAYING) {
                        playCtrl.continuePlay();
                        break;
                    }
                    playCtrl.pause();
                    break;
                case R.id.Nowplay_BtnPre:
                    MusicList list = UserManager.getPlayControl().getNowPlayingList();
                    int index = UserManager.getPlayControl().getNowPlayMusicIndex();
                    // With no list, an empty list, or one of the two radio lists, previous is
                    // played directly without the entry dialog.
                    if (list == null || list.size() < 1 || "电台".equals(list.getName()) || "免流量电台".equals(list.getName())) {
                        playCtrl.playPre();
                        return;
                    }
                    AppLogger.logDebugToFile("NowPlayController", "2");
                    int pos = 0;
                    // pos is the track before the current one, wrapping from the first to the
                    // last: size 5 and index 0 give 4, index 3 gives 2. An index outside 0..size-1
                    // falls back to 0.
                    if (index > -1 && index < list.size()) {
                        if (index == 0) {
                            pos = list.size() - 1;
                        } else {
                            pos = index - 1;
                        }
                    }
                    UnicomEntryHelper.showEntryDialog(list.get(pos), new NowPlayController$4$2(this));
                    return;
                case R.id.Nowplay_BtnNext:
                    MusicList list2 = UserManager.getPlayControl().getNowPlayingList();
                    int index2 = UserManager.getPlayControl().getNowPlayMusicIndex();
                    // The same bypass as previous applies: no list, an empty list, or a radio list
                    // skips straight to the next track.
                    if (list2 == null || list2.size() < 1 || "电台".equals(list2.getName()) || "免流量电台".equals(list2.getName())) {
                        playCtrl.playNext();
                        return;
                    }
                    int pos2 = 0;
                    // pos2 is the track after the current one, and wraps to 0 from the last: size
                    // 5 and index 4 give 0, index 2 gives 3. An out-of-range index also gives 0.
                    if (index2 > -1 && index2 < list2.size() && index2 != list2.size() - 1) {
                        pos2 = index2 + 1;
                    }
                    Music music = list2.get(pos2);
                    UnicomEntryHelper.showEntryDialog(music, new NowPlayController$4$1(this));
                    return;
                case R.id.Nowplay_BtnPlayMode:
                    EventStatistics.logPlayModeClick(this.controller.mActivity);
                    // Modes cycle through 0 to 3: 3 becomes 4, which resets to 0. The controller's
                    // icon is updated with the same value that was stored.
                    int mode = UserManager.getPlayControl().getPlayMode();
                    mode++;
                    if (mode >= 4) {
                        mode = 0;
                    }
                    UserManager.getPlayControl().setPlayMode(mode);
                    this.controller.setPlayModeStatus(mode);
                    break;
                case R.id.Nowplay_BtnCurList:
                    CurListDialog.popUp(0);
                    break;
                case R.id.Nowplay_BtnPerson:
                    EventStatistics.logArtistClick(this.controller.mActivity);
                    this.controller.searchArtistInfo();
                    break;
                case R.id.Nowplay_BtnDownLoad:
                    Music playMusic = UserManager.getPlayControl().getNowPlayingMusic();
                    // The download only starts with a playing track, but the click is logged
                    // either way.
                    if (playMusic != null) {
                        MineUtility.downloadMusic(playMusic);
                    }
                    EventStatistics.logDownloadClick(MainActivity.getInstance());
                    return;
                case R.id.Nowplay_BtnSimilar:
                    this.controller.getSimilarMusic();
                    break;
                case R.id.Nowplay_BtnLike:
                    this.controller.favoriteMusic(v);
                    return;
                case R.id.Nowplay_BtnSearchLyric:
                    // The menu is hidden before the limit dialog; the search itself opens only
                    // from that dialog's callback.
                    this.controller.mFloatMenu.hideMenu();
                    WifiLimitHelper.showLimitDialog(new NowPlayController$4$3(this));
                    EventStatistics.logSearchClick(MainActivity.getInstance());
                    return;
                case R.id.Nowplay_BtnLyricFont:
                    // The font and adjust dialogs open only while the controller has a parent
                    // fragment; otherwise the tap does nothing.
                    if (this.controller.parentFragment != null) {
                        this.controller.mFloatMenu.hideMenu();
                        EventStatistics.logLyricFontClick(MainActivity.getInstance());
                        LyricFontDialog.popUp();
                        break;
                    }
                    break;
                case R.id.Nowplay_BtnLyricAdjust:
                    if (this.controller.parentFragment != null) {
                        this.controller.mFloatMenu.hideMenu();
                        EventStatistics.logLyricAdjustClick(MainActivity.getInstance());
                        LyricAdjustDialog.popUp();
                        break;
                    }
                    break;
                case R.id.Nowplay_BtnSearchImage:
                    this.controller.mFloatMenu.hideMenu();
                    WifiLimitHelper.showLimitDialog(new NowPlayController$4$4(this));
                    EventStatistics.logSearchClick(MainActivity.getInstance());
                    return;
                case R.id.Nowplay_BtnBkPic:
                    if (this.controller.parentFragment != null) {
                        // bShowLyricBk holds the state before the tap. Turning the picture off
                        // saves false, resets the search count and closes it; turning it on saves
                        // true and shows it. The flag is flipped only after that.
                        if (this.controller.bShowLyricBk) {
                            ((KwImageView) v).setStatusImage("floatview_showlyricbk", MainActivity.getInstance());
                            ConfigManager.setBoolean("", "artist_big_picture_enable", false, true);
                            UserManager.getBackgroundManager().resetSearchBackPicCount();
                            UserManager.getBackgroundManager().closeBackgroundPic();
                            if (this.controller.mFloatMenu != null) {
                                this.controller.mFloatMenu.setPicText("开启写真");
                            }
                        } else {
                            ((KwImageView) v).setStatusImage("floatview_closelyricbk", MainActivity.getInstance());
                            ConfigManager.setBoolean("", "artist_big_picture_enable", true, true);
                            UserManager.getBackgroundManager().showBackgroundPic();
                            if (this.controller.mFloatMenu != null) {
                                this.controller.mFloatMenu.setPicText("关闭写真");
                            }
                        }
                        this.controller.bShowLyricBk = !this.controller.bShowLyricBk;
                        // After the flip, a false value means the picture was just turned off, so
                        // the background image is cleared.
                        if (!this.controller.bShowLyricBk) {
                            this.controller.setBkImage(false, null);
                        }
                        this.controller.showFloatView(true);
                        EventStatistics.logBkPicClick(MainActivity.getInstance());
                        break;
                    }
                    break;
                case R.id.Nowplay_BtnSkin:
                    // isSettingSkin blocks a repeated tap while one is being handled and is
                    // cleared when done, success or not.
                    if (!this.controller.isSettingSkin) {
                        this.controller.isSettingSkin = true;
                        this.controller.mFloatMenu.hideMenu();
                        Bitmap mTempBmp = UserManager.getBackgroundManager().getBackgroundPic();
                        Music mTempMusic = UserManager.getPlayControl().getNowPlayingMusic();
                        // Nothing is tried unless both a background picture and a playing track
                        // exist, and then no toast is shown.
                        if (!(mTempBmp == null || mTempMusic == null)) {
                            if (UserManager.getSkinManager().addSongBgSkin(mTempBmp, mTempMusic)) {
                                ToastUtils2.showToast("写真换肤成功！");
                                // isRebuildBitmap is raised before setBkImage so the new
                                // background is rebuilt, and a later blur message clears it.
                                this.controller.isRebuildBitmap = true;
                                this.controller.setBkImage(true, mTempBmp);
                            } else {
                                ToastUtils2.showToast("写真换肤失败，请稍后再试!");
                            }
                        }
                        this.controller.isSettingSkin = false;
                        break;
                    }
                    break;
                case R.id.nowplay_lyric_pic:
                    EventStatistics.logLyricPicClick(MainActivity.getInstance());
                    this.controller.showFloatView(true);
                    break;
                case R.id.Nowplay_LeadPanel:
                    // The panel hides itself on the first tap.
                    v.setVisibility(View.INVISIBLE);
                    break;
                case R.id.Nowplay_BtnShare:
                    // Sharing needs both a parent fragment and a playing track; without a track
                    // only the click is logged.
                    if (this.controller.parentFragment != null) {
                        EventStatistics.logShareClick(MainActivity.getInstance());
                        Music shareMusic = UserManager.getPlayControl().getNowPlayingMusic();
                        if (shareMusic != null) {
                            ShareUtils.getInstance().shareMusic(shareMusic);
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
