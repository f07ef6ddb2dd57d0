/*
 * Drives a game's download button as a small state machine: updateDownloadBtnState reads the
 * GameInfo flags and a DownloadState, then sets the button's text, colour and an Integer tag from
 * the TAG_ constants. onDownloadBtnClick later reads that tag back to decide whether to queue,
 * pause, update, install or launch the game. H5 games bypass the tags and go through openH5Game.
 * Queuing, deleting, installing and launching are handed to the game manager reached through
 * UserManager. The helper keeps no state of its own, only the tags on the views and the
 * mIsInstalling flag it sets on GameInfo, so a click acts on whatever tag the last state update or
 * install click left on the button.
 */
package cn.zenrevik.ui.gamehall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GamePassPars;
import cn.zenrevik.ui.gamehall.h5sdk.GameH5sdkUIMgr;
import cn.zenrevik.ui.gamehall.h5sdk.view.GamehallActivityDialogState;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

public final class GameDownloadBtnHelper {

    /**
     * Overload with no mirror view and no listener, so an accepted download is not reported to
     * anyone.
     */
    public static void onDownloadBtnClick(final Context context, final GameInfo info, final TextView btn) {
        onDownloadBtnClick(context, info, btn, null, null);
    }

    /**
     * Dispatches a click by the button's tag; null info or btn returns with no action. btnFix is
     * an optional second view for the same game and is touched only by the install branch.
     * listener may be null and is called only when addDownloadGame returns true.
     */
    public static void onDownloadBtnClick(final Context context, final GameInfo info, final TextView btn,
                                          final TextView btnFix, final IDownloadListener listener) {
        if (info == null || btn == null) {
            return;
        }
        // H5 games never read the tag; any exception while opening one is printed and swallowed,
        // so the click cannot throw to the caller.
        if (info.isH5()) {
            try {
                openH5Game(context, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Object tagObj = btn.getTag();
        // a button without a tag is treated as pausable
        final int tag = (tagObj != null) ? ((Integer) tagObj).intValue() : TAG_PAUSE;
        // TAG_INSTALLING and any unknown tag fall to default and do nothing, so repeated taps
        // while installing are ignored.
        switch (tag) {
            case TAG_DOWN:
                // Offline: a toast is shown and nothing is queued.
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils2.showToast("\u6ca1\u6709\u8054\u7f51\uff0c\u6682\u65f6\u4e0d\u80fd\u7528\u54e6");
                    return;
                }
                // When isOnlyWifiConnect reports true, queuing waits for the user's choice in the
                // dialog and the click itself ends here.
                if (NetworkStateUtil.isOnlyWifiConnect()) {
                    UserManager.getUIMgr().showOnlyWifiDialog(context, new UIUtils.WifiLimitDialogListener() {
                        public void WifiLimitDialogListener_OnClick(int event) {
                            // Event 0 turns the audition_use_only_wifi_enable setting off and then
                            // queues the game; event 1 calls JumpToMainActivityMineFragment, but
                            // only when the context is an Activity; any other event queues
                            // nothing.
                            switch (event) {
                                case 0:
                                    ConfigManager.setBooleanValue("", "audition_use_only_wifi_enable", false, true);
                                    if (UserManager.getGameMgr().addDownloadGame(info) && listener != null) {
                                        listener.onNewDownload(info);
                                        break;
                                    }
                                    break;
                                case 1:
                                    if (context instanceof Activity) {
                                        JumperUtils.JumpToMainActivityMineFragment((Activity) context);
                                    }
                                    break;
                            }
                            // Runs after every event, including events other than 0 and 1.
                            UserManager.getUIMgr().resetOnlyWifiDialogFlag();
                        }
                    });
                    break;
                } else if (UserManager.getGameMgr().addDownloadGame(info) && listener != null) {
                    listener.onNewDownload(info);
                    break;
                }
                break;
            case TAG_PAUSE:
                // Pausing needs no network check; a button with no tag also lands here.
                UserManager.getGameMgr().pauseDownloadGame(info);
                break;
            case TAG_UPDATE:
                // Same dialog as in TAG_DOWN. On event 0 this path calls deleteDownloadGame before
                // addDownloadGame, as the direct path below does.
                if (NetworkStateUtil.isOnlyWifiConnect()) {
                    UserManager.getUIMgr().showOnlyWifiDialog(context, new UIUtils.WifiLimitDialogListener() {
                        public void WifiLimitDialogListener_OnClick(int event) {
                            switch (event) {
                                case 0:
                                    ConfigManager.setBooleanValue("", "audition_use_only_wifi_enable", false, true);
                                    UserManager.getGameMgr().deleteDownloadGame(info);
                                    if (UserManager.getGameMgr().addDownloadGame(info) && listener != null) {
                                        listener.onNewDownload(info);
                                        break;
                                    }
                                    break;
                                case 1:
                                    if (context instanceof Activity) {
                                        JumperUtils.JumpToMainActivityMineFragment((Activity) context);
                                    }
                                    break;
                            }
                            UserManager.getUIMgr().resetOnlyWifiDialogFlag();
                        }
                    });
                    break;
                } else {
                    // Without the dialog, the existing download entry is removed and the game is
                    // queued again at once.
                    UserManager.getGameMgr().deleteDownloadGame(info);
                    if (UserManager.getGameMgr().addDownloadGame(info) && listener != null) {
                        listener.onNewDownload(info);
                        break;
                    }
                }
                break;
            case TAG_INSTALL:
                // mIsInstalling blocks a second install: a later tap finds the flag set and does
                // nothing. Each view is tagged TAG_INSTALLING and redrawn as Finished;
                // updateDownloadBtnState then rewrites the tag from the flags, showing the
                // installing label when mIsDownloading or mIsCompleted is true and mIsInstall is
                // false.
                if (!info.mIsInstalling) {
                    info.mIsInstalling = true;
                    if (btnFix != null) {
                        btnFix.setTag(Integer.valueOf(TAG_INSTALLING));
                        updateDownloadBtnState(btnFix, info, DownloadState.Finished);
                    }
                    btn.setTag(Integer.valueOf(TAG_INSTALLING));
                    updateDownloadBtnState(btn, info, DownloadState.Finished);
                    // The install runs through asyncRun with 100 as its first argument, after both
                    // views have been redrawn; installApk is given both views, and btnFix may be
                    // null.
                    ObserverManager.getInstance().asyncRun(100, new VersionedMessage() {
                        public void call() {
                            UserManager.getGameMgr().installApk(context, info, btnFix, btn);
                        }
                    });
                    break;
                }
                break;
            case TAG_RUN:
                UserManager.getGameMgr().openApkByPackage(context, info);
                break;
            default:
                break;
        }
    }

    /**
     * Same as the five-argument form with a mirror view and no listener, so the install branch
     * redraws both views.
     */
    public static void onDownloadBtnClickAndFix(Context context, GameInfo info, TextView btn, TextView btnFix) {
        onDownloadBtnClick(context, info, btn, btnFix, null);
    }

    /**
     * Returns silently unless context and info are non-null, the game is H5, its id is not
     * negative and its URL is non-empty.
     */
    public static void openH5Game(Context context, GameInfo info) {
        if (context == null || info == null || !info.isH5() || info.getId() < 0 || TextUtils.isEmpty(info.getH5Url())) {
            return;
        }
        // Mobile data is tested before general availability: on mobile the game is not opened here
        // but handed to networkDialogShow, and only when the context is a
        // GamehallActivityDialogState; otherwise nothing happens.
        if (NetworkStateUtil.isMobile()) {
            if (context instanceof GamehallActivityDialogState) {
                GamehallActivityDialogState activity = (GamehallActivityDialogState) context;
                if (activity != null) {
                    activity.networkDialogShow(context, info);
                }
            }
        } else if (NetworkStateUtil.isAvailable()) {
            // The id picks the route: id 10000 opens the URL in HTML5WebViewActivity with url and
            // gameId extras, while id 9999 goes to the H5 SDK activity.
            if (info.getId() >= 10000) {
                Intent intent = new Intent(context, HTML5WebViewActivity.class);
                intent.putExtra("url", info.getH5Url());
                intent.putExtra("gameId", info.getId());
                context.startActivity(intent);
            } else if (context instanceof GamehallActivityDialogState) {
                GameH5sdkUIMgr.jumpH5sdkActivity(new GamePassPars(info), (GamehallActivityDialogState) context);
            } else {
                GameH5sdkUIMgr.jumpH5sdkActivity(new GamePassPars(info), null);
            }
        } else {
            ToastUtils2.showToast("\u6682\u65e0\u7f51\u7edc\u8fde\u63a5");
        }
    }

    /**
     * Checks run in a fixed priority: mIsDownloading first, then mIsCompleted, then the remaining
     * flags. Inside each branch, mIsInstall with mIsHasOldVersion gives update, mIsInstall alone
     * gives run, and mIsInstalling gives the installing label. Example: mIsDownloading true, state
     * Finished, mIsInstall and mIsInstalling false gives the install label and TAG_INSTALL.
     */
    public static void updateDownloadBtnState(TextView downBtn, GameInfo info, DownloadState downstate) {
        if (info == null || downBtn == null) {
            return;
        }
        // H5 buttons get a fixed label and colour and keep whatever tag they had, since a click on
        // an H5 game never reads it.
        if (info.isH5()) {
            downBtn.setText(downBtn.getResources().getString(R.string.game_hall_H5));
            downBtn.setBackgroundColor(-379851);
            return;
        }

        // While downloading, the state alone chooses between pause and continue, and Finished
        // defers to the install flags; any state not listed leaves the button unchanged.
        if (info.mIsDownloading) {
            switch (downstate) {
                case Waiting:
                case Preparing:
                case Downloading:
                    downBtn.setText(downBtn.getResources().getString(R.string.game_downbtn_pause));
                    downBtn.setBackgroundColor(downBtn.getResources().getColor(R.color.game_btn_download));
                    downBtn.setTag(Integer.valueOf(TAG_PAUSE));
                    break;
                // Failed and Paused change the label and tag but keep the current background
                // colour.
                case Failed:
                case Paused:
                    downBtn.setText(downBtn.getResources().getString(R.string.game_downbtn_continue));
                    downBtn.setTag(Integer.valueOf(TAG_DOWN));
                    break;
                case Finished:
                    if (info.mIsInstall) {
                        if (info.mIsHasOldVersion) {
                            downBtn.setText(downBtn.getResources().getString(R.string.game_downbtn_update));
                            downBtn.setBackgroundColor(downBtn.getResources().getColor(R.color.game_btn_install));
                            downBtn.setTag(Integer.valueOf(TAG_UPDATE));
                            break;
                        } else {
                            downBtn.setText(downBtn.getResources().getString(R.string.game_downbtn_run));
                            downBtn.setBackgroundColor(downBtn.getResources().getColor(R.color.game_btn_run));
                            downBtn.setTag(Integer.valueOf(TAG_RUN));
                            break;
                        }
                    } else if (info.mIsInstalling) {
                        downBtn.setText("\u5b89\u88c5\u4e2d");
                        downBtn.setBackgroundColor(downBtn.getResources().getColor(R.color.game_btn_install));
                        downBtn.setTag(Integer.valueOf(TAG_INSTALLING));
                        break;
                    } else {
                        downBtn.setText(downBtn.getResources().getString(R.string.game_downbtn_install));
                        downBtn.setBackgroundColor(downBtn.getResources().getColor(R.color.game_btn_install));
                        downBtn.setTag(Integer.valueOf(TAG_INSTALL));
                        break;
                    }
                default:
                    break;
            }
        } else if (info.mIsCompleted) {
            if (info.mIsInstall) {
                if (info.mIsHasOldVersion) {
                    downBtn.setText(downBtn.getResources().getString(R.string.game_downbtn_update));
                    downBtn.setBackgroundColor(downBtn.getResources().getColor(R.color.game_btn_install));
                    downBtn.setTag(Integer.valueOf(TAG_UPDATE));
                } else {
                    downBtn.setText(downBtn.getResources().getString(R.string.game_downbtn_run));
                    downBtn.setBackgroundColor(downBtn.getResources().getColor(R.color.game_btn_run));
                    downBtn.setTag(Integer.valueOf(TAG_RUN));
                }
            } else if (info.mIsInstalling) {
                downBtn.setText("\u5b89\u88c5\u4e2d");
                downBtn.setBackgroundColor(downBtn.getResources().getColor(R.color.game_btn_install));
                downBtn.setTag(Integer.valueOf(TAG_INSTALLING));
            } else {
                downBtn.setText(downBtn.getResources().getString(R.string.game_downbtn_install));
                downBtn.setBackgroundColor(downBtn.getResources().getColor(R.color.game_btn_install));
                downBtn.setTag(Integer.valueOf(TAG_INSTALL));
            }
        } else {
            // Neither downloading nor completed: Failed or Paused is checked before the install
            // flags, so mIsInstall true with state Paused gives continue and not run.
            if (downstate == DownloadState.Failed || downstate == DownloadState.Paused) {
                downBtn.setText(downBtn.getResources().getString(R.string.game_downbtn_continue));
                downBtn.setBackgroundColor(downBtn.getResources().getColor(R.color.game_btn_download));
                downBtn.setTag(Integer.valueOf(TAG_DOWN));
            } else if (info.mIsInstall) {
                if (info.mIsHasOldVersion) {
                    downBtn.setText(downBtn.getResources().getString(R.string.game_downbtn_update));
                    downBtn.setBackgroundColor(downBtn.getResources().getColor(R.color.game_btn_install));
                    downBtn.setTag(Integer.valueOf(TAG_UPDATE));
                } else {
                    downBtn.setText(downBtn.getResources().getString(R.string.game_downbtn_run));
                    downBtn.setBackgroundColor(downBtn.getResources().getColor(R.color.game_btn_run));
                    downBtn.setTag(Integer.valueOf(TAG_RUN));
                }
            } else if (info.mIsHasOldVersion) {
                downBtn.setText(downBtn.getResources().getString(R.string.game_downbtn_update));
                downBtn.setBackgroundColor(downBtn.getResources().getColor(R.color.game_btn_install));
                downBtn.setTag(Integer.valueOf(TAG_UPDATE));
            } else {
                // Fallback for a game with no flags set and no failed or paused state: download
                // label and TAG_DOWN.
                downBtn.setText(downBtn.getResources().getString(R.string.game_downbtn_down));
                downBtn.setBackgroundColor(downBtn.getResources().getColor(R.color.game_btn_wait));
                downBtn.setTag(Integer.valueOf(TAG_DOWN));
            }
        }
    }

    /**
     * Values stored as Integer tags on the buttons; only TAG_INSTALL is public, and TAG_INSTALLING
     * has no click action.
     */
    private static final int TAG_DOWN = 0x01;
    private static final int TAG_PAUSE = 0x02;
    public static final int TAG_INSTALL = 0x03;
    private static final int TAG_RUN = 0x04;
    private static final int TAG_UPDATE = 0x05;
    private static final int TAG_INSTALLING = 0x06;

    /**
     * Package-private callback for a download that addDownloadGame accepted.
     */
    interface IDownloadListener {
        void onNewDownload(GameInfo info);
    }
}
