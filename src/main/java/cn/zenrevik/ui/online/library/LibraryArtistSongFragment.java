/*
 * Lists an artist's songs as one tab of the artist page and keeps the list redrawn as playback
 * changes. Setup matches the MV tab, except that the extra's key is "artist". A play-control
 * observer is attached in onCreate and detached in onDestroy. On play events it writes the playing
 * track's rid into the static LibrarySongListFragment.curMusicRID, and on each of its four events
 * it refreshes the list if one exists. onDestroy resets that shared rid to -10000L.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

public class LibraryArtistSongFragment extends ListViewFragment implements IDragCallBack {
    /**
     * The observer is an anonymous inner class, so it holds a reference to this fragment; it stays
     * registered from onCreate until onDestroy.
     */
    private PlayControlObserverAdapter playControlObserver = new PlayControlObserverAdapter() {
        @Override
        public void IPlayControlObserver_Play() {
            // Play and RealPlay do the same work: when a track is playing and the list exists,
            // they record its rid in the static field shared with LibrarySongListFragment and then
            // redraw the rows. If either is null, the rid is left unchanged.
            Music music = UserManager.getPlayControl().getNowPlayingMusic();
            if (music != null) {
                if (mOnlineListView != null) {
                    LibrarySongListFragment.curMusicRID = music.rid;
                    mOnlineListView.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void IPlayControlObserver_Pause() {
            // Pause and Continue leave the rid alone and only redraw the rows.
            if (mOnlineListView != null) {
                mOnlineListView.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Continue() {
            if (mOnlineListView != null) {
                mOnlineListView.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_RealPlay() {
            Music music = UserManager.getPlayControl().getNowPlayingMusic();
            if (music != null) {
                if (mOnlineListView != null) {
                    LibrarySongListFragment.curMusicRID = music.rid;
                    mOnlineListView.notifyDataSetChanged();
                }
            }
        }
    };

    public static LibraryArtistSongFragment newInstance(String psrc, boolean innerFragment,
                                                        int from, BaseQukuItemList itemList) {
        LibraryArtistSongFragment fragment = new LibraryArtistSongFragment();
        Bundle args = new Bundle();
        args.putInt("from", from);
        args.putString("psrc", psrc);
        args.putLong("id", itemList.getId());
        args.putString("title", itemList.getName());
        args.putString("digest", itemList.getDigest());
        args.putBoolean("innerFragment", innerFragment);
        args.putString("DHJTYPE", itemList.getBigSetType());
        args.putString("DHJNAME", itemList.getName());
        args.putString("KEY", itemList.getKeyWord());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFrom() {
        return 128;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.LIBRARY_ARTIST_MUSIC_LIST;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key "artist" is what distinguishes this extra from the MV tab's, which has the same
        // OnlineType with key "mv".
        mExtra.setKey("artist");
        Bundle args = getArguments();
        if (args != null) {
            mExtra.setmDHJType(args.getString("DHJTYPE"));
            mExtra.setmDHJName(args.getString("DHJNAME"));
            mExtra.setSearchKey(args.getString("KEY"));
        }
        // Attached after super.onCreate and paired with the detach in onDestroy. Without that
        // detach, the observer would keep receiving play events after the fragment is gone.
        ObserverManager.getInstance().attach(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String content) {
        View contentView = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);
        if (null == mOnlineListView) {
            ListView listView = (ListView) contentView.findViewById(R.id.online_content_listview_v3);
            mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), listView);
        }
        try {
            // A parse failure resets the wrapper, logs the error, runs the shared error handling
            // and deletes the cached response for getUrl() from "QUKU_CACHE", as in the MV tab.
            mOnlineListView.parserRootInfo(content);
            if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                display(inflater, mOnlineListView);
            }
            return contentView;
        } catch (Exception e) {
            mOnlineListView = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
            return null;
        }
    }

    @Override
    public boolean isFirstItem() {
        if (mOnlineListView == null || mOnlineListView.getListView() == null) {
            return true;
        }
        return KwFirstItemUtils.isFirstItem(mOnlineListView.getListView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the static rid to -10000L clears the value this fragment wrote, for any other
        // reader of LibrarySongListFragment.curMusicRID. The observer is detached next, so no
        // later play event can write it again.
        LibrarySongListFragment.curMusicRID = -10000L;
        ObserverManager.getInstance().detach(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }
}
