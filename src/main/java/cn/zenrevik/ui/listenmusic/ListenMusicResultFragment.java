/*
 * Shows the result of a song recognition. When ListenMusicMainFragment.list_musics holds more than
 * one song, it fills a list through a SimpleMusicAdapter and hands row taps to
 * MusicListClickListener. Otherwise it shows a single-song panel with title, artist, cover,
 * lyrics, play buttons and a menu bar. The panel's visibility decides whether the lyrics,
 * play-control and list observers are attached in onActivityCreated and detached in onDestroyView,
 * so both methods must keep the same test. The observers then keep the cover, lyrics, play buttons
 * and favourite icon in step with the single song held in music.
 */
package cn.zenrevik.ui.listenmusic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.ListObserver;
import cn.zenrevik.observer2.ListenMusicObserver;
import cn.zenrevik.observer2.LyricObserver;
import cn.zenrevik.core.listener.music.ListObserverAdapter;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.dialog.OnlineDialogUtils;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.mine.adapter.SimpleMusicAdapter;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.nowplay.NowPlayFragment;
import cn.zenrevik.ui.quku.PullableListView;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListenMusicResultFragment extends BaseFragment implements OnClickListener {

    private static final String TAG = "ListenMusicResultFragment";
    RelativeLayout mRelativeLayout = null;
    ListenLyricView mLyricView = null;
    ImageView mPicImageView;
    KwImageView mPlayer_start;
    KwImageView mPlayer_stop;
    KwImageView menu_fav;
    SimpleMusicAdapter ResultAdapter;
    Music music = null;
    /**
     * Both flags are armed only in single-song mode, and only when a song exists. Each is cleared
     * on its first successful delivery, so the cover and the lyrics are applied at most once per
     * view.
     */
    boolean get_headpic = false;
    boolean get_lyric = false;
    /**
     * True when the last play event was for this song. It gates the pause/continue icon swaps, so
     * events for other songs leave the button alone.
     */
    boolean flag_play = false;

    /**
     * Static, so it is shared by every instance, and nothing shown resets it. After the first
     * check, the continue button skips wifiOnlyCheck for the life of the process.
     */
    static boolean hasCheckedWifiOnly = false;

    /**
     * A null listener returns before the flag is set. Otherwise the flag is set, and the listener
     * either goes to the limit dialog when the config switch is on, or runs at once. The switch
     * defaults to false, so with no config value the action runs directly.
     */
    final void wifiOnlyCheck(WifiLimitHelper.onClickConnnetNetworkListener listener){
        if(listener==null)return;

        hasCheckedWifiOnly = true;
        if(ConfigManager.getBooleanValue("", "audition_use_only_wifi_enable", false)){
            WifiLimitHelper.showLimitDialog(listener);
        }else{
            listener.onClickConnnet();
        }

    }

    /**
     * Null songs are ignored. Any other song goes to the listen history kept by UserManager.
     */
    public void addHistroyChild(Music music) {
        if (music != null) {
            UserManager.getListenHistoryMgr().addHistory(music);
        }
    }

    /**
     * This runs after onCreateView, so mRelativeLayout is already bound. In list mode the panel is
     * GONE and no observer is attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mRelativeLayout.getVisibility() == View.VISIBLE) {
            ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_LYRICS, ILyricsObserver);
            ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
            ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_LIST, listObserver);
        }
    }

    /**
     * All four menu actions use music, which is set only in single-song mode. In list mode these
     * clicks do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.result_menu_bar_add_l:
                if (music != null) {
                    MainActivity mainActivity = MainActivity.getInstance();
                    if (mainActivity != null && !mainActivity.isFinishing()) {
                        // The add-to-playlist dialog takes a list, so the one song is wrapped in a
                        // list of size one.
                        List list = new ArrayList(1);
                        list.add(music);
                        OnlineDialogUtils.showAddToPlayListDialog(mainActivity, list, false);

                    }
                }
                break;
            case R.id.result_menu_bar_favor_l:
                if (music != null) {
                    MineUtility.favoriteSong(music, false);
                }
                break;
            case R.id.result_menu_bar_download_l:
                if (music != null) {
                    MineUtility.downloadMusic(music);

                }
                break;
            case R.id.result_menu_bar_share_l:
                if (music != null) {
                    ShareUtils.getInstance().shareMusic(music);

                }
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listen_result_view, container, false /*
                                                                                    * attachToRoot
                                                                                    */);
        KwTitleBar header = (KwTitleBar) view.findViewById(R.id.rl_listen_music_header);
        header.setMainTitle(getString(R.string.listen_result_title)).setRightTextBtn(getString(R.string.listen_histroy_title)).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        }).setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                JumperUtils.JumpToListenHistroy();
            }
        });

        StatLogger.logEventWithLevel(LogEvent.MUSIC_RADAR.name(), null, 900);
        EventStatistics.sendPageEvent(getActivity());
        EventStatistics.sendEnterEvent(getActivity());
        PullableListView list_result = (PullableListView) view.findViewById(R.id.listen_result_list);
        // Pull-to-refresh and load-more are switched off because the result set is fixed.
        list_result.setPullRefreshEnable(false);
        list_result.setPullLoadEnable(false);

        mRelativeLayout = (RelativeLayout) view.findViewById(R.id.listen_result_single_show);
        KwImageView download_v = (KwImageView) view.findViewById(R.id.result_menu_bar_download_l);
        menu_fav = (KwImageView) view.findViewById(R.id.result_menu_bar_favor_l);
        KwImageView share_v = (KwImageView) view.findViewById(R.id.result_menu_bar_share_l);
        KwImageView add_v = (KwImageView) view.findViewById(R.id.result_menu_bar_add_l);
        download_v.setOnClickListener(this);
        menu_fav.setOnClickListener(this);
        share_v.setOnClickListener(this);
        add_v.setOnClickListener(this);

        TextView name_view = (TextView) view.findViewById(R.id.listen_result_single_name);
        TextView artist_view = (TextView) view.findViewById(R.id.listen_result_single_artist);

        mPlayer_stop = (KwImageView) view.findViewById(R.id.listen_result_single_player_stop);
        mPlayer_start = (KwImageView) view.findViewById(R.id.listen_result_single_player_start);
        mPicImageView = (ImageView) view.findViewById(R.id.listen_result_single_pic);
        mLyricView = (ListenLyricView) view.findViewById(R.id.show_lyrics_view);

        // Two or more songs select list mode. Exactly one song fills the panel. With zero songs
        // the panel is shown, but music stays null, so its texts, buttons and favourite icon are
        // left unset.
        if (ListenMusicMainFragment.list_musics.size() > 1) {
            list_result.setVisibility(View.VISIBLE);
            mRelativeLayout.setVisibility(View.GONE);
            // The adapter survives view re-creation on the same fragment instance, so it is built
            // once and only re-bound to the new list view.
            if (ResultAdapter == null) {
                ResultAdapter = new SimpleMusicAdapter(getActivity());
                ResultAdapter.setList(ListenMusicMainFragment.list_musics);
                ResultAdapter.isQuKu = true;
                ResultAdapter.showOrder = true;
                ResultAdapter.showListenResult = true;
            }

            ResultAdapter.setListView(list_result);
            list_result.setAdapter(ResultAdapter);
            // Type 0 marks the list as coming from this fragment. MusicListClickListener uses it
            // when handling long presses.
            MusicListClickListener listener = new MusicListClickListener(this, 0);
            list_result.setOnItemClickListener(listener);
            list_result.setOnItemLongClickListener(listener);
        } else {
            list_result.setVisibility(View.GONE);
            mRelativeLayout.setVisibility(View.VISIBLE);
            // Reset music first so that a song from an earlier view cannot stay behind when the
            // list is now empty.
            music = null;
            if (ListenMusicMainFragment.list_musics.size() == 1) {
                music = (Music) ListenMusicMainFragment.list_musics.get(0);
            }
            if (music != null) {
                addHistroyChild(music);
                get_headpic = true;
                get_lyric = true;
                // Announces the recognised song on the change-music channel to every
                // ListenMusicObserver.
                ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_CHANGE_MUSIC, new Message2() {
                    @Override
                    public void call() {
                        ((ListenMusicObserver) ob).IPlayControlObserver_Listenmusic(music);
                    }
                });
                mLyricView.resume();
                artist_view.setText(music.artist);
                name_view.setText(music.name);
                // The start button stays hidden until a play event shows that this song is the one
                // playing. Until then, only mPlayer_stop is visible.
                mPlayer_start.setVisibility(View.INVISIBLE);
                // The favourite icon is set only when the list fetched by this name exists.
                // indexOfEx returning -1 means the song is not in it.
                MusicList dianliang = UserManager.getListMgr().getList("我喜欢听");
                if (dianliang != null) {
                    if (dianliang.indexOfEx(music) != -1) {
                        menu_fav.setStatusImage("play_like_big_favor", MainActivity.getInstance());
                    } else {
                        menu_fav.setStatusImage("play_like_big", MainActivity.getInstance());
                    }
                }
                // The listener on mPlayer_stop starts this song with the whole result list as the
                // queue. It swaps the buttons, hides the lyrics and opens the now-playing page.
                OnClickListener listener_start = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPlayer_stop.setVisibility(View.INVISIBLE);
                        mPlayer_start.setVisibility(View.VISIBLE);
                        mLyricView.setVisibility(View.GONE);
                        TemporaryPlayUtils.playOnlineMusic(getActivity(), music, ListenMusicMainFragment.list_musics, "侧边栏->听歌识曲", null);
                        StatLogger.log(LogAction.NOWPLAY.toString(), null);
                        FragmentControl.getInstance().showMainFrag(new NowPlayFragment(), "NowPlayFragment");
                    }
                };
                mPlayer_stop.setOnClickListener(listener_start);

                OnClickListener listener_continue = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the player is PLAYING, this pauses it. Otherwise it resumes, and only
                        // the first resume in the process goes through wifiOnlyCheck. Later
                        // resumes take the else branch directly.
                        final IPlayControl control = UserManager.getPlayControl();
                        if (control.getStatus() == PlayProxy.Status.PLAYING) {
                            control.pause();
                        } else {
                            if (!hasCheckedWifiOnly)
                                wifiOnlyCheck(new WifiLimitHelper.onClickConnnetNetworkListener() {
                                    @Override
                                    public void onClickConnnet() {
                                        control.continuePlay();
                                        StatLogger.log(LogAction.NOWPLAY.toString(), null);
                                        FragmentControl.getInstance().showMainFrag(new NowPlayFragment(), "NowPlayFragment");
                                    }
                                });
                            else {
                                control.continuePlay();
                                StatLogger.log(LogAction.NOWPLAY.toString(), null);
                                FragmentControl.getInstance().showMainFrag(new NowPlayFragment(), "NowPlayFragment");
                            }
                        }
                    }
                };
                mPlayer_start.setOnClickListener(listener_continue);
            }
        }
        return view;
    }

    /**
     * Mirrors onActivityCreated. The lyric view is released and the three observers detached only
     * under the same visibility test that attached them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mRelativeLayout.getVisibility() == View.VISIBLE) {
            mLyricView.release();
            mLyricView = null;
            ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_LYRICS, ILyricsObserver);
            ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
            ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_LIST, listObserver);
        }
    }

    /**
     * For a play event, the now-playing song is compared with music. If it differs, the stop
     * button (which starts this song) is shown and flag_play becomes false. If it matches, the
     * start button is shown with the pause image and flag_play becomes true. For example,
     * recognising song A while B plays shows the stop button. Starting A then fires a play event
     * that shows start with the pause image.
     */
    private PlayControlObserverAdapter playControlObserver = new PlayControlObserverAdapter() {
        @Override
        public void IPlayControlObserver_Play() {
            if (music == null) {
                return;
            }
            Music nowPlayMusic = UserManager.getPlayControl().getNowPlayingMusic();
            if (!music.isSameMusic(nowPlayMusic)) {
                mPlayer_start.setVisibility(View.INVISIBLE);
                mPlayer_stop.setVisibility(View.VISIBLE);
                flag_play = false;
            } else {
                flag_play = true;
                mPlayer_start.setVisibility(View.VISIBLE);
                mPlayer_stop.setVisibility(View.INVISIBLE);
                mPlayer_start.setStatusImage("play_pause_small_white", getActivity());
            }
        }

        // Swaps to the pause image only while this song is the one playing.
        @Override
        public void IPlayControlObserver_Continue() {
            if (flag_play) {
                mPlayer_start.setStatusImage("play_pause_small_white", getActivity());
            }

        }

        // Swaps to the play image only while this song is the one playing.
        @Override
        public void IPlayControlObserver_Pause() {
            if (flag_play) {
                mPlayer_start.setStatusImage("play_play_small_white", getActivity());
            }

        }

    };

    /**
     * Reacts only to changes in the named list, and only when a single song is shown. A matching
     * removal sets the unliked image and a matching addition sets the liked image. Additions are
     * checked after removals, so if both lists contain the song, the liked image wins.
     */
    private ListObserver listObserver = new ListObserverAdapter() {
        @Override
        public void IListObserver_updateMusic(final String listName, List delMusics, List addMusics) {
            if (TextUtils.equals(listName, "我喜欢听") && music != null) {
                boolean flag = false;
                if (delMusics != null) {
                    Iterator it = delMusics.iterator();
                    while (it.hasNext()) {
                        Music now = (Music) it.next();
                        if (music.isSameMusic(now)) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        menu_fav.setStatusImage("play_like_big", MainActivity.getInstance());
                    }
                }
                if (addMusics != null) {
                    Iterator it = addMusics.iterator();
                    while (it.hasNext()) {
                        Music now = (Music) it.next();
                        if (music.isSameMusic(now)) {
                            menu_fav.setStatusImage("play_like_big_favor", MainActivity.getInstance());
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Only the head-picture and lyrics callbacks act. The other callbacks are left empty.
     */
    private LyricObserver ILyricsObserver = new LyricObserver() {

        @Override
        public void ILyricObserver_AutoDownloadFinished(Music music) {
        }

        @Override
        public void ILyricObserver_AutoDownloadNotify(int totalCount, int finishedCount) {
        }

        @Override
        public void ILyricObserver_BackgroundPic(DownloadStatus downloadStatus, Bitmap backgroundPic, boolean isDefault) {
        }

        // A SUCCESS status clears get_headpic even when the bitmap is null or recycled. Any later
        // picture for this view is then ignored.
        @Override
        public void ILyricObserver_HeadPic(DownloadStatus downloadStatus, Bitmap headPic) {
            if (mRelativeLayout.getVisibility() == View.VISIBLE && get_headpic) {
                if (downloadStatus == DownloadStatus.SUCCESS) {
                    get_headpic = false;
                    if (headPic != null && !headPic.isRecycled()) {
                        mPicImageView.setImageBitmap(headPic);
                    }

                }
            }
        }

        // get_lyric is cleared only when lyrics are non-null, so a SUCCESS without lyrics leaves
        // the view waiting. music cannot be null here because the flag is set only when a song
        // exists. The lyric view starts from the song's lyricPosition.
        @Override
        public void ILyricObserver_Lyrics(DownloadStatus downloadStatus, ILyrics previous, ILyrics lyrics, boolean isOnline) {
            if (mRelativeLayout.getVisibility() == View.VISIBLE && get_lyric) {
                if (downloadStatus == DownloadStatus.SUCCESS) {
                    if (lyrics != null) {
                        get_lyric = false;

                        mLyricView.refresh_lyricview(downloadStatus, lyrics, music.lyricPosition);
                        Log.d("listenmusic", music.lyricPosition + "!!!");
                    }
                }
            }
        }

        @Override
        public void ILyricObserver_SearchList(DownloadStatus downloadStatus, List list) {
        }
    };

}
