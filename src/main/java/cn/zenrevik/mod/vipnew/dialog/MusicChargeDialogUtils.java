/*
 * Each public method picks a title, a message and one or two buttons for one charge case, then
 * passes them to show. show builds a KwDialog on the current MainActivity and always adds a cancel
 * button. Single-song dialogs use the song name as the title and put the price from the
 * MusicAuthResult on the buy button. Batch dialogs use a fixed title and count the selected songs
 * in the message. Every VIP and buy button runs needLogin before it jumps to a pay page.
 */
package cn.zenrevik.mod.vipnew.dialog;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * The dialogs the charge gate shows when a song may not be played as asked: open the music
 * package (VIP), buy the song, buy the album, or cancel. Nothing plays from these dialogs; a
 * button only opens the matching pay page, after login.
 */
public class MusicChargeDialogUtils {

    /**
     * Button labels: open the music package, buy the song, buy the album, and cancel.
     */
    private static final String OPEN_VIP = "开通音乐包";
    private static final String BUY_SONG = "购买单曲";
    private static final String BUY_ALBUM = "购买专辑";
    private static final String CANCEL = "取消";

    /**
     * First line in the button's colour, the second (the price) highlighted.
     */
    public static CharSequence setColorfulText(String first, String second) {
        SpannableString text = new SpannableString(first + second);
        // The span starts at first.length(), so only the second part is coloured. With first
        // "购买单曲\n" (5 chars), indices 5 to the end (the price) are coloured.
        text.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0x80, 0x00)), first.length(), text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * When not logged in, this shows a toast, jumps to login tagged as coming from the charge
     * flow, and returns true. The click handlers then stop, so a pay page opens only for a
     * logged-in user.
     */
    private static boolean needLogin() {
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN) {
            ToastUtils2.show("需要登录");
            JumperUtils.JumpToLogin(UserInfo.LOGIN_FROM_CHARGE);
            return true;
        }
        return false;
    }

    private static View.OnClickListener openVip(final MusicChargeData data) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needLogin()) {
                    return;
                }
                // Always opens the VIP page with OPEN_VIP and PLAY, whatever quality the batch
                // dialogs were given.
                JumperUtils.JumpToWebVipPayFragment(data, MusicChargeConstant.ActionType.OPEN_VIP,
                        MusicChargeConstant.AuthType.PLAY);
            }
        };
    }

    private static View.OnClickListener buy(final MusicChargeData data) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needLogin()) {
                    return;
                }
                // Passes every song in data to the play pay page; the song and the album buy
                // buttons both use this.
                JumperUtils.JumpToWebPayPlayFragment(data, data.getMusics());
            }
        };
    }

    private static void show(String title, String message, CharSequence okText, View.OnClickListener ok,
                             CharSequence midText, View.OnClickListener mid) {
        // Without a live MainActivity nothing is shown and no button can run.
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }
        KwDialog dialog = new KwDialog(activity, -1);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setOkBtn(okText, ok);
        // The middle button is added only when midText is non-null. One-button dialogs pass null
        // for both the label and the listener.
        if (midText != null) {
            dialog.setMidBtn(midText, mid);
        }
        // The cancel button is always present and carries no listener of its own.
        dialog.setCancelBtn(CANCEL, null);
        dialog.show();
    }

    public static void showSingleListenVipDialog(String musicName, MusicAuthResult result, MusicChargeData data) {
        show(musicName, "版权方要求，该歌曲需要开通音乐包后才可播放", OPEN_VIP, openVip(data), null, null);
    }

    public static void showSingleListenSongDialog(String musicName, MusicAuthResult result, MusicChargeData data) {
        // The price is a double joined into the label, so a song price of 2.0 shows as "(2.0元)".
        show(musicName, "版权方要求，该歌曲需要购买后才可播放",
                setColorfulText(BUY_SONG + "\n", "(" + result.songPrice + "元)"), buy(data), null, null);
    }

    public static void showSingleListenAlbumDialog(String musicName, MusicAuthResult result, MusicChargeData data) {
        show(musicName, "版权方要求，该歌曲需要购买专辑后才可播放",
                setColorfulText(BUY_ALBUM + "\n", "(" + result.albumPrice + "元)"), buy(data), null, null);
    }

    public static void showSingleListenSongVipDialog(String musicName, MusicAuthResult result, MusicChargeData data) {
        // In the two-choice dialogs the VIP button is the ok button and the buy button is the
        // middle one.
        show(musicName, "版权方要求，该歌曲需要开通音乐包或购买后才可播放", OPEN_VIP, openVip(data),
                setColorfulText(BUY_SONG + "\n", "(" + result.songPrice + "元)"), buy(data));
    }

    public static void showSingleListenAlbumVipDialog(String musicName, MusicAuthResult result, MusicChargeData data) {
        show(musicName, "版权方要求，该歌曲需要开通音乐包或购买专辑后才可播放", OPEN_VIP, openVip(data),
                setColorfulText(BUY_ALBUM + "\n", "(" + result.albumPrice + "元)"), buy(data));
    }

    private static String count(MusicChargeData data) {
        // A null song list counts as "0" in the message.
        return String.valueOf(data.getMusics() == null ? 0 : data.getMusics().size());
    }

    public static void showBatchListenOnlyVipDialog(MusicChargeData data, Quality quality) {
        show("付费歌曲", "所选" + count(data) + "首歌曲中有需要开通音乐包才可播放的歌曲", OPEN_VIP, openVip(data), null, null);
    }

    public static void showBatchListenOnlyAlbumDialog(MusicChargeData data, Quality quality) {
        // Batch buttons carry plain labels with no price line.
        show("付费歌曲", "所选" + count(data) + "首歌曲中有需要购买专辑才可播放的歌曲", BUY_ALBUM, buy(data), null, null);
    }

    public static void showBatchListenOnlyAlbumVipDialog(MusicChargeData data, Quality quality) {
        show("付费歌曲", "所选" + count(data) + "首歌曲中有需要开通音乐包或购买专辑才可播放的歌曲", OPEN_VIP, openVip(data),
                BUY_ALBUM, buy(data));
    }

    public static void showBatchListenOnlySongVipDialog(MusicChargeData data, Quality quality) {
        show("付费歌曲", "所选" + count(data) + "首歌曲中有需要开通音乐包或购买才可播放的歌曲", OPEN_VIP, openVip(data),
                BUY_SONG, buy(data));
    }

    public static void showBatchSongAlbumVipDialog(MusicChargeData data, Quality quality) {
        show("付费歌曲", "所选" + count(data) + "首歌曲中有需要开通音乐包、购买单曲或专辑才可播放的歌曲", OPEN_VIP,
                openVip(data), BUY_SONG, buy(data));
    }

    public static void showBatchListenPartChargeDialog(MusicChargeData data, Quality quality) {
        show("付费歌曲", "所选" + count(data) + "首歌曲中部分需要付费，付费后才可播放", OPEN_VIP, openVip(data), BUY_SONG,
                buy(data));
    }
}
