/*
 * Shows the listening history. It registers a play-control observer on create, builds a list from
 * the history manager trimmed to the newest 20 songs, newest first, and removes the observer on
 * destroy. Tapping a song runs the Wi-Fi-only check and then plays it with the trimmed history as
 * the queue. A long press expands that item's menu. The footer clears the history and swaps the
 * list for the empty-state text. The observer refreshes the adapter on each play-state change so
 * the playing song stays marked.
 */
package cn.zenrevik.ui.listenmusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.InputMethodUtil;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.fragment.WifiLimitHelper.onClickConnnetNetworkListener;
import cn.zenrevik.ui.mine.adapter.SimpleMusicAdapter;
import cn.zenrevik.ui.online.library.LibrarySongListFragment;
import cn.zenrevik.ui.quku.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class ListenMusicHistoryFragment extends BaseFragment {
    /**
     * Created only when null, so the adapter and its list survive a rebuilt view for the
     * fragment's lifetime.
     */
    SimpleMusicAdapter HistroyAdapter = null;
    PullableListView mPullableListView;
    TextView mNoResult;

    /**
     * Walks from the end, copies the last 20 entries into a new list in reverse order, and removes
     * the older ones from the passed list itself. Example: with 25 entries, indices 24 to 5 are
     * copied and 4 to 0 are removed. Removing while counting down is safe because the lower
     * indices do not shift.
     */
    final List show_in_histroy(List list) {
        List ret = new ArrayList();
        int nSize = list.size();
        int index = 0;
        for (int i = nSize - 1; i > -1; i--) {
            if (index > 19) {
                list.remove(i);
            } else {
                ret.add(list.get(i));
            }
            index++;
        }
        return ret;

    }

    /**
     * A null listener does nothing. Otherwise the setting decides whether the limit dialog comes
     * first or playback starts at once.
     */
    final void wifiOnlyCheck(onClickConnnetNetworkListener l) {
        if (l != null) {
            boolean auditionUserNetEnable = ConfigManager.getBoolean("",
                    "audition_use_only_wifi_enable", false);
            if (auditionUserNetEnable) {
                // 设置了仅Wi-Fi试听时先弹出限制提示
                WifiLimitHelper.showLimitDialog(l);
            } else {
                l.onClickConnnet();
            }
        }
    }

    private class MusicListClickListener implements OnItemClickListener,
            OnItemLongClickListener {
        private int type = 0;

        public MusicListClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {
            final Music music;
            try {
                // The position is looked up in the list view's adapter. The footer, added with
                // null data, yields no Music and is ignored.
                Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof Music) {
                    music = (Music) obj;
                } else {
                    music = null;
                }

                if (null == music) {
                    return;
                }
            } catch (NullPointerException e) {

                return;
            }

            wifiOnlyCheck(new onClickConnnetNetworkListener() {
                @Override
                public void onClickConnnet() {
                    String fromResource = "侧边栏->听歌识曲";
                    // The queue is rebuilt from the history at tap time, so it holds the newest 20
                    // songs, newest first.
                    TemporaryPlayUtils.playOnlineMusic(getActivity(), music, show_in_histroy(UserManager
                            .getHistoryManager().getHistoryList()), fromResource, null);
                }
            });

        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            try {
                Object obj = parent.getAdapter().getItem(position);
                if (!(obj instanceof Music)) {
                    return false;
                }
            } catch (NullPointerException e) {

                return false;
            }
            if (type == 0) {
                if (HistroyAdapter != null) {
                    HistroyAdapter.expendMenu((int) id);
                }
            } else if (type == 1) {
                if (HistroyAdapter != null) {
                    HistroyAdapter.expendMenu((int) id);
                }
            }
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        FragmentControl.getInstance().setTouchModeNONE();
    }

    /**
     * All four callbacks refresh the list so the play state it shows stays current. Play and
     * RealPlay also record the playing song's rid in LibrarySongListFragment.curMusicRID first.
     * The adapter null checks cover callbacks that arrive before any view has been built.
     */
    private PlayControlObserverAdapter playControlObserver = new PlayControlObserverAdapter() {

        @Override
        public void IPlayControlObserver_Continue() {
            if (HistroyAdapter != null) {
                HistroyAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Pause() {
            if (HistroyAdapter != null) {
                HistroyAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Play() {
            Music music = UserManager.getPlayManager().getNowPlayingMusic();
            if (null != music && null != HistroyAdapter) {
                LibrarySongListFragment.curMusicRID = music.rid;
                HistroyAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_RealPlay() {

            Music music = UserManager.getPlayManager().getNowPlayingMusic();
            if (null != music && null != HistroyAdapter) {
                LibrarySongListFragment.curMusicRID = music.rid;
                HistroyAdapter.notifyDataSetChanged();
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the observer spans every view the
        // fragment creates.
        ObserverManager.getInstance().addObserver(
                ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.listen_histroy_view,
                container, false);

        KwTitleBar mKwTitleBar = (KwTitleBar) rootView
                .findViewById(R.id.rl_listen_music_header);
        mKwTitleBar.setMainTitle(getString(R.string.listen_histroy_title))
                .setBackListener(new KwTitleBar.OnBackClickListener() {

                    @Override
                    public void onBackStack() {
                        InputMethodUtil.hideSoftInput(ListenMusicHistoryFragment.this.getActivity());
                        FragmentControl.getInstance().closeFragment();
                    }
                });

        mPullableListView = (PullableListView) rootView
                .findViewById(R.id.histroy_music_list);
        mPullableListView.setPullRefreshEnable(false);
        mPullableListView.setPullLoadEnable(false);
        mNoResult = (TextView) rootView.findViewById(R.id.listen_histroy_clear_show);
        View footView = inflater.inflate(R.layout.listen_histroy_foot, null);
        footView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UserManager.getHistoryManager().clearHistory();
                mPullableListView.setVisibility(View.GONE);
                mNoResult.setVisibility(View.VISIBLE);
            }
        });

        // The history size alone decides whether the list or the empty text is shown.
        int nSize = UserManager.getHistoryManager().getHistorySize();
        if (nSize > 0) {
            mPullableListView.setVisibility(View.VISIBLE);
            mNoResult.setVisibility(View.GONE);

            if (HistroyAdapter == null) {
                HistroyAdapter = new SimpleMusicAdapter(getActivity());
                HistroyAdapter.setList(show_in_histroy(UserManager
                        .getHistoryManager().getHistoryList()));
                HistroyAdapter.isListenMusic = true;
                HistroyAdapter.showOrder = false;
                HistroyAdapter.showListenHistroy = true;
            }
            HistroyAdapter.setListView(mPullableListView);

            // The footer is added before setAdapter and is not selectable. Each call adds it to a
            // freshly inflated list view.
            mPullableListView.addFooterView(footView, null, false);
            mPullableListView.setAdapter(HistroyAdapter);
            mPullableListView
                    .setOnItemClickListener(new MusicListClickListener(0));
            mPullableListView
                    .setOnItemLongClickListener(new MusicListClickListener(0));

        } else {
            // An empty history leaves the list with no adapter or listeners attached.
            mPullableListView.setVisibility(View.GONE);
            mNoResult.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the observer is dropped along with the
        // fragment.
        ObserverManager.getInstance().removeObserver(
                ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

}
