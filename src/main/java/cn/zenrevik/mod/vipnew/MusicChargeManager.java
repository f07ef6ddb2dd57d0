/*
 * Gates music actions behind a charge check, then either carries them out or blocks them based on
 * the result. The actions are listening, adding to a list, favoriting, collecting into a list,
 * downloading and auto-playing the next online track. Each public check method forwards its
 * request to one MusicChargeCheck, which is built around the listener below; the shared quality is
 * passed wherever the call takes one. The check reports back through that listener: start shows a
 * cancellable progress dialog, and fail, success and cancel dismiss it. Success first stores the
 * returned user package infos, and both success and failure dispatch on the request's entrance to
 * a handler. Success handlers read each music's charge type at the given quality and either run
 * the action or open a purchase dialog, while most failure handlers run the action without the
 * gate.
 */
package cn.zenrevik.mod.vipnew;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.vipnew.AddChargeData;
import cn.zenrevik.base.bean.vipnew.CollectChargeData;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.FavoriteChargeData;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.bean.vipnew.PlayChargeData;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.KwProgressDialog2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.mod.vipnew.dialog.MusicChargeDialogUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.mine.utils.MineUtility.OnFavoriteMusicListener;

import java.util.ArrayList;
import java.util.List;

public class MusicChargeManager {
    /**
     * Created eagerly when the class initializes. Instance field initializers, including the
     * listener, run before the constructor body, so the listener is already set when the
     * constructor hands it to the check object.
     */
    private static MusicChargeManager mInstance = new MusicChargeManager();
    private static final String TAG = "MusicChargeTask";

    public static MusicChargeManager getInstance() {
        return mInstance;
    }

