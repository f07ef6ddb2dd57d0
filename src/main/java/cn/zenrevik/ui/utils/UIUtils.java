/*
 * Collects static helpers for the player's UI: showing and hiding the soft keyboard, a 500 ms
 * double-tap guard, mm:ss time text, slide-out animations that close the current fragment, and
 * many KwDialog prompts for mobile data use, VIP purchase, download quality, song info editing and
 * shortcuts. Many dialogs use MainActivity.getInstance() as their host, and several one-time
 * prompts write a ConfigManager flag so they appear only once. Two static gates keep prompts from
 * stacking: s_bPromptingWifiLimit covers the three Wi-Fi limit dialogs, and
 * KwDialog.isShowingDialog covers the two data-use reminders. The nested listener classes hold the
 * button logic; some of them change the passed Music or write config values when clicked.
 */
package cn.zenrevik.ui.utils;

import android.annotation.SuppressLint;
import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VivoRecommendInfo;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.ProcessUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.ShortcutUtils;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.flow.FlowManager;
import cn.zenrevik.mod.flow.FlowUtils;
import cn.zenrevik.mod.flow.FlowUtils.SimOperator;
import cn.zenrevik.mod.flow.unicom.UnicomFlowJavaScriptInterface;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MvDownloadQualityDialogListener;
import cn.zenrevik.ui.mine.vipnew.BatchDownloadQualityDialogListenerV3;
import cn.zenrevik.ui.mine.vipnew.DownloadQualityDialogListenerV3;
import cn.zenrevik.ui.mine.vipnew.QualityCheckItem;
import cn.zenrevik.ui.mine.vipnew.QualityChoiceAdapter;
import cn.zenrevik.ui.nowplay.MVController;
import cn.zenrevik.ui.settings.SettingsFragment;
import cn.zenrevik.ui.vip.VipFragmentTransUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so the two fields below are shared by all callers in the process.
 */
public class UIUtils {
    /**
     * Time of the last tap accepted by isFastDoubleClick. It is shared by every caller, so a tap
     * on one control can suppress a tap on another control within 500 ms.
     */
    private static long lastClickTime;
    /**
     * Gate shared by show234GNetLimitDialog, showWifiLimitDialog and showWifiLimitDialogNoNeutral.
     * It is set when one of them shows and cleared by that dialog's button and cancel handlers.
     * While it is true, all three methods return without showing anything.
     */
    static boolean s_bPromptingWifiLimit = false;

    /**
     * 异步显示键盘
     */
    public static void asyncShowKeyboard(final View view) {
        // Only the null check runs now. Focus and showSoftInput run 300 ms later, inside the
        // VersionedMessage posted to ObserverManager, so the view must still be usable at that
        // time.
        if (view != null) {
            ObserverManager.getInstance().asyncRun(300, new VersionedMessage() {

                @Override
                public void call() {
                    // Focus is requested inside the delayed call, so the keyboard is shown for the
                    // view that holds focus at that moment. SHOW_IMPLICIT marks the request as not
                    // coming directly from the user.
                    view.requestFocus();
                    InputMethodManager imm = (InputMethodManager) view.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }

            });
        }
    }

    /**
     * Shows the download-while-playing prompt at most once, because a set show_download_when_play
     * flag ends the method early. It also returns when local_vip_on is off. It returns as well
     * when the user is a VIP and download_when_play_setting_enable is true; that setting defaults
     * to BitmapSizeUtils.isEnabled(DOWNLOAD_WHEN_PLAY).
     */
    public static void checkDownLoadWhenPlay() {
        if (ConfigManager
                .getBoolValue("", "show_download_when_play", false)) {
            return;
        }
        if (!ConfigManager.getBoolValue("", "local_vip_on", false)) {
            return;
        }
        if (UserManager.getVipMgr().isVip(false)) {
            if (ConfigManager.getBoolValue("", "download_when_play_setting_enable",
                    BitmapSizeUtils.isEnabled(ConfigKey.DOWNLOAD_WHEN_PLAY))) {
                return;
            }
        }
        // The flag is written after showDownLoadWhenPlayDialog returns, whether or not the dialog
        // could be shown. showDialog swallows show failures, and this call ignores its result.
        showDownLoadWhenPlayDialog(MainActivity.getInstance());
        ConfigManager.setBoolValue("", "show_download_when_play", true,
                false);
    }

    /**
     * Hides the keyboard for MainActivity.getInstance(). A null instance reaches the Context
     * overload's null check and nothing happens.
     */
    public static void hideKeyboard() {
        MainActivity active = MainActivity.getInstance();
        UIUtils.hideKeyboard(active);
    }

