/*
 * Runs the action chosen from the now-playing "more" menu, selected by the item id rather than its
 * position, for the song that is currently playing. Each case reads the playing song from the play
 * control. It then either calls back into the controller (similar songs, artist info, favourite,
 * song-info listener) or opens a dialog, page or web view itself. After the switch the
 * controller's menu is dismissed, except when the add-to-list case returns early.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.base.utils.crypto.CryptoUtils;
import cn.zenrevik.base.net.UrlUtils;

import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.service.local.DownloadHelper;
import cn.zenrevik.service.remote.downloader.DownloadSongInfo;
import cn.zenrevik.ui.dialog.OnlineDialogUtils;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.web.WebFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NowPlayMenuItemClickListener implements AdapterView.OnItemClickListener {
    final NowPlayController controller;

    NowPlayMenuItemClickListener(NowPlayController controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        // The id is cast to int. Id 5 and any id without a case fall to default and only dismiss
        // the menu.
        switch ((int) id) {
            case 0:
                // Sharing and adding to a list both require the parent fragment, and each reads
                // the playing song again just before using it.
                if (this.controller.parentFragment != null) {
                    EventStatistics.logShareMusic(MainActivity.getInstance());
                    music = UserManager.getPlayControl().getNowPlayingMusic();
                    if (music != null) {
                        ShareUtils.getInstance().shareMusic(music);
                        break;
                    }
                }
                break;
            case 1:
                if (this.controller.parentFragment != null) {
                    EventStatistics.logAddToList(MainActivity.getInstance());
                    music = UserManager.getPlayControl().getNowPlayingMusic();
                    if (music != null) {
                        MainActivity activity = MainActivity.getInstance();
                        if (activity != null && !activity.isFinishing()) {
                            List<Music> musicList = new ArrayList<>(1);
                            musicList.add(music);
                            OnlineDialogUtils.showAddToPlayListDialog(activity, musicList, false);
                            break;
                        }
                        // When the activity is gone or finishing, this returns and skips the menu
                        // dismissal at the end.
                        return;
                    }
                }
                break;
            case 2:
                music = UserManager.getPlayControl().getNowPlayingMusic();
                EventStatistics.logPlayMv(MainActivity.getInstance());
                MVController.startPlayMv(this.controller.mActivity, music, UserManager.getPlayControl().getNowPlayingList(), false);
                break;
            case 3:
                this.controller.getSimilarMusic();
                break;
            case 4:
                EventStatistics.logArtistInfo(this.controller.mActivity);
                this.controller.searchArtistInfo();
                break;
            case 6:
                // The clicked item view must be a ViewGroup; its first child is handed to the
                // controller.
                this.controller.favoriteMusic(((ViewGroup) view).getChildAt(0));
                break;
            case 7:
                if (music != null) {
                    MineUtility.downloadMusic(music);
                }
                EventStatistics.logDownload(MainActivity.getInstance());
                break;
            case 8:
                // Accompaniment playback waits for the network check. The callback reads the
                // playing song and activity again because it runs only once the network is
                // confirmed.
                OnlineUtils.doNetworkPlay(MainActivity.getInstance(), new BaseQukuFragment.OnNetWorkAvailableListener() {
                    @Override
                    public void onNetWorkAvailable(boolean isBackground) {
                        MainActivity activity = MainActivity.getInstance();
                        Music music = UserManager.getPlayControl().getNowPlayingMusic();
                        if (music != null && activity != null && !activity.isFinishing()) {
                            SingUtils.playAccompany(activity, music.rid, music.name, music.artist, music.album);
                        }
                    }
                }, true);
                break;
            case 9:
                if (music != null) {
                    UIUtils.showCopyRightInfo(MainActivity.getInstance(), music);
                }
                break;
            case 10:
                music = UserManager.getPlayControl().getNowPlayingMusic();
                if (music == null) {
                    break;
                }
                // A song with no file path is first looked up in the "local.all" list, and if
                // found, that list's entry is shown. Otherwise a song with a positive rid takes
                // its path from the download record for that rid, and the dialog shows the song
                // with the path filled in. With neither match, no dialog is shown.
                if (TextUtils.isEmpty(music.filePath)) {
                    MusicList list = UserManager.getListMgr().getList("local.all");
                    int index = -1;
                    if (list != null) {
                        index = ((MusicListInner) list).indexOfEx(music);
                        if (index != -1) {
                            UIUtils.showInfoDialog(this.controller.mActivity, null, (Music) list.get(index), this.controller.editMusicListener);
                        }
                    }
                    if (index == -1 && music.rid > 0L) {
                        DownloadSongInfo downloadSong = DownloadHelper.getDownloadSong(music.rid, 0);
                        if (downloadSong != null) {
                            music.filePath = downloadSong.path;
                            UIUtils.showInfoDialog(this.controller.mActivity, null, music, this.controller.editMusicListener);
                            break;
                        }
                    }
                    break;
                }
                UIUtils.showInfoDialog(this.controller.mActivity, null, music, this.controller.editMusicListener);
                break;
            case 11:
                if (music == null) {
                    break;
                }
                // Builds the ringback search query: the song name as "w" and the artist as "sg",
                // each URL-encoded as UTF-8 and left out when empty. The query is later passed
                // with the search address to UrlUtils.buildUrl.
                Map<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(music.name)) {
                    try {
                        params.put("w", URLEncoder.encode(music.name, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(music.artist)) {
                    try {
                        params.put("sg", URLEncoder.encode(music.artist, "UTF-8"));
                    } catch (UnsupportedEncodingException e2) {
                        e2.printStackTrace();
                    }
                }
                // Timestamp is padded with leading zeros to six digits
                String ts = Long.toString(System.currentTimeMillis() % 1000000L);
                // The remainder keeps the last six digits of the millisecond clock, from 0 to
                // 999999. Shorter values are left-padded, so 4521 becomes "004521".
                if (ts.length() < 6) {
                    StringBuilder buff = new StringBuilder(6);
                    for (int i = 6 - ts.length(); i > 0; i--) {
                        buff.append("0");
                    }
                    buff.append(ts);
                    ts = buff.toString();
                }
                params.put("ts", ts);
                // With no line number, "phone" is sent empty and no "pnum" is added. Otherwise a
                // "+86" prefix is cut off, leaving only the digits after it. "pnum" then encrypts
                // the number joined to the padded timestamp with "#", such as the number followed
                // by "#004521". If encryption throws, "pnum" is left out and the page still opens.
                String phoneNum = ((TelephonyManager) this.controller.mActivity.getSystemService("phone")).getLine1Number();
                if (TextUtils.isEmpty(phoneNum)) {
                    params.put("phone", "");
                } else {
                    if (phoneNum.startsWith("+86")) {
                        phoneNum = phoneNum.substring(3);
                    }
                    params.put("phone", phoneNum);
                    ts = phoneNum + "#" + ts;
                    try {
                        params.put("pnum", CryptoUtils.encrypt(ts, "PNUM_KEY_PLACEHOLDER"));
                    } catch (Exception e22) {
                        e22.printStackTrace();
                    }
                }
                String url = UrlUtils.buildUrl("https://ling.music.example/ringback/thrid/arsearch", params);
                String curFragTag = "";
                Fragment topFragment = FragmentControl.getInstance().getTopFragment();
                if (topFragment != null) {
                    curFragTag = topFragment.getTag();
                }
                // When the now-playing page is on top, the app navigates to "TabFragment" first,
                // and the web page is then shown as a sub-fragment.
                if ("NowPlayFragment".equals(curFragTag)) {
                    FragmentControl.getInstance().naviFragment("TabFragment");
                }
                WebFragment fragment = new WebFragment();
                fragment.setUrl(url);
                fragment.setTitleEx("相关彩铃");
                fragment.setPagePsrc("歌曲--->相关彩铃");
                fragment.useLoading = false;
                // The class name plus a running index gives each web page its own fragment tag.
                // The index is incremented after building the tag, so the next page gets a
                // different one.
                String tag = WebFragment.class.getName() + WebFragment.fTagIndex;
                WebFragment.fTagIndex++;
                FragmentControl.getInstance().showSubFrag(fragment, tag);
                break;
            case 12:
                UIUtils.showListenQualityDialog();
                break;
            case 13:
                MusicChargeManager.getInstance().checkInterCutMusic(music);
                break;
            default:
                break;
        }
        if (this.controller.menu != null) {
            this.controller.menu.dismiss();
        }
    }
}