    /**
     * Receives the outcome of every check started through this manager. Every callback except
     * start closes the one shared progress dialog, so dialog state is common to all requests.
     */
    private MusicChargeTaskListener mMusicChargeListener = new MusicChargeTaskListener() {
        @Override
        public void onMusicChargeFail(MusicChargeData data) {
            // The dialog is closed before dispatch, so it is already gone when a handler plays
            // music, adds it to a list, or shows a toast.
            dismissProgressDialog();
            // Each failure handler is chosen by entrance. Entrances without a case here only get
            // the dialog closed.
            switch (data.getEntrance()) {
                case SINGLE_LISTEN:
                    // 单首播放失败处理
                    dealSingleListenFail(data);
                    break;
                case SINGLE_ADD_LIST:
                case BATCH_ADD_LIST:
                    // 添加到列表失败处理
                    dealAddListFail(data);
                    break;
                case SINGLE_FAVORITE_MUSIC:
                    // 单首添加到我喜欢失败处理
                    dealFavoriteMusicFail(data);
                    break;
                case BATCH_LISTEN:
                    // 批量赏听失败处理
                    dealBatchListenFail(data);
                    break;
                case BATCH_COLLECT_LIST:
                    // 批量收藏歌单失败处理
                    dealBatchCollectListFail(data);
                    break;
                case AUTO_PLAY_CHECK_NO_CACHE:
                    // 在线自动播放下一首的没有离线缓存时的鉴权失败处理
                    dealAutoPlayCheckNoCacheFail(data);
                    break;
                case SINGLE_DOWNLOAD:
                case BATCH_DOWNLOAD:
                    // Downloads are the only entrances whose failure blocks the action; the user
                    // sees only this toast.
                    ToastUtils2.show("权限信息验证失败,请稍后再试");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onMusicChargeSuccess(MusicChargeData data, List userPackageInfos) {
            dismissProgressDialog();
            // Stored before the switch, keyed by the request's auth type. A null list leaves the
            // stored infos as they were.
            saveVipUserInfos(data, userPackageInfos);
            // Success branches are chosen by entrance. Some entrances share a handler:
            // BATCH_ADD_LIST and BATCH_COLLECT_LIST go through the batch listen handler, which
            // classifies the songs the same way for all three and only uses the entrance once the
            // user is a VIP.
            switch (data.getEntrance()) {
                case SINGLE_DOWNLOAD:
                    dealSingleDownload(data);
                    break;
                case BATCH_DOWNLOAD:
                    dealBatchDownload(data);
                    break;
                // The single listen, single add and single favorite success handlers share one
                // rule. Free or already bought types proceed. VIP, SONG_VIP and ALBUM_VIP proceed
                // only for VIP users. SONG and ALBUM always open a purchase dialog.
                case SINGLE_LISTEN:
                    // 单首播放成功处理
                    dealSingleListenSuccess(data, mQuality);
                    break;
                case SINGLE_ADD_LIST:
                    // 单首添加到列表成功处理
                    dealSingleAddListSuccess(data, mQuality);
                    break;
                case SINGLE_FAVORITE_MUSIC:
                    // 单首添加我喜欢成功处理
                    dealSingleFavoriteMusicSuccess(data, mQuality);
                    break;
                case BATCH_LISTEN:
                case BATCH_ADD_LIST:
                case BATCH_COLLECT_LIST:
                    // 批量赏听成功处理
                    dealBatchListenSuccess(data, mQuality);
                    break;
                case AUTO_PLAY_CHECK_NO_CACHE:
                    // 在线自动播放下一首的没有离线缓存时的鉴权成功处理
                    dealAutoPlayCheckNoCacheSuccess(data, mQuality);
                    break;
                default:
                    break;
            }
        }

        // The running task is handed to the dialog, so cancelling the dialog cancels this check.
        @Override
        public void onMusicChargeStart(MusicChargeData data, MusicChargeTask task) {
            showProgressDialog("请稍候", task);
        }

        // Only closes the dialog; no handler runs, so the requested action is dropped.
        @Override
        public void onMusicChargeCancel() {
            dismissProgressDialog();
        }
    };
    /**
     * Quality for charge lookups started here and for reading results in the success handlers. It
     * starts at Q_LOW and nothing shown here changes it, but it is package-visible.
     */
    Quality mQuality = Quality.Q_LOW;
    /**
     * Created lazily by showProgressDialog on the first started check and reused after that; null
     * until then.
     */
    private KwProgressDialog2 mProgressDialog;
    private MusicChargeCheck mMusicChargeCheck;

    /**
     * The check object keeps the listener, so each result it reports comes back into this single
     * instance.
     */
    private MusicChargeManager() {
        mMusicChargeCheck = new MusicChargeCheckImpl(mMusicChargeListener);
    }

    // 在线自动播放下一首的没有离线缓存时的鉴权失败处理
    final void dealAutoPlayCheckNoCacheFail(MusicChargeData data) {
        if (data instanceof PlayChargeData) {
            UserManager.getPlayControl().playNextByPos(((PlayChargeData) data).position);
        }
    }

    // 在线自动播放下一首的没有离线缓存时的鉴权成功处理
    final void dealAutoPlayCheckNoCacheSuccess(MusicChargeData data, Quality quality) {
        if (data instanceof PlayChargeData) {
            PlayChargeData playData = (PlayChargeData) data;
            List<Music> musics = playData.getMusics();
            // An empty list trips the debug assertion and returns, so the track is neither played
            // nor skipped.
            if (musics.size() == 0) {
                KwDebug.classicAssert(false, "MusicChargeManager [dealAutoPlayCheckNoCacheSuccess] musics size is 0");
                return;
            }
            Music music = musics.get(0);
            MusicChargeConstant.MusicChargeType type = music.chargeInfo.getChargeType(quality);
            switch (type) {
                case FREE:
                case VIP_BUY:
                case SONG_BUY:
                case ALBUM_BUY: {
                    UserManager.getPlayControl().playShowTips(playData.musicList, playData.position, playData.playType);
                }
                break;
                case VIP:
                case SONG_VIP:
                case ALBUM_VIP: {
                    if (MusicChargeUtils.isVipUser()) {
                        // 是VIP用户,直接播放
                        UserManager.getPlayControl().playShowTips(playData.musicList, playData.position, playData.playType);
                    } else {
                        AppLogger.logFatal(TAG, music.name + "is charge , auto play next pos music");
                        UserManager.getPlayControl().playNextByPos(playData.position);
                    }
                }
                break;
                // SONG, ALBUM and any other unlisted type also skip to the next position; auto
                // play never opens a purchase dialog.
                default: {
                    AppLogger.logFatal(TAG, music.name + "is charge , auto play next pos music");
                    UserManager.getPlayControl().playNextByPos(playData.position);
                }
                break;
            }
        }
    }

    // 单首播放失败处理
    final void dealSingleListenFail(MusicChargeData data) {
        List<Music> musics = data.getMusics();
        if (musics.size() == 0) {
            KwDebug.classicAssert(false, "MusicChargeManager [dealSingleListenFail] musics size is 0]");
            return;
        }
        MusicChargeUtils.singlePlayMusic(0, musics);
    }

    // 单首播放成功处理
    final void dealSingleListenSuccess(MusicChargeData data, Quality quality) {
        List<Music> musics = data.getMusics();
        if (musics.size() == 0) {
            KwDebug.classicAssert(false, "MusicChargeManager [dealSingleListenSuccess] musics size is 0]");
            return;
        }
        Music music = musics.get(0);
        MusicAuthResult result = music.chargeInfo.getAuthResult(quality);
        // Dialog text is the name, a hyphen, then the artist; a music named A by artist B gives
        // "A-B".
        String musicName = music.name + "-" + music.artist;
        switch (result.chargeType) {
            case FREE:
            case VIP_BUY:
            case SONG_BUY:
            case ALBUM_BUY:
                // 直接播放 (赏听)
                MusicChargeUtils.singlePlayMusic(0, musics);
                break;
            case VIP:
                if (MusicChargeUtils.isVipUser()) {
                    // 是VIP用户,直接播放
                    MusicChargeUtils.singlePlayMusic(0, musics);
                } else {
                    // 非VIP用户
                    MusicChargeDialogUtils.showSingleListenVipDialog(musicName, result, data);
                }
                break;
            case SONG:
                MusicChargeDialogUtils.showSingleListenSongDialog(musicName, result, data);
                break;
            case ALBUM:
                MusicChargeDialogUtils.showSingleListenAlbumDialog(musicName, result, data);
                break;
            case SONG_VIP:
                if (MusicChargeUtils.isVipUser()) {
                    // 是VIP用户,直接播放
                    MusicChargeUtils.singlePlayMusic(0, musics);
                } else {
                    // 非VIP用户
                    MusicChargeDialogUtils.showSingleListenSongVipDialog(musicName, result, data);
                }
                break;
            case ALBUM_VIP:
                if (MusicChargeUtils.isVipUser()) {
                    // 是VIP用户,直接播放
                    MusicChargeUtils.singlePlayMusic(0, musics);
                } else {
                    // 非VIP用户
                    MusicChargeDialogUtils.showSingleListenAlbumVipDialog(musicName, result, data);
                }
                break;
            // Unlisted charge types do nothing; the progress dialog is already closed, so the
            // request ends with no visible effect.
            default:
                break;
        }
    }

    /**
     * Downloads only the first music, passing the ring flag and level from DownloadChargeData. The
     * charge type is not inspected: a successful check goes straight to the download. Null data, a
     * null or empty list, or another data subtype silently do nothing.
     */
    final void dealSingleDownload(MusicChargeData data) {
        if (data == null || data.getMusics() == null) {
            return;
        }
        if (data instanceof DownloadChargeData) {
            DownloadChargeData downloadChargeData = (DownloadChargeData) data;
            if (data.getMusics().size() > 0) {
                MineUtility.downloadMusicInner((Music) data.getMusics().get(0), downloadChargeData.isRing, data, downloadChargeData.level);
            }
        }
    }

    /**
     * Batch counterpart: hands the data object and its whole list to MineUtility.downloadMusic
     * with the flag set to true. The same silent returns apply.
     */
    final void dealBatchDownload(MusicChargeData data) {
        if (data == null || data.getMusics() == null) {
            return;
        }
        if (data instanceof DownloadChargeData) {
            DownloadChargeData downloadChargeData = (DownloadChargeData) data;
            if (data.getMusics().size() > 0) {
                MineUtility.downloadMusic(downloadChargeData, downloadChargeData.getMusics(), true);
            }
        }
    }

    // 批量赏听失败处理
    final void dealBatchListenFail(MusicChargeData data) {
        List<Music> musics = data.getMusics();
        if (musics.size() == 0) {
            KwDebug.classicAssert(false, "MusicChargeManager [dealBatchListenFail] musics size is 0]");
            return;
        }
        MusicChargeUtils.batchPlayMusics(musics);
    }

    // 批量赏听成功处理
    final void dealBatchListenSuccess(MusicChargeData data, Quality quality) {
        List<Music> musics = data.getMusics();
        int musicSize = musics.size();
        if (musicSize == 0) {
            KwDebug.classicAssert(false, "MusicChargeManager [dealBatchListenSuccess] musics size is 0]");
            return;
        }
        // Collects one "[name:type]," entry per music, so the whole batch is written as a single
        // log line.
        StringBuilder builder = new StringBuilder();
        List<Music> vipMusic = new ArrayList<>();
        List<Music> albumChargeMusic = new ArrayList<>();
        List<Music> albumVipMusic = new ArrayList<>();
        List<Music> songVipMusic = new ArrayList<>();
        List<Music> songAlbumVipMusic = new ArrayList<>();
        for (Music music : musics) {
            MusicAuthResult result = music.chargeInfo.getAuthResult(quality);
            switch (result.chargeType) {
                case VIP:
                    vipMusic.add(music);
                    break;
                case ALBUM:
                    albumChargeMusic.add(music);
                    break;
                // An ALBUM_VIP or SONG_VIP music goes into its own list and also into the combined
                // list. Example: SONG_VIP, SONG_VIP, ALBUM_VIP gives songVip 2, albumVip 1 and
                // combined 3, so with size 3 only the combined test matches and rule 5 applies.
                case ALBUM_VIP:
                    albumVipMusic.add(music);
                    songAlbumVipMusic.add(music);
                    break;
                case SONG_VIP:
                    songVipMusic.add(music);
                    songAlbumVipMusic.add(music);
                    break;
                // Free, bought and SONG musics land in no list. A batch holding even one of them
                // fails every all-of-one-kind test and reaches the mixed case.
                default:
                    break;
            }
            builder.append("[" + music.name + ":" + result.chargeType + "],");
        }
        AppLogger.logFatal(TAG, "batch listen chargeType:" + builder.toString());
        // Each test compares a list's size with the total, so a branch means every music has that
        // kind. Order matters: an all ALBUM_VIP or all SONG_VIP batch also fills the combined
        // list, and testing those first keeps them on their own dialogs. The all-VIP and all-ALBUM
        // branches show their dialog without looking at VIP status.
        if (vipMusic.size() == musicSize) {
            // 1.全部都是vip数据，所以弹出对话框
            MusicChargeDialogUtils.showBatchListenOnlyVipDialog(data, quality);
        } else if (albumChargeMusic.size() == musicSize) {
            // 2. 全部都是专辑付费数据，所以弹出对话框
            MusicChargeDialogUtils.showBatchListenOnlyAlbumDialog(data, quality);
        } else if (albumVipMusic.size() == musicSize) {

            // A VIP user skips the dialog, and the original action runs according to the entrance.
            if (MusicChargeUtils.isVipUser()) {
                dealBatchListenSuccessIfIsVipUser(data);
            } else {
                // 3. 全部都是专辑vip歌曲,所以弹出对话框
                MusicChargeDialogUtils.showBatchListenOnlyAlbumVipDialog(data, quality);
            }
        } else if (songVipMusic.size() == musicSize) {
            // 4.全部都是单曲vip歌曲,所以弹出对话框
            if (MusicChargeUtils.isVipUser()) {
                dealBatchListenSuccessIfIsVipUser(data);
            } else {
                MusicChargeDialogUtils.showBatchListenOnlySongVipDialog(data, quality);
            }
        } else if (songAlbumVipMusic.size() == musicSize) {
            // 5.全部都是专辑vip歌曲和单曲vip歌曲,所以弹出对话框
            if (MusicChargeUtils.isVipUser()) {
                dealBatchListenSuccessIfIsVipUser(data);
            } else {
                MusicChargeDialogUtils.showBatchSongAlbumVipDialog(data, quality);
            }
        } else {
            // 6.包含多种类型的歌曲,所以弹出对话框
            List<Music> notChargeMusics = MusicChargeUtils.filterNotCanCalculationRetailPriceForListen(musics,
                    MusicChargeConstant.AuthType.PLAY, quality);
            // Mixed batch: if the filter finds no music whose listening retail price can be
            // computed, only a toast appears and nothing is played, added or collected.
            if (notChargeMusics.size() == 0) {
                ToastUtils2.show("无法计算歌曲价格");
            } else {
                MusicChargeDialogUtils.showBatchListenPartChargeDialog(data, quality);
            }
        }
    }

    /**
     * Runs the original batch action for a VIP user, chosen by entrance. A data object of the
     * wrong subtype does nothing, and any other entrance trips the debug assertion. Unlike its
     * caller, an empty list returns here without an assertion.
     */
    private void dealBatchListenSuccessIfIsVipUser(MusicChargeData data) {
        // 是VIP用户,直接播放
        List<Music> musics = data.getMusics();
        if (musics.size() == 0) {
            return;
        }
        switch (data.getEntrance()) {
            case BATCH_LISTEN:
                MusicChargeUtils.batchPlayMusics(musics);
                break;
            case BATCH_ADD_LIST:
                if (data instanceof AddChargeData) {
                    AddChargeData addData = (AddChargeData) data;
                    MusicChargeUtils.batchAddMusics(addData.listId, musics, addData.addToListListener);
                }
                break;
            case BATCH_COLLECT_LIST:
                if (data instanceof CollectChargeData) {
                    CollectChargeData collectData = (CollectChargeData) data;
                    MineUtility.realCollectSongs(collectData.targetId, musics, collectData.targetName);
                }
                break;
            default:
                KwDebug.classicAssert(false, "MusicChargeManager [dealBatchListenSuccessIfIsVipUser] entrance is default ");
                break;
        }
    }

    // 批量收藏歌单失败处理
    final void dealBatchCollectListFail(MusicChargeData data) {
        if (data instanceof CollectChargeData) {
            CollectChargeData collectData = (CollectChargeData) data;
            List<Music> musics = collectData.getMusics();
            String listId = collectData.targetId;
            if (musics.size() == 0 || TextUtils.isEmpty(listId)) {
                ToastUtils2.show("没有可以收藏的歌曲");
                return;
            }
            MineUtility.realCollectSongs(listId, musics, collectData.targetName);
        }
    }

    // 添加到列表失败处理
    final void dealAddListFail(MusicChargeData data) {
        if (data instanceof AddChargeData) {
            AddChargeData addData = (AddChargeData) data;
            List<Music> musics = data.getMusics();
            if (musics.size() == 0) {
                KwDebug.classicAssert(false, "MusicChargeManager [dealAddListFail] musics size is 0]");
                return;
            }
            MusicChargeUtils.batchAddMusics(addData.listId, musics, addData.addToListListener);
        }
    }

    // 单首添加到列表成功处理
    final void dealSingleAddListSuccess(MusicChargeData data, Quality quality) {
        List<Music> musics = data.getMusics();
        if (musics.size() == 0) {
            KwDebug.classicAssert(false, "MusicChargeManager [dealSingleAddListSuccess] musics size is 0]");
            return;
        }
        if (data instanceof AddChargeData) {
            AddChargeData addData = (AddChargeData) data;
            Music music = musics.get(0);
            MusicAuthResult result = music.chargeInfo.getAuthResult(quality);
            String musicName = music.name + "-" + music.artist;
            switch (result.chargeType) {
                case FREE:
                case VIP_BUY:
                case SONG_BUY:
                case ALBUM_BUY:
                    MusicChargeUtils.singleAddMusics(addData.listId, music);
                    break;
                case VIP:
                    if (MusicChargeUtils.isVipUser()) {
                        // 是VIP用户,直接添加到列表
                        MusicChargeUtils.singleAddMusics(addData.listId, music);
                    } else {
                        // 非VIP用户
                        MusicChargeDialogUtils.showSingleListenVipDialog(musicName, result, data);
                    }
                    break;
                case SONG:
                    MusicChargeDialogUtils.showSingleListenSongDialog(musicName, result, data);
                    break;
                case ALBUM:
                    MusicChargeDialogUtils.showSingleListenAlbumDialog(musicName, result, data);
                    break;
                case SONG_VIP:
                    if (MusicChargeUtils.isVipUser()) {
                        // 是VIP用户,直接添加到列表
                        MusicChargeUtils.singleAddMusics(addData.listId, music);
                    } else {
                        // 非VIP用户
                        MusicChargeDialogUtils.showSingleListenSongVipDialog(musicName, result, data);
                    }
                    break;
                case ALBUM_VIP:
                    if (MusicChargeUtils.isVipUser()) {
                        // 是VIP用户,直接添加到列表
                        MusicChargeUtils.singleAddMusics(addData.listId, music);
                    } else {
                        // 非VIP用户
                        MusicChargeDialogUtils.showSingleListenAlbumVipDialog(musicName, result, data);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 单首添加到我喜欢失败处理
    final void dealFavoriteMusicFail(MusicChargeData data) {
        if (data instanceof FavoriteChargeData) {
            FavoriteChargeData favoriteData = (FavoriteChargeData) data;
            List<Music> musics = favoriteData.getMusics();
            if (musics.size() == 0) {
                KwDebug.classicAssert(false, "MusicChargeManager [dealFavoriteMusicFail] musics size is 0]");
                return;
            }
            MusicChargeUtils.singleFavoriteMusic(musics.get(0), favoriteData.getListener());
        }
    }

    // 单首添加我喜欢成功处理
    final void dealSingleFavoriteMusicSuccess(MusicChargeData data, Quality quality) {
        if (data instanceof FavoriteChargeData) {
            FavoriteChargeData favoriteData = (FavoriteChargeData) data;
            OnFavoriteMusicListener listener = favoriteData.getListener();
            // Without a listener the method returns before any charge lookup, so nothing is
            // favorited and no dialog appears.
            if (listener == null) {
                return;
            }
            List<Music> musics = data.getMusics();
            if (musics.size() == 0) {
                KwDebug.classicAssert(false, "MusicChargeManager [dealSingleFavoriteMusicSuccess] musics size is 0]");
                return;
            }
            Music music = musics.get(0);
            MusicAuthResult result = music.chargeInfo.getAuthResult(quality);
            String musicName = music.name + "-" + music.artist;
            // Same charge rules as single listen. A music the rules allow is favorited through the
            // caller's listener; otherwise the listening dialogs are shown.
            switch (result.chargeType) {
                case FREE:
                case VIP_BUY:
                case SONG_BUY:
                case ALBUM_BUY:
                    MusicChargeUtils.singleFavoriteMusic(music, listener);
                    break;
                case VIP:
                    if (MusicChargeUtils.isVipUser()) {
                        // 是VIP用户,直接添加到我喜欢
                        MusicChargeUtils.singleFavoriteMusic(music, listener);
                    } else {
                        // 非VIP用户
                        MusicChargeDialogUtils.showSingleListenVipDialog(musicName, result, favoriteData);
                    }
                    break;
                case SONG:
                    MusicChargeDialogUtils.showSingleListenSongDialog(musicName, result, data);
                    break;
                case ALBUM:
                    MusicChargeDialogUtils.showSingleListenAlbumDialog(musicName, result, data);
                    break;
                case SONG_VIP:
                    if (MusicChargeUtils.isVipUser()) {
                        // 是VIP用户,直接添加到我喜欢
                        MusicChargeUtils.singleFavoriteMusic(music, listener);
                    } else {
                        // 非VIP用户
                        MusicChargeDialogUtils.showSingleListenSongVipDialog(musicName, result, data);
                    }
                    break;
                case ALBUM_VIP:
                    if (MusicChargeUtils.isVipUser()) {
                        // 是VIP用户,直接添加到我喜欢
                        MusicChargeUtils.singleFavoriteMusic(music, listener);
                    } else {
                        // 非VIP用户
                        MusicChargeDialogUtils.showSingleListenAlbumVipDialog(musicName, result, data);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The auth type is compared against literals, so a null type matches neither branch. Any type
     * other than "play" or "download", or a null list, stores nothing.
     */
    final void saveVipUserInfos(MusicChargeData data, List userPackageInfos) {
        if (userPackageInfos != null) {
            if ("play".equals(data.getAuthType())) {
                // 播放
                UserManager.getUserInfoMgr().setAllPlayUserPackageInfo(userPackageInfos);
            } else if ("download".equals(data.getAuthType())) {
                // 下载
                UserManager.getUserInfoMgr().setAllDownloadUserPackageInfo(userPackageInfos);
            }
        }
    }

    /**
     * The void checks return nothing; their outcome arrives later through the listener and the
     * handlers above, read at the same mQuality.
     */
    public void checkAddToPlayListMusics(String listId, java.util.List<Music> invokeSongs, boolean fromSearchList) {
        mMusicChargeCheck.checkAddToPlayListMusics(listId, invokeSongs, mQuality, fromSearchList);
    }

    public boolean checkBatchCollectList(String listName, String listId, List<Music> invokeSongs) {
        return mMusicChargeCheck.checkBatchCollectList(listName, listId, invokeSongs, mQuality);
    }

    public void checkBatchListenMusics(List<Music> invokeSongs) {
        mMusicChargeCheck.checkBatchListenMusics(invokeSongs, mQuality);
    }

    /**
     * Download checks take no quality. The integer download type is passed through unchanged, and
     * the check's boolean is returned as is.
     */
    public boolean checkBatchMusicBeforeDownload(List<Music> musics, int downloadType) {
        return mMusicChargeCheck.checkBatchMusicBeforeDownload(musics, downloadType);
    }

    public void checkFavoriteMusic(Music invokeMusic, OnFavoriteMusicListener listener) {
        mMusicChargeCheck.checkFavoriteMusic(invokeMusic, mQuality, listener);
    }

    public void checkInterCutMusic(Music interCutMusic) {
        mMusicChargeCheck.checkInterCutMusic(interCutMusic, mQuality);
    }

    public void checkKwCarPlayMusic(Music invokeMusic) {
        mMusicChargeCheck.checkKwCarPlayMusic(invokeMusic, mQuality);
    }

    public boolean checkMusicBeforeClickDownload(Music musicToDown, boolean isBatch, int downloadType) {
        return mMusicChargeCheck.checkMusicBeforeClickDownload(musicToDown, isBatch, downloadType);
    }

    /**
     * Both the current and the new position, plus the force flag, go straight to the check; no
     * quality is passed.
     */
    public boolean checkMusicBeforePlay(MusicList currentPlayList, int currPlayPos, int newPlayPos, boolean forcePlay) {
        return mMusicChargeCheck.checkMusicBeforePlay(currentPlayList, currPlayPos, newPlayPos, forcePlay);
    }

    public void checkSingleListenMusic(Music music, List<Music> musics) {
        // The clicked music is first turned into its index within the list, because the check
        // works on a position plus the list.
        int position = TemporaryPlayUtils.getMusicPosition(music, musics);
        mMusicChargeCheck.checkSingleListenMusic(position, musics, mQuality);
    }

    /**
     * Uses the caller's quality rather than mQuality.
     */
    public void deleteNoAuthorityMusicCache(Quality quality) {
        mMusicChargeCheck.deleteNoAuthorityMusicCache(quality);
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so every callback can
     * call it unconditionally.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showProgressDialog(String msg, final MusicChargeTask task) {
        // Without a main activity instance the method returns and no dialog is shown for this
        // request.
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }
        // The dialog is built once, against the activity present at that moment, and reused by all
        // later requests.
        if (mProgressDialog == null) {
            mProgressDialog = new KwProgressDialog2(activity);
            // Touching outside does not cancel; other cancellation, such as the back key, goes
            // through the cancel listener set below.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        // A dialog still showing from an earlier request is dismissed before the new message is
        // set.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.setMessage(msg);
        // The listener is replaced on every call, so cancelling affects only the task of the
        // latest start. A null task means cancelling just closes the dialog.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (task != null) {
                    task.cancel();
                }
            }
        });
        mProgressDialog.show();

    }
}