    /**
     * Hides the soft keyboard for the given context. A null context does nothing.
     */
    public static void hideKeyboard(Context context) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // An activity's keyboard is hidden through its window token. toggleSoftInput flips the
            // keyboard, so it is used only for other contexts, behind the isActive check.
            if (context instanceof Activity) {
                View decor = ((Activity) context).getWindow().getDecorView();
                imm.hideSoftInputFromWindow(decor.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } else if (imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Hides the keyboard using the token of the window that holds the view. A null view does
     * nothing.
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns true when less than 500 ms have passed since the last accepted tap. A rejected tap
     * does not update lastClickTime, so the window is always measured from the last accepted tap.
     * Example: taps at 1000, 1300, 1450 and 1500 ms give false, true, true and false, since 500 is
     * not below 500. A gap of zero or less, from the same millisecond or a clock moved back,
     * counts as accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Formats a number of seconds as minutes:seconds, each part padded to at least two digits, and
     * never wraps minutes into hours. Examples: 125 gives "02:05" and 3725 gives "62:05". Any
     * negative input is clamped to 0 and gives "00:00".
     */
    public static String makeTimeString(int time) {
        StringBuffer funcName = new StringBuffer();
        if (time < 0) {
            time = 0;
        }
        int minutes = time / 60;
        funcName.append(minutes < 10 ? "0" : "").append(minutes); // 分钟
        funcName.append(":");
        // The minutes variable is reused here to hold the remaining seconds.
        minutes = time % 60;
        funcName.append(minutes < 10 ? "0" : "").append(minutes); // 秒
        return funcName.toString();
    }

    /**
     * Turns on select-all-on-focus before requesting focus, then calls toggleSoftInput 300 ms
     * later through ObserverManager. toggleSoftInput flips the current keyboard state rather than
     * forcing the keyboard open.
     */
    public static void setFocusAndOpenIme(final EditText text) {
        text.setSelectAllOnFocus(true);
        text.requestFocus();
        ObserverManager.getInstance().asyncRun(300, new VersionedMessage() {

            @Override
            public void call() {
                InputMethodManager imm = (InputMethodManager) text.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * Shows the mobile-data playback prompt unless a Wi-Fi limit dialog is already up. The method
     * is synchronized on the class, so two threads cannot both pass the flag check. The continue
     * button reports BUTTON_CONNECT_TO_INTERNET; the cancel button and a back-key cancel report
     * BUTTON_CANCEL.
     */
    public synchronized static void show234GNetLimitDialog(Context c,
                                                           final WifiLimitDialogListener listener) {
        if (s_bPromptingWifiLimit == false) {
            s_bPromptingWifiLimit = true;
            // 弹窗口提示用户,并给出选择
            KwDialog dlg = new KwDialog(c, -1);
            dlg.setTitle("当前2G/3G/4G网络");
            dlg.setMessage("你正处在非WiFi环境，继续播放会消耗流量，运营商可能收取费用，是否继续？");
            dlg.setOkBtn("继续", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Here the flag is cleared before the listener runs, so a listener that opens
                    // another Wi-Fi limit prompt from this callback is not blocked. The cancel
                    // button handler below clears the flag after its callback instead.
                    s_bPromptingWifiLimit = false;
                    if (listener != null) {
                        listener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_CONNECT_TO_INTERNET);
                    }
                }
            });
            dlg.setCancelBtn("取消", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_CANCEL);
                    }
                    s_bPromptingWifiLimit = false;
                }
            });
            // A back-key cancel, enabled by setCancelable(true), ends here: it reports
            // BUTTON_CANCEL, dismisses the dialog and clears the gate.
            dlg.setOnCancelListener(new OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    if (listener != null) {
                        listener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_CANCEL);
                    }
                    dialog.dismiss();
                    s_bPromptingWifiLimit = false;
                }
            });
            dlg.setCancelable(true);
            dlg.show();
        }
    }

    /**
     * Shows the upgrade prompt for the ape download. The message formats ape_vip_upgrade with the
     * user's nickname, or with the user name when the nickname is empty. info and context are
     * dereferenced without a check, so both must be non-null. PayForVipListener(3) falls into that
     * class's final else branch, so the button opens VIP page 7.
     */
    public static void showApeDownLoadForVip(Context context, UserInfo info) {
        String nickName = TextUtils.isEmpty(info.getNickName()) ? info.getUserName() : info
                .getNickName();
        String message = String.format(context.getResources().getString(
                R.string.ape_vip_upgrade), nickName);
        showDialog(context, -1, R.string.up_vip_now,
                new PayForVipListener(3), R.string.alert_cancel, null, message);
    }

    /**
     * 自定义选择对话框
     */
    public static void showContextMenu(String title,
                                       String confirmButtonTitle, String midButtonTitle,
                                       final SimpleDialogListener listener,
                                       final SimpleDialogListener midlistener) {
        // Shows nothing when MainActivity has no instance. The OK and middle buttons each call
        // onOKClick on their own listener, and either listener may be null. The buttons are
        // stacked vertically, and with no cancel button the back key and an outside touch close
        // the menu.
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }
        KwDialog dlg = new KwDialog(activity, -1);
        dlg.setTitle(title);
        dlg.setOkBtn(confirmButtonTitle, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onOKClick();
            }
        });
        dlg.setMidBtn(midButtonTitle, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (midlistener != null)
                    midlistener.onOKClick();
            }
        });
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setButtonVertical();
        dlg.show();
    }

    /**
     * Builds a plain-text message from artist, album and mm:ss duration, then shows it with one
     * confirm button via showSongInfoDialog. Only music.source equal to "1" adds the uploader
     * section, and an empty uploader gets a one-line third-party note instead. music must be
     * non-null.
     */
    public static void showCopyRightInfo(Context context, final Music music) {
        StringBuilder message = new StringBuilder();
        message.append("歌手名：" + music.artist + "\n");
        message.append("专辑名：" + music.album + "\n");
        message.append("时长："
                + UIUtils.makeTimeString(music.duration));

        if ("1".equals(music.source)) {
            if (TextUtils.isEmpty(music.uploader)) {
                message.append("\n\n该歌曲来自第三方网站");
            } else {
                message.append("\n\n上传者：" + music.uploader + "\n");
                message.append("上传时间：" + music.uploadTime + "\n");
                // In this branch the uploader is already non-empty, so whether the position line
                // appears depends only on uploadTime.
                if (!TextUtils.isEmpty(music.uploader)
                        && !TextUtils.isEmpty(music.uploadTime)) {
                    message.append("位置：" + music.position
                            + "\n\n");
                }
                message.append("该资源由用户上传，示例音乐未对其进行任何修改，不保证其内容正确性、合法性或可靠性。如有更多资源，可在\nhttp://upload.example/login.php处上传。");
            }
        }

        UIUtils.showSongInfoDialog(context, music.name, R.string.alert_confirm,
                message.toString());
    }

    /**
     * 检测全局开关后，显示创建铃声快捷方式对话框.
     */
    public static void showCreatRingShortCutDialog() {

        // The send_desktop flag is set before anything else, so the prompt is never offered again,
        // even when inflating the layout below fails and the method returns early.
        if (ConfigManager.getBoolValue("", "send_desktop", false)) {
            return;
        }
        ConfigManager.setBoolValue("", "send_desktop", true, false);

        View content;
        try {
            // A failure to inflate means the prompt is not shown, and the exception is dropped.
            content = View.inflate(MainActivity.getInstance(),
                    R.layout.dialog_send_desktop, null);
        } catch (Exception e) {
            return;
        }

        KwDialog dialog = new KwDialog(MainActivity.getInstance());
        dialog.setTitle(R.string.shortcut_ring_title);
        dialog.setOkBtn(R.string.shortcut_create,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Creates the main shortcut with the fixed ring label, 0 as its second
                        // argument and the ring logo drawable.
                        ShortcutUtils.createMainShortcut("铃声",
                                0,
                                R.drawable.shortcu_ring_logo);
                    }
                });
        dialog.setCancelBtn(R.string.shortcut_cancel, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(content);
        dialog.show();
    }

    /**
     * Offers the ring shortcut only for songs whose trimmed name, artist or album contains the
     * ring keyword. Because && binds tighter than ||, each null check guards only its own contains
     * call, so any one matching field is enough. When shortcuts are unsupported or the song is
     * null, the method returns at once. showCreatRingShortCutDialog still applies its send_desktop
     * one-shot flag.
     */
    public static void showCreatShortCutDialog(final Music music) {
        if (!ShortcutUtils.isShortcutSupported()) {
            return;
        }
        if (music == null) {
            return;
        }

        if (music.name != null && music.name.trim().contains("铃声")
                || music.artist != null && music.artist.trim().contains("铃声")
                || music.album != null && music.album.trim().contains("铃声")) {
            showCreatRingShortCutDialog();
        }
    }

    public static KwDialog showDialog(Context context, int title, int okBtn,
                                      OnClickListener btnOkClickListener, int cancelBtn,
                                      OnClickListener btnCancelClickListener, CharSequence message) {
        KwDialog dlg = new KwDialog(context, -1);
        if (title > 0) {
            dlg.setTitle(title);
        }

        if (okBtn != -1) {
            dlg.setOkBtn(okBtn, btnOkClickListener);
        }

        if (cancelBtn != -1) {
            dlg.setCancelBtn(cancelBtn, btnCancelClickListener);
        }

        dlg.setMessage(message);
        try {
            dlg.setCanceledOnTouchOutside(true);
            dlg.show();
        } catch (Exception ex) {
            dlg = null;
        }
        return dlg;
    }

    public static void showDownLoadWhenPlayDialog(Context context) {
        // The confirm button shows a new SettingsFragment through FragmentControl.showMainFrag;
        // cancel only closes the dialog. The message comes from show_download_play.
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                SettingsFragment fragment = new SettingsFragment();
                FragmentControl.getInstance().showMainFrag(fragment, "");
            }
        };
        String messagePlay = App.getInstance().getResources()
                .getString(R.string.show_download_play);

        showDialog(context, -1, R.string.download_play_open, listener,
                R.string.alert_cancel, null, messagePlay);
    }

    /**
     * Single-song quality picker with no preset quality: -1 goes to both the listener and
     * initSingle. When data is non-null it must be a DownloadChargeData, or the cast throws
     * ClassCastException. The dismiss listener is attached after show() and runs on any later
     * dismissal, with isRing fixed to false.
     */
    public static void showDownloadQualityDialog(Music music,
                                                 MusicChargeData data) {
        if (music == null) {
            return;
        }
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }

        KwDialog dlg = new KwDialog(activity);
        DownloadChargeData dldata = null;
        if (data != null) {
            dldata = (DownloadChargeData) data;
        }
        new DownloadQualityDialogListenerV3(activity, music,
                -1, dldata).initSingle(dlg, -1);
        dlg.show();
        dlg.setOnDismissListener(new DownloadDialogDissmissListener(music,
                false));
    }

    /**
     * Same as the overload above, but with a preset quality chosen by the caller and cancel on
     * outside touch. isRing is passed on, so closing a ring download's dialog leads straight to
     * the ring shortcut prompt.
     */
    public static void showDownloadQualityDialog(Music music, boolean isRing,
                                                 int quality, MusicChargeData data) {
        if (music == null) {
            return;
        }
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }

        KwDialog dlg = new KwDialog(activity);
        DownloadChargeData dldata = null;
        if (data != null) {
            dldata = (DownloadChargeData) data;
        }
        new DownloadQualityDialogListenerV3(activity, music,
                quality, dldata).initSingle(dlg, quality);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        dlg.setOnDismissListener(new DownloadDialogDissmissListener(music,
                isRing));
    }

    /**
     * Batch picker for a list of songs. pay_audioformats is both given to
     * BatchDownloadQualityDialogListenerV3 and used by initBatchPay. A null list or a missing
     * MainActivity shows nothing. No dismiss listener is set, so no shortcut prompt follows this
     * dialog.
     */
    public static void showDownloadQualityDialog(DownloadChargeData data,
                                                 List<Music> list, boolean isRing, int pay_audioformats) {

        if (list == null) {
            return;
        }
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }
        KwDialog dlg = new KwDialog(activity);
        BatchDownloadQualityDialogListenerV3 listener = new BatchDownloadQualityDialogListenerV3(
                activity, list, data, isRing, pay_audioformats);
        listener.initBatchPay(dlg, pay_audioformats);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    /**
     * Batch variant in which the listener and initBatchPay both receive audioformats.
     * Outside-touch cancel is left at the KwDialog default.
     */
    public static void showDownloadQualityDialog(DownloadChargeData data,
                                                 List<Music> list, boolean isRing, int audioformats,
                                                 int pay_audioformats) {
        if (list == null) {
            return;
        }
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }
        KwDialog dlg = new KwDialog(activity);
        BatchDownloadQualityDialogListenerV3 listener = new BatchDownloadQualityDialogListenerV3(
                activity, list, data, isRing, audioformats);
        listener.initBatchPay(dlg, audioformats);
        dlg.show();
    }

    public static void showEarPhoneTipDialog(Context context) {
    }

    /**
     * 显示歌曲信息的编辑框
     */
    public static void showEditDialog(final Context context,
                                      final MusicList albumList, final Music music,
                                      final OnEditDialogCompleteListener completeListener) {
        View dialogContentView = View.inflate(context,
                R.layout.dialog_edit_music_info, null);

        // When OK is pressed, EditDialogListener reads the three EditTexts in this content view
        // and writes the values back into music.
        EditDialogListener listener = new EditDialogListener(albumList, music,
                dialogContentView, completeListener);

        KwDialog dlg = new KwDialog(context);
        dlg.setTitle(R.string.alert_title_modify_music_info);
        dlg.setTitleDividerVisible();
        dlg.setContentView(dialogContentView);
        dlg.setOkBtn(R.string.alert_confirm, listener);
        dlg.setCancelBtn(R.string.alert_cancel, null);
        dlg.setCanceledOnTouchOutside(true);

        dlg.show();
        // The cancel listener is set after show(). Cancelling reopens the info dialog. Together
        // with the info dialog's edit button, this makes showInfoDialog and showEditDialog lead
        // into each other.
        dlg.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                showInfoDialog(context, albumList, music, completeListener);
            }
        });
    }

    /**
     * Shows read-only details for a song; an empty name, artist, album or format shows the unknown
     * placeholder. When music.fileSize is 0 it is filled from the file on disk, and an empty
     * music.fileFormat is filled from DownCacheMgr in lower case. The passed Music object is
     * therefore changed as a side effect.
     */
    public static void showInfoDialog(final Context context,
                                      final MusicList albumList, final Music music,
                                      final OnEditDialogCompleteListener listener) {

        View dialogContentView = View.inflate(context,
                R.layout.dialog_song_info, null);
        TextView artistText = (TextView) dialogContentView
                .findViewById(R.id.tvSongArtist);
        TextView albumText = (TextView) dialogContentView
                .findViewById(R.id.tvSongAlum);
        TextView durationText = (TextView) dialogContentView
                .findViewById(R.id.tvSongDuration);
        TextView fileSizeText = (TextView) dialogContentView
                .findViewById(R.id.tvSongFilesize);
        TextView filePathText = (TextView) dialogContentView
                .findViewById(R.id.tvSongFilPath);
        TextView fileFormatText = (TextView) dialogContentView
                .findViewById(R.id.tvSongFomat);
        LinearLayout durationLayout = (LinearLayout) dialogContentView
                .findViewById(R.id.llytSongDuration);
        LinearLayout filePathLayout = (LinearLayout) dialogContentView
                .findViewById(R.id.llytSongPath);

        String songTitle = TextUtils.isEmpty(music.name) ? "未知" : music.name;
        if (TextUtils.isEmpty(music.artist)) {
            artistText.setText("未知");
        } else {
            artistText.setText(music.artist);
        }
        if (TextUtils.isEmpty(music.album)) {
            albumText.setText("未知");
        } else {
            albumText.setText(music.album);
        }
        if (music.fileSize == 0 && !TextUtils.isEmpty(music.filePath)) {
            music.fileSize = (int) FileUtils.getFileSize(music.filePath);
        }

        // Sizes below 1024 KB are shown in KB, and larger ones in MB with two decimals. Example:
        // 5,242,880 bytes is 5120 KB and shows "5.00 MB"; 500,000 bytes shows "488 KB". Anything
        // under 1024 bytes rounds down to 0 KB and shows "0".
        long fileSizeKb = music.fileSize / 1024;
        String fileSize;
        if (fileSizeKb >= 1024) {
            float fileSizeM = fileSizeKb / (1024f);
            fileSize = String.format("%.2f MB", fileSizeM);
        } else {
            fileSize = String.format("%d KB", fileSizeKb);
        }
        if (fileSizeKb == 0 || TextUtils.isEmpty(fileSize)) {
            fileSizeText.setText("0");
        } else {
            fileSizeText.setText(fileSize);
        }
        // The duration row is hidden when the duration is zero or negative. Otherwise it shows
        // makeTimeString, so 245 seconds shows "04:05".
        if (music.duration <= 0) {
            durationLayout.setVisibility(View.GONE);
        } else {
            durationLayout.setVisibility(View.VISIBLE);
            durationText.setText(makeTimeString(music.duration));
        }
        if (TextUtils.isEmpty(music.fileFormat) && !TextUtils.isEmpty(music.filePath)) {
            String format = DownCacheMgr.getSongFormat(music.filePath);
            if (!TextUtils.isEmpty(format)) {
                music.fileFormat = format.toLowerCase();
            }
        }
        if (TextUtils.isEmpty(music.fileFormat)) {
            fileFormatText.setText("未知");
        } else {
            fileFormatText.setText(music.fileFormat);
        }
        // The path row appears only for a non-empty path that DownCacheMgr does not report as a
        // finished cache song.
        if (!TextUtils.isEmpty(music.filePath)
                && !DownCacheMgr.isFinishedCacheSong(music.filePath)) {
            filePathLayout.setVisibility(View.VISIBLE);
            filePathText.setText(music.filePath);
        } else {
            filePathLayout.setVisibility(View.GONE);
        }

        KwDialog dlg = new KwDialog(context);
        dlg.setTitle(songTitle);
        dlg.setTitleDividerVisible();
        dlg.setContentView(dialogContentView);
        dlg.setOkBtn(R.string.alert_confirm, null);
        OnClickListener editListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(context, albumList, music, listener);
            }
        };
        // The cancel slot carries the edit label. It opens showEditDialog with the same list, song
        // and listener.
        dlg.setCancelBtn(R.string.alert_edit, editListener);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    /**
     * Counts calls in the stored today_set_ring_count and offers once to jump to the ring list
     * when that count reaches 2. The previous date is stored under yesterday, and a missing date
     * is treated as today. When compareDate returns 2, the count is kept as it is; when it returns
     * 0, the count restarts before the increment. Once the dialog shows, jump_to_ring_list is set,
     * so every later call returns at once. Every call that gets past that flag writes back today's
     * date and the count.
     */
    public static void showJumpToRingListDialog() {
        if (ConfigManager.getBoolValue("", "jump_to_ring_list", false)) {
            return;
        }
        int count = ConfigManager.getIntValue("", "today_set_ring_count", 0);
        String time = ConfigManager.getStringValue("", "yesterday", "");
        DateTime datatime = new DateTime();
        if (!StringUtils2.isNotEmpty(time)) {
            time = datatime.toDateString();
        }
        if (datatime.compareDate(time) == 2) {
        } else {
            if (datatime.compareDate(time) == 0) {
                count = 0;
            }
            count++;
            // Example: a stored count of 1 with compareDate giving neither 0 nor 2 becomes 2. The
            // dialog then shows and the count saved is 0. With compareDate 0 the count restarts,
            // becomes 1, and nothing is shown.
            if (count >= 2) {
                KwDialog dialog = new KwDialog(MainActivity.getInstance());
                dialog.setTitle(R.string.jumpto_ring_title);
                dialog.setMessage(R.string.jumpto_ring_message);
                dialog.setOkBtn(R.string.jumpto_ring_confirm,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JumperUtils.JumpToQukuRingList();
                            }
                        });
                dialog.setCancelBtn(R.string.jumpto_ring_cancel, null);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                ConfigManager.setBoolValue("", "jump_to_ring_list", true,
                        false);
                count = 0;
            }
        }
        ConfigManager.setStringValue("", "yesterday", datatime.toDateString(), false);
        ConfigManager.setIntValue("", "today_set_ring_count", count, false);
    }

    /**
     * 同步显示键盘
     */
    public static boolean showKeyboard(View view) {
        // Synchronous form of asyncShowKeyboard. It requests focus only when the view lacks it and
        // returns showSoftInput's result. A null view returns false.
        if (view == null) {
            return false;
        }
        if (!view.isFocused()) {
            view.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Builds a platform AlertDialog whose three optional buttons share one DialogInterface
     * listener. The which argument tells them apart as BUTTON_POSITIVE, BUTTON_NEUTRAL or
     * BUTTON_NEGATIVE. A button whose id is -1 is left out, and the title is set only when above
     * 0. The back key and outside touches cannot cancel the dialog, so the user must press a
     * button. Returns null when show() throws; message is a string resource id.
     */
    public static AlertDialog showLimtDialog(Context context,
                                             DialogInterface.OnClickListener clickListener, int title, int positiveBtn,
                                             int netrualBtn, int negativeBtn, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title > 0) {
            builder.setTitle(title);
        }
        if (positiveBtn != -1) {
            builder.setPositiveButton(positiveBtn, clickListener);
        }
        if (netrualBtn != -1) {
            builder.setNeutralButton(netrualBtn, clickListener);
        }
        if (negativeBtn != -1) {
            builder.setNegativeButton(negativeBtn, clickListener);
        }
        builder.setMessage(message);
        AlertDialog dialog = null;
        try {
            dialog = builder.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } catch (Exception ex) {
            dialog = null;
        }
        return dialog;
    }

    public static void showListenQualityDialog() {
        Context activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }
        // The stored index 0, 1 or 2 matches the positions of the auto, smooth and high items
        // built below. With nothing stored, the index defaults to 0 when
        // LISTEN_MUSIC_QUALITY_USER_CHOOSE is enabled and to 1 otherwise.
        int nListenQulity = ConfigManager.getIntValue("",
                "music_quality_when_play",
                BitmapSizeUtils.isEnabled(ConfigKey.LISTEN_MUSIC_QUALITY_USER_CHOOSE) ? 0
                        : 1);
        KwDialog dlg = new KwDialog(activity);
        dlg.setTitle("试听音质设置");
        dlg.setTitleGravity(Gravity.LEFT);
        dlg.setTitleDividerVisible();
        dlg.setCancelBtn("取消", null);

        // The cast holds because the context is the MainActivity instance checked above.
        final QualityChoiceAdapter adapter = new QualityChoiceAdapter(
                (Activity) activity);
        final List<QualityCheckItem> list = new ArrayList<QualityCheckItem>();
        QualityCheckItem item = new QualityCheckItem();
        item.mName = activity.getString(R.string.choose_auto);
        if (nListenQulity == 0)
            item.isChecked = true;
        else
            item.isChecked = false;
        list.add(item);

        item = new QualityCheckItem();
        item.mName = activity.getString(R.string.choose_smooth_quality);
        if (nListenQulity == 1)
            item.isChecked = true;
        else
            item.isChecked = false;
        list.add(item);

        item = new QualityCheckItem();
        item.mName = activity.getString(R.string.choose_high_quality);
        if (nListenQulity == 2)
            item.isChecked = true;
        else
            item.isChecked = false;
        list.add(item);
        if (adapter != null) {
            adapter.setList(list);
            dlg.setListAdapter(adapter);
            // Tapping an unchecked row unchecks every row, checks the tapped one and saves its
            // position as the new quality. Tapping the checked row changes nothing, but the
            // adapter is refreshed either way. Example: with 1 stored, tapping position 2 saves 2
            // and checks the third row.
            dlg.setListViewOnItemClick(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (adapter != null) {
                        QualityCheckItem item = (QualityCheckItem) adapter
                                .getItem(position);
                        if (item != null && !item.isChecked) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i) != null) {
                                    list.get(i).isChecked = false;
                                }
                            }
                            item.isChecked = true;
                            ConfigManager
                                    .setIntValue("",
                                            "music_quality_when_play",
                                            position, false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    /**
     * MV download picker. The listener builds the quality view, and nothing is shown when getView
     * returns null. An enabled VivoRecommendInfo with a non-empty title adds a secondary title
     * line.
     */
    public static void showMvDownloadQualityDialog(Music music) {
        if (music == null) {
            return;
        }
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }
        final MvDownloadQualityDialogListener listener = new MvDownloadQualityDialogListener(
                activity, music);
        View dialogView = listener.getView();

        if (dialogView != null) {

            KwDialog dialog = new KwDialog(activity);
            dialog.setLowerTitlePrimary(music.name);
            dialog.setTitleBarVisibility(View.GONE);
            dialog.setTitleDividerVisible();

            VivoRecommendInfo info = UserManager.getVivoRecommendMgr()
                    .getVivoRecommendInfo();
            if (info != null && info.isEnabled()) {
                String subtitle = info.getTitle();
                if (!TextUtils.isEmpty(subtitle)) {
                    if (dialog != null) {
                        dialog.setLowerTitleSecondary(subtitle);
                    }
                }
            }

            dialog.setContentView(dialogView);
            dialog.setOkBtn(R.string.alert_download, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.downloadMVFile();
                }
            });
            // The free-data download button appears only when all of these hold: a UNICOM SIM, a
            // mobile network, FlowManager not already proxying, and a usable WebView cache. It
            // jumps to the flow page and logs a click event.
            if (FlowUtils.getSimOperator() == FlowUtils.SimOperator.UNICOM &&
                    FlowUtils.isMobileNetwork() && !FlowManager.getInstance().isProxying() &&
                    ProcessUtils.isWebViewCacheAvailable(activity, false)) {
                dialog.setCancelBtn("免流量下载", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JumperUtils.JumpToFlow(MainActivity.getInstance(),
                                UnicomFlowJavaScriptInterface.FLOW_FROM_MV_DOWNLOAD, true);
                        StatLogger.logEventWithLevel(LogEvent.FLOW_CLICK_UNICOM.name(), "FLOW_TYPE:DOWNLOAD_MV", 0);
                    }
                });
            }
            // Every dismissal clears MVController.isDownloadDlgShowing, whichever button closed
            // the dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    MVController.isDownloadDlgShowing = false;
                }
            });
            dialog.show();
            EventStatistics.onMvDownloadDialogShow(activity);
            // The show event is logged for every UNICOM SIM, even when the free-data button was
            // not added.
            if (FlowUtils.getSimOperator() == SimOperator.UNICOM) {
                StatLogger.logEventWithLevel(LogEvent.FLOW_SHOW_UNICOM.name(), "FLOW_TYPE:DOWNLOAD_MV", 0);
            }
        }
    }

    /**
     * One-button notice; -1 as cancelBtn leaves out the cancel button. MainActivity.getInstance()
     * must be non-null, because its resources are read directly.
     */
    public static void showNoCopyrightDialog() {
        OnClickListener listener = null;
        String message = MainActivity
                .getInstance()
                .getResources()
                .getString(
                        R.string.vip_copyright_play_tips_forsimplesong);
        showDialog(MainActivity.getInstance(), R.string.alert_title,
                R.string.alert_iknow_for_man, listener, -1, null, message);
    }

    /**
     * Renewal prompt. A positive diffDays uses the expired text, and zero or negative uses the
     * almost-expired text with the absolute day count, so -3 shows 3. Each branch sets its own
     * flag, show_vip_expire or show_vip_expire_later. A null info shows nothing, and the button
     * opens VIP page 1 through PayForVipListener(2).
     */
    public static void showPayForVipDialog(Context context, UserInfo info,
                                           int diffDays) {
        if (info == null) {
            return;
        }
        String nickName = TextUtils.isEmpty(info.getNickName()) ? info.getUserName() : info
                .getNickName();
        String message;
        Resources rez = context.getResources();
        if (diffDays > 0) {
            message = String.format(rez.getString(R.string.renewals_vip_over),
                    nickName);
            ConfigManager.setBoolValue("", "show_vip_expire", true,
                    false);
        } else {
            int diffDay = Math.abs(diffDays);
            message = String.format(
                    rez.getString(R.string.renewals_vip_almost_over),
                    nickName, diffDay);
            ConfigManager.setBoolValue("", "show_vip_expire_later",
                    true, false);
        }
        showDialog(context, -1, R.string.renewal_vip_now,
                new PayForVipListener(2), R.string.alert_cancel, null, message);
    }

    /**
     * The button opens VIP page 2 through PayForVipListener(4); the message is the receive_vip_tip
     * string.
     */
    public static void showReceiveVipDialog(Context context) {
        String nickName = context.getResources().getString(
                R.string.receive_vip_tip);
        showDialog(context, -1, R.string.receive_vip_now, new PayForVipListener(
                        4),
                R.string.alert_cancel, null, nickName);
    }

    /**
     * Both buttons start EntryActivity through startActivity(). The dialog is built on the
     * application context, not on an activity.
     */
    public static void showScanLocalMusicDialog() {
        String message = App.getInstance().getResources()
                .getString(R.string.widget_dialog_message);
        showDialog(App.getInstance(), R.string.widget_dialog_title,
                R.string.widget_dialog_comfirm, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity();
                    }
                }, R.string.widget_dialog_cancel, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity();
                    }
                }, message);
    }

    /**
     * 显示简单对话框，有确定和取消按钮
     */
    public static void showSimpleDialog(String message,
                                        SimpleDialogListener listener) {
        // Shortest form. It uses the default title, confirm and cancel labels and no cancel
        // listener, and the dialog can be cancelled. Every overload ends in the seven-argument
        // version.
        showSimpleDialog("提示", message, "确定", "取消", listener, null);
    }

    /**
     * 显示简单对话框，有确定和取消按钮
     */
    public static void showSimpleDialog(String message,
                                        String confirmButtonTitle, SimpleDialogListener listener) {
        showSimpleDialog("提示", message, confirmButtonTitle, "取消", listener, null);
    }

    /**
     * 显示简单对话框，有确定和取消按钮
     */
    public static void showSimpleDialog(String title, String message,
                                        String confirmButtonTitle, String cancelButtonTitle,
                                        SimpleDialogListener listener, SimpleDialogListener cancelListener) {
        showSimpleDialog(title, message, confirmButtonTitle, cancelButtonTitle, listener, cancelListener, true);
    }

    /**
     * 显示简单对话框，有确定和取消按钮
     */
    public static void showSimpleDialog(String title, String message,
                                        String confirmButtonTitle, String cancelButtonTitle,
                                        final SimpleDialogListener listener,
                                        final SimpleDialogListener cancelListener, boolean cancanclable) {
        // Shows nothing when MainActivity has no instance. The interface has only one method, so
        // the cancel button also calls onOKClick, on cancelListener; null listeners are skipped.
        // cancanclable controls both the back key and outside touches.
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }
        KwDialog dlg = new KwDialog(activity, -1);
        dlg.setTitle(title);
        dlg.setMessage(message);
        dlg.setOkBtn(confirmButtonTitle, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onOKClick();
            }
        });
        dlg.setCancelBtn(cancelButtonTitle, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelListener != null)
                    cancelListener.onOKClick();
            }
        });
        dlg.setCancelable(cancanclable);
        dlg.setCanceledOnTouchOutside(cancanclable);
        dlg.show();
    }

    public static void showSimpleDialogForSubscribe(String message,
                                                    String confirmButtonTitle, SimpleDialogListener listener) {
        // Subscribe wording with a fixed title and cancel label; it delegates with cancelling
        // allowed.
        showSimpleDialog("订阅最新", message, confirmButtonTitle, "再想想o(╯□╰)o",
                listener, null);
    }

    /**
     * Prompt for a custom sleep time. One CustomTimeListener serves both buttons and tells them
     * apart by view id. Outside touches do not close the dialog.
     */
    public static void showSleepCustomTimeDialog(Context context,
                                                 IcustomTime icustomTime) {
        View view = View.inflate(context, R.layout.sleep_custom_time, null);
        CustomTimeListener listener = new CustomTimeListener(context, view,
                icustomTime);

        KwDialog dlg = new KwDialog(context);
        dlg.setTitle(R.string.alert_type_custom_time);
        dlg.setContentView(view);
        dlg.setOkBtn(R.string.alert_confirm, listener);
        dlg.setCancelBtn(R.string.alert_cancel, listener);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * Like showDialog, but it takes a title string, set only when non-empty, and shows a title
     * divider. It has no cancel button, and the OK button has no listener. Returns null when
     * showing throws.
     */
    public static KwDialog showSongInfoDialog(Context context, String title,
                                              int okBtn, CharSequence message) {

        KwDialog dlg = new KwDialog(context);
        dlg.setTitleDividerVisible();
        if (!TextUtils.isEmpty(title)) {
            dlg.setTitle(title);
        }

        if (okBtn != -1) {
            dlg.setOkBtn(okBtn, null);
        }

        dlg.setMessage(message);
        try {
            dlg.setCanceledOnTouchOutside(true);
            dlg.show();
        } catch (Exception ex) {
            dlg = null;
        }
        return dlg;
    }

    /**
     * Same as showNoCopyrightDialog, but with the song-list text and a null listener passed
     * directly.
     */
    public static void showSonglistNoCopyrightDialog() {
        String message = MainActivity
                .getInstance()
                .getResources()
                .getString(
                        R.string.vip_copyright_play_tips_forsonglist);
        showDialog(MainActivity.getInstance(), R.string.alert_title,
                R.string.alert_iknow_for_man, null, -1, null, message);
    }

    /**
     * The button opens VIP page 4 through PayForVipListener(5); the message comes from
     * subscribe_vip_tip.
     */
    public static void showSubscribeVipDialog(Context context) {
        String nickName = context.getResources().getString(
                R.string.subscribe_vip_tip);
        showDialog(context, -1, R.string.subscribe_vip_now, new PayForVipListener(
                        5),
                R.string.alert_cancel, null, nickName);
    }

    /**
     * Shows the unicom flow reminder while no other such dialog is showing.
     */
    public synchronized static void showUnicomEntryDialog(final Context c,
                                                          final UnicomEntrytDialogListener listener) {
        // KwDialog.isShowingDialog is a gate shared with showUserFlowWorning: -1 means free, and 1
        // means one of these reminders is up. It is set to 1 right before show() and reset only by
        // the dismiss listener, so a call made while a reminder is visible shows nothing.
        if (KwDialog.isShowingDialog == -1) {
            final KwDialog dlg = new KwDialog(c, -1);
            dlg.setTitle("流量提醒");
            dlg.setMessage("当前处于非wifi网络，继续在线试听可能会被运营商收取流量费用。");
            // The cancel slot holds the free-data action and is added only for a UNICOM SIM with a
            // usable WebView cache. The middle slot continues playback, and the OK slot carries
            // the cancel label and reports BUTTON_CANCEL. Each handler notifies the listener
            // before dismissing the dialog.
            if (FlowUtils.getSimOperator() == FlowUtils.SimOperator.UNICOM &&
                    ProcessUtils.isWebViewCacheAvailable(c, false)) {
                dlg.setCancelBtn("免流量播放", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.UnicomEntrytDialogListener_OnClick(UnicomEntrytDialogListener.BUTTON_TO_OPEN_UNICOM_FLOW);
                        }
                        if (dlg != null) {
                            dlg.dismiss();
                        }
                    }
                });
            }
            dlg.setMidBtn("继续播放", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.UnicomEntrytDialogListener_OnClick(UnicomEntrytDialogListener.BUTTON_CONTINUE);
                    }
                    if (dlg != null) {
                        dlg.dismiss();
                    }
                    // The click stat is logged only for the continue button on a UNICOM SIM.
                    if (FlowUtils.getSimOperator() == FlowUtils.SimOperator.UNICOM) {
                        StatLogger.logEventWithLevel(LogEvent.FLOW_CLICK_UNICOM.name(), "FLOW_TYPE:PLAY_MUSIC", 0);
                    }
                }
            });
            dlg.setOkBtn("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.UnicomEntrytDialogListener_OnClick(UnicomEntrytDialogListener.BUTTON_CANCEL);
                    }
                    if (dlg != null) {
                        dlg.dismiss();
                    }
                }
            });
            dlg.setButtonVertical();
            dlg.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The gate is reset only when it still holds 1, so any other value set
                    // elsewhere is left alone.
                    if (KwDialog.isShowingDialog == 1) {
                        KwDialog.isShowingDialog = -1;
                    }
                }
            });
            KwDialog.isShowingDialog = 1;
            dlg.show();
            if (FlowUtils.getSimOperator() == SimOperator.UNICOM) {
                StatLogger.logEventWithLevel(LogEvent.FLOW_SHOW_UNICOM.name(), "FLOW_TYPE:PLAY_MUSIC", 0);
            }
        }
    }

    /**
     * Upgrade prompt; the nickname falls back to the user name when empty. A null info shows
     * nothing. The button opens VIP page 7 through PayForVipListener(1).
     */
    public static void showUpdateVipDialog(Context context, UserInfo info) {
        if (info == null) {
            return;
        }
        String nickName = TextUtils.isEmpty(info.getNickName()) ? info.getUserName()
                : info.getNickName();
        String message = String.format(context.getResources().getString(
                R.string.update_vip), nickName);
        showDialog(context, -1, R.string.up_vip_now,
                new PayForVipListener(1), R.string.alert_cancel, null, message);
    }

    /**
     * Download reminder sharing the isShowingDialog gate with showUnicomEntryDialog. The caller's
     * listeners are used as they are, for the continue button in the middle slot and cancel in the
     * OK slot. The gate is released only by the dismiss listener.
     */
    public static void showUserFlowWorning(Context context,
                                           OnClickListener continueListener,
                                           OnClickListener cancelListener) {
        if (KwDialog.isShowingDialog == -1) {
            KwDialog dlg = new KwDialog(context, -1);
            dlg.setTitle("流量提醒");
            dlg.setMessage("当前处于非wifi网络，继续下载可能会被运营商收取流量费用。");
            dlg.setMidBtn("继续下载", continueListener);
            dlg.setOkBtn("取消", cancelListener);
            dlg.setButtonVertical();
            dlg.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (KwDialog.isShowingDialog == 1) {
                        KwDialog.isShowingDialog = -1;
                    }
                }
            });
            KwDialog.isShowingDialog = 1;
            dlg.show();
        }
    }

    /**
     * Desktop lyrics tip handled by MiuiV5Listener for both buttons, with outside-touch cancel
     * turned off. isFirstShow decides whether the checkbox appears; it is shown only when this is
     * not the first showing.
     */
    public static void showV5TipDialog(Context context, boolean isFirstShow) {
        View view = View.inflate(context, R.layout.xiaomi_v5_dialog, null);
        MiuiV5Listener listener = new MiuiV5Listener(context, view, isFirstShow);
        KwDialog dialog = new KwDialog(context, -1);
        dialog.setTitle(R.string.desk_lrc);
        dialog.setContentView(view);
        dialog.setOkBtn(R.string.alert_go_set, listener);
        dialog.setCancelBtn(R.string.alert_iknow, listener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * One-button version tip for voice search, shown on the application context.
     */
    public static void showVersionTipDialog() {
        String message = App.getInstance().getResources()
                .getString(R.string.voicesearch_versiontip);
        OnClickListener listener = null;
        showDialog(App.getInstance(), R.string.voicesearch_versiontip_title,
                R.string.voicesearch_versiontip_confirm, listener, -1, null,
                message);
    }

    /**
     * Starts EntryActivity from the application context with the JUMP_ACTION extra set to true.
     * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity context.
     */
    static void startActivity() {
        Intent intent = new Intent(App.getInstance(), EntryActivity.class);
        intent.putExtra("cn.zenrevik.player.JUMP_ACTION", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(intent);
    }

    /**
     * One-OK dialog titled with noversion_msg and no content view.
     */
    public static void showWechatDialog(Context c,String message){
        String cancel = c.getResources().getString(R.string.noversion_msg);
        KwDialog dlg = new KwDialog(c,-1);
        dlg.setOkBtn("确定", null);
        dlg.setTitle(cancel);
        dlg.setNoContentView();
        dlg.show();
    }

    /**
     * 已启用仅Wifi联网时显示提示对话框
     */
    public synchronized static void showWifiLimitDialog(Context c, final WifiLimitDialogListener listener) {
        // Uses the same gate and the same three exit handlers as show234GNetLimitDialog, with the
        // Wi-Fi-only wording. Here both buttons clear the flag after notifying the listener.
        if(s_bPromptingWifiLimit == false){
            s_bPromptingWifiLimit = true;
            KwDialog dlg = new KwDialog(c, -1);
            dlg.setTitle("当前2G/3G/4G网络");
            dlg.setMessage("已开启仅wifi联网，连接网络会消耗流量，不再受保护，是否联网？");
            dlg.setOkBtn("连接网络", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_CONNECT_TO_INTERNET);
                    }
                    s_bPromptingWifiLimit = false;
                }
            });
            dlg.setCancelBtn("取消",new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_CANCEL);
                    }
                    s_bPromptingWifiLimit = false;
                }
            });
            dlg.setOnCancelListener(new OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    if (listener != null){
                        listener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_CANCEL);
                    }
                    dialog.dismiss();
                    s_bPromptingWifiLimit = false;
                }
            });
            dlg.setCancelable(true);
            dlg.show();
        }
    }

    /**
     * Same body as showWifiLimitDialog, including its connect, cancel and back-key handlers, and
     * it shares the s_bPromptingWifiLimit gate.
     */
    public static synchronized void showWifiLimitDialogNoNeutral(Context c,
                                                                 final WifiLimitDialogListener listener) {
        if (s_bPromptingWifiLimit == false) {
            s_bPromptingWifiLimit = true;
            KwDialog dlg = new KwDialog(c, -1);
            dlg.setTitle("当前2G/3G/4G网络");
            dlg.setMessage("已开启仅wifi联网，连接网络会消耗流量，不再受保护，是否联网？");
            dlg.setOkBtn("连接网络", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_CONNECT_TO_INTERNET);
                    }
                    s_bPromptingWifiLimit = false;
                }
            });
            dlg.setCancelBtn("取消", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_CANCEL);
                    }
                    s_bPromptingWifiLimit = false;
                }
            });
            dlg.setOnCancelListener(new OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    if (listener != null) {
                        listener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_CANCEL);
                    }
                    dialog.dismiss();
                    s_bPromptingWifiLimit = false;
                }
            });
            dlg.setCancelable(true);
            dlg.show();
        }
    }

    /**
     * 控件滑出使用的动画
     */
    @SuppressLint("NewApi")
    public static void slideOut(View view) {
        // On API levels above 14, slides the view down by the screen height over 250 ms while
        // fading it to half opacity. The fragment is closed in onAnimationEnd, which the platform
        // also calls after a cancel. Older levels close the fragment at once without animating.
        // translationXBy(0) leaves the horizontal position unchanged.
        if (Build.VERSION.SDK_INT > 14) {
            view.animate().translationXBy(0)
                    .translationYBy(ScreenUtils.screenHeight).setDuration(250).alpha(0.5f)
                    .setListener(new AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            FragmentControl.getInstance()
                                    .closeFragment();
                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {
                        }
                    }).start();
        } else {
            FragmentControl.getInstance().closeFragment();
        }
    }

    @SuppressLint("NewApi")
    public static void slideOutSync(View view) {
        // Same animation as slideOut, but it ends with closeFragmentSync.
        if (Build.VERSION.SDK_INT > 14) {
            view.animate().translationXBy(0)
                    .translationYBy(ScreenUtils.screenHeight).setDuration(250)
                    .alpha(0.5f)
                    .setListener(new AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            FragmentControl.getInstance()
                                    .closeFragmentSync();
                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {
                        }
                    }).start();
        } else {
            FragmentControl.getInstance().closeFragmentSync();
        }
    }

    // 定时关闭自定义时间设置 监听器
    static class CustomTimeListener implements View.OnClickListener {
        private Context mContext;
        private EditText mEditText;
        private IcustomTime mIcustomTime;

        /**
         * Fills the field with the stored sleep_custom_time (default "30") and moves the cursor to
         * the end. It then calls setFocusAndOpenIme, which turns on select-all-on-focus and opens
         * the keyboard after a delay.
         */
        public CustomTimeListener(Context context, View view,
                                  IcustomTime icustomTime) {
            mContext = context;
            mEditText = (EditText) view.findViewById(R.id.custom_time_edittext);
            mEditText.setText(CfgStore.getString(mContext,
                    "sleep_custom_time", "30"));
            mEditText.setSelection(mEditText.getText().toString().length());
            mIcustomTime = icustomTime;
            UIUtils.setFocusAndOpenIme(mEditText);
        }

        @Override
        public void onClick(View v) {
            // Only the ok_btn id passes the text on, and it goes to IcustomTime.setTime as raw
            // text; this class neither parses nor stores it. Every click, including cancel, then
            // hides the keyboard.
            switch (v.getId()) {
                case R.id.ok_btn:
                    mIcustomTime.setTime(mEditText.getText().toString());
                    break;
                default:
                    break;
            }

            UIUtils.hideKeyboard(mContext);
        }
    }

    /**
     * Runs when a single-song download quality dialog closes, and only where shortcuts are
     * supported. A ring download goes straight to the ring shortcut prompt; other songs get it
     * only when their fields contain the ring keyword. Both paths end in
     * showCreatRingShortCutDialog, which the send_desktop flag limits to one showing.
     */
    static class DownloadDialogDissmissListener implements DialogInterface.OnDismissListener{
        private Boolean isRing = false;
        private Music music = null;
        public DownloadDialogDissmissListener (Music music,Boolean isRing){
            this.isRing = isRing;
            this.music = music;
        }

        @Override
        public void onDismiss(DialogInterface arg0) {
            // 检查全局开关，点击下载菜单后，显示对话框
            if (ShortcutUtils.isShortcutSupported()) {
                if (isRing) {
                    UIUtils.showCreatRingShortCutDialog();
                } else {
                    UIUtils.showCreatShortCutDialog(music);
                }
            }
        }

    }

    static class EditDialogListener implements View.OnClickListener {
        private EditText mAlbumEditText;
        private EditText mArtistEditText;
        private EditText mTitleEditText;
        private OnEditDialogCompleteListener mListener = null;
        private Music mMusic;
        private MusicList mList;

        /**
         * This constructor ignores context and leaves the list and the completion listener null,
         * so onComplete is never called.
         */
        public EditDialogListener(Context context, Music music, View view) {
            mMusic = music;
            initView(view);
        }

        public EditDialogListener(MusicList list, Music music, View view,
                                  OnEditDialogCompleteListener listener) {
            mList = list;
            mMusic = music;
            mListener = listener;
            initView(view);
        }

        /**
         * Fills each field only when the song's value is non-empty; otherwise the layout's own
         * content stays.
         */
        void initView(View view) {
            mTitleEditText = (EditText) view
                    .findViewById(R.id.dialog_edit_music_info_title);
            mArtistEditText = (EditText) view
                    .findViewById(R.id.dialog_edit_music_info_artist);
            mAlbumEditText = (EditText) view
                    .findViewById(R.id.dialog_edit_music_info_album);

            if (!TextUtils.isEmpty(mMusic.name)) {
                mTitleEditText.setText(mMusic.name);
            }
            if (!TextUtils.isEmpty(mMusic.artist)) {
                mArtistEditText.setText(mMusic.artist);
            }
            if (!TextUtils.isEmpty(mMusic.album)) {
                mAlbumEditText.setText(mMusic.album);
            }
        }

        /**
         * Hides the keyboard first, then checks the title; an empty trimmed title only shows a
         * toast. Comparisons use trimmed text, so an edited artist "Band " against a stored "Band"
         * is no change. A cleared artist or album becomes the unknown-artist or unknown-album
         * placeholder and counts as a change.
         */
        @Override
        public void onClick(View v) {
            UIUtils.hideKeyboard(mTitleEditText);
            String title = mTitleEditText.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                ToastUtils2
                        .show(R.string.alert_toast_modify_without_title);
            } else {
                boolean changed = false;
                if (!title.equals(mMusic.name)) {
                    mMusic.name = title;
                    changed = true;
                }
                String artist = mArtistEditText.getText().toString().trim();
                if (!artist.equals(mMusic.artist)) {
                    if (artist.length() == 0) {
                        mMusic.artist = "未知歌手";
                    } else {
                        mMusic.artist = artist;
                    }
                    changed = true;
                }
                String album = mAlbumEditText.getText().toString().trim();
                if (!album.equals(mMusic.album)) {
                    if (album.length() == 0) {
                        mMusic.album = "未知专辑";
                    } else {
                        mMusic.album = album;
                    }
                    changed = true;
                }
                // The fields of mMusic are already overwritten when modifyMusicInfo runs, and they
                // stay changed if it reports failure. mListener.onComplete runs only after a
                // success.
                if (!changed) {
                    ToastUtils2.show("歌曲信息没有改变！");
                } else {
                    if (UserManager.getListMgr().modifyMusicInfo(mList,
                            mMusic)) {
                        ToastUtils2.show("歌曲信息修改成功！");
                        if (mListener != null) {
                            mListener.onComplete(mMusic);
                        }
                    } else {
                        ToastUtils2.show("歌曲信息修改失败！");
                    }
                }
            }
        }
    }

    /**
     * Receives the raw text typed in the custom sleep time dialog.
     */
    public interface IcustomTime {
        void setTime(String time);
    }

    static class MiuiV5Listener implements OnClickListener {
        boolean mCheck;
        private Context mContext;
        private boolean mIsFirstShow;

        public MiuiV5Listener(Context context, View view, boolean isFirstShow) {
            mContext = context;
            mIsFirstShow = isFirstShow;
            init(view,isFirstShow);
        }
        private void init(View v,Boolean firstShow){
            // The don't-show-again checkbox is made visible only when this is not the first
            // showing. mCheck mirrors the checkbox and otherwise stays false.
            if (!firstShow){
                CheckBox tb=(CheckBox) v.findViewById(R.id.cb_not_show);
                tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        mCheck=isChecked;
                    }});
                tb.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onClick(View v) {
            // OK turns desk_lrc_enable on, opens the app details settings screen for the fixed
            // package and logs the setting event. Cancel turns desk lyrics off only on the first
            // showing. After either button, a ticked checkbox sets desk_lrc_v5_tip.
            switch (v.getId()) {
            case R.id.ok_btn:
                ConfigManager.setBoolValue("", "desk_lrc_enable", true, true);
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package",
                        "cn.zenrevik.player", null));
                mContext.startActivity(intent);
                EventStatistics.onDeskLrcSetting(mContext, mIsFirstShow);
                break;
            case R.id.cancel_btn:
                if (mIsFirstShow) {
                    ConfigManager.setBoolValue("", "desk_lrc_enable", false, true);
                }
            }
            if(mCheck){
                ConfigManager.setBoolValue("", "desk_lrc_v5_tip", true, false);
            }
        }

    }

    /**
     * Called by EditDialogListener with the edited Music after modifyMusicInfo succeeds.
     */
    public interface OnEditDialogCompleteListener {
        void onComplete(Music music);
    }

    public static class OnWechatDialogListener implements OnClickListener{
        private Context mContext;
        String mState;
        public OnWechatDialogListener(Context context,String state){
            mContext = context;
            mState = state;
        }

        @Override
        public void onClick(View arg0) {
            // The states "install" and "update", compared ignoring case, both open the same web
            // page through ACTION_VIEW. Any other state, or null, does nothing.
            if (mState != null) {
                if (mState.equalsIgnoreCase("install")) { // not installed
                    Uri uri = Uri.parse("http://weixin.qq.com/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
                if (mState.equalsIgnoreCase("update")){
                    Uri uri = Uri.parse("http://weixin.qq.com/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
            }
        }

    }

    public static class PayForVipListener implements OnClickListener {
        private static final int PAY_TYPE_UPDATE = 1;// 升级VIP
        private static final int PAY_TYPE_RENEWALS = 2;// 续费VIP
        private static final int PAY_TYPE_APE4VIP = 3;// 领取Ape知音vip4
        private static final int PAY_TYPE_RECEIVE = 4;// 领取赠送VIP
        private static final int PAY_TYPE_SUBSCRIBE = 5;// 领取订阅VIP
        /**
         * The pay type chosen by the dialog that created this listener, one of the PAY_TYPE values
         * above.
         */
        private int type;

        public PayForVipListener(int payType) {
            type = payType;
        }

        @Override
        public void onClick(View v) {
            // Maps the type to a VIP page: 4 goes to 2, 5 goes to 4 and 2 goes to 1. Every other
            // value, including 1 and 3, goes to 7.
            if (type == PAY_TYPE_RECEIVE) {
                // 领取赠送VIP
                VipFragmentTransUtils.showVipOpenPage(2);
            } else if (type == PAY_TYPE_SUBSCRIBE) {
                // 领取订阅VIP
                VipFragmentTransUtils.showVipOpenPage(4);
            }else if(type==PAY_TYPE_RENEWALS){//续费VIP
                //跳转到续费页面
                VipFragmentTransUtils.showVipOpenPage(1);
            }else{// 升级VIP
                VipFragmentTransUtils.showVipOpenPage(7);
            }
        }

    }

    public interface SimpleDialogListener {
        void onOKClick();
    }

    /**
     * Codes passed to UnicomEntrytDialogListener_OnClick. showUnicomEntryDialog sends 0, 1 and 3.
     */
    public interface UnicomEntrytDialogListener {
        int BUTTON_TO_OPEN_UNICOM_FLOW = 0;
        int BUTTON_CANCEL = 1;
        int BUTTON_TO_OPEN_PRESUB_UNICOM_FLOW = 2;
        int BUTTON_CONTINUE = 3;
        public void UnicomEntrytDialogListener_OnClick(int i);
    }

    /**
     * Codes passed to WifiLimitDialogListener_OnClick. The three Wi-Fi limit dialogs send 0 for
     * connect or continue and 2 for cancel.
     */
    public interface WifiLimitDialogListener {
        public static final int BUTTON_CONNECT_TO_INTERNET = 0;
        public static final int BUTTON_LISTEN_LOCAL_MUSIC = 1;
        public static final int BUTTON_CANCEL = 2;
        public void WifiLimitDialogListener_OnClick(int i);
    }
}
