/*
 * Shows recommended tracks for one recommendation type and keeps spare tracks ready to replace
 * ones the user marks as not interesting. The first load asks for up to REQUEST_NUM tracks, shows
 * the first 30 and keeps the rest in mCacheMusics. On a not-interested event the item is removed
 * and the gap is filled from the cache, or, when the cache is empty, by an asynchronous request
 * for CACHE_NUM more tracks that passes the shown track ids through getLastId. The play control
 * observer only redraws the rows.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfoRcm;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.NoInterestObserver;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineTask;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineViewListener;
import cn.zenrevik.ui.online.parser.OnlineParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看推荐歌单
 *
 */
public class LibrarySongListRcmFragment extends ListViewFragment implements
        IDragCallBack {

    /**
     * 每次最多请求条数
     */
    private static final String REQUEST_NUM = "40";

    /**
     * 补充缓存时请求的条数
     */
    private static final String CACHE_NUM = "10";

    /**
     * Argument key also used by LibrarySongListRcmTabFragment, so both classes read and write the
     * recommendation type under the same name.
     */
    public static final String TYPE = "type";

    /**
     * newInstance
     * 
     * @param info
     * @return LibrarySongListRcmFragment
     */
    public static LibrarySongListRcmFragment newInstance(SongListInfoRcm info) {
        LibrarySongListRcmFragment fragment = new LibrarySongListRcmFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", info.getId());
        bundle.putString("title", info.getName());
        bundle.putBoolean("innerFragment", true);
        bundle.putString(TYPE, info.getRcmType());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * mMusics holds the items taken from the first section and shown in the list; mCacheMusics
     * holds the spare items. Both stay null until content has been parsed.
     */
    List mMusics, mCacheMusics;

    private String rcmType;

    /**
     * getFrom
     */
    @Override
    protected int getFrom() {
        return 124;
    }

    /**
     * getOnlineType
     */
    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.SONG_LIST_INFO_RCM;
    }

    /**
     * getUrl
     */
    @Override
    protected String getUrl() {
        // The last-id part is the comma-separated ids of the shown tracks; before any content is
        // loaded mMusics is null, so an empty string is passed.
        String rcmUrl = UrlManagerUtils2.getRcmPageUrl(rcmType, REQUEST_NUM,
                getLastId());
        return rcmUrl;
    }

    /**
     * isFirstItem
     */
    @Override
    public boolean isFirstItem() {
        return mOnlineListView == null
                || mOnlineListView.getListView() == null ? true
                : KwFirstItemUtils.isFirstItem(
                        mOnlineListView.getListView());
    }

    /**
     * onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // Only the type "songlist_rcm1" maps to rcm_personal; any other value, including null,
            // gives rcm_discover, and with no arguments rcmType stays null.
            if ("songlist_rcm1".equals(b.getString(TYPE)))// 为我试听
                rcmType = "rcm_personal";
            else
                rcmType = "rcm_discover";
        }
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_NOINTEREST,
                interestObserver);
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL,
                playControlObserver);
    }
    
	/**
	 * Each callback only redraws the rows, and only while the list view exists; Play and RealPlay
	 * also require a now-playing track.
	 */
	private PlayControlObserverAdapter playControlObserver=new PlayControlObserverAdapter(){
		
		@Override
		public void IPlayControlObserver_Play() {
			Music nowPlayingMusic = UserManager.getPlayControl().getNowPlayingMusic();
			if (nowPlayingMusic != null && mOnlineListView!=null) {
				mOnlineListView.notifyDataSetChanged();
			}
		}
	    public void IPlayControlObserver_RealPlay() {
	    	Music nowPlayingMusic = UserManager.getPlayControl().getNowPlayingMusic();
			if (nowPlayingMusic != null && mOnlineListView!=null) {
				mOnlineListView.notifyDataSetChanged();
			}
	    }
	    public void IPlayControlObserver_Pause() {
	    	if(mOnlineListView!=null){
	    		mOnlineListView.notifyDataSetChanged();
	    	}
	    }
	    
	    public void IPlayControlObserver_Continue() {
			if(mOnlineListView!=null){
				mOnlineListView.notifyDataSetChanged();
			}    	
	    }
	};

    /**
     * onCreateContentView
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, String content) {

        View v = inflater.inflate(R.layout.online_content_fragment_v3,
                getContentContainer(), false);

        // Reuses an existing OnlineListView and creates one only when none is held yet.
        if (mOnlineListView == null) {
            ListView listView = (ListView) v
                    .findViewById(R.id.online_content_listview_v3);
            mOnlineListView = new OnlineListView(getActivity(),
                    getOnlineExtra(), listView);
        }
        try {
            mOnlineListView.parserRootInfo(content);
            if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                mMusics = mOnlineListView.getOnlineRootInfo().getFirstSection()
                        .getItems();
                mCacheMusics = new ArrayList();
                // 超过30条的部分留作缓存
                if (mMusics != null && mMusics.size() > 30) {
                    int size = mMusics.size();
                    for (int i = 30; i < size; i++) {
                        mCacheMusics.add(mMusics.get(i));
                    }
                    // The items are copied first and removed afterwards so that the loop's indices
                    // stay valid while it reads.
                    mMusics.removeAll(mCacheMusics);
                }
                display(inflater, mOnlineListView);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            return null;
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_NOINTEREST,
                interestObserver);
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    private NoInterestObserver interestObserver = new NoInterestObserver() {

        @Override
        public void onNoInterestClick(BaseQukuItem item) {
            // Ignores the event when nothing is loaded yet or the item is not among the shown
            // tracks.
            if (mMusics == null || !mMusics.remove(item))
                return;
            // The first cached item replaces the removed one so the count stays the same; with an
            // empty cache, a fetch starts and the list stays one item shorter until it returns.
            if (mCacheMusics != null && mCacheMusics.size() > 0) {
                mMusics.add(mCacheMusics.get(0));
                mCacheMusics.remove(0);
            } else
                getCacheMusics();
            // Rebuilds the rows from the current root info so the changed item list appears.
            mOnlineListView.resetRootInfo(mOnlineListView.getOnlineRootInfo());
            mOnlineListView.notifyDataSetChanged();
        }

    };

    /**
     * Joins the ids of MusicInfo items with commas and removes the trailing comma, so ids 5 and 9
     * give "5,9"; other item types are skipped, and a null or empty list gives "".
     */
    private String getLastId() {
        StringBuilder builder = new StringBuilder();
        if (mMusics != null && mMusics.size() > 0) {
            for (Object obj : mMusics) {
                if (obj instanceof MusicInfo) {
                    builder.append(((MusicInfo) obj).getMusicId()).append(",");
                }
            }
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * On success the response is parsed, the cache is replaced by the new items, and the first one
     * is moved into the shown list before the rows are redrawn; states other than SUCCESS are
     * ignored.
     */
    final void getCacheMusics() {
        OnlineTask.run(new OnlineTask.OnlineThread(UrlManagerUtils2.getRcmPageUrl(
                rcmType, CACHE_NUM, getLastId()), getOnlineExtra(),
                new OnlineViewListener() {

                    @Override
                    public void onViewRefresh(OnlineFragmentState state,
                            String content) {
                        if (state == OnlineFragmentState.SUCCESS) {
                            OnlineRootInfo rootInfo = OnlineParser
                                    .parseSongListRcm(getActivity(), content);
                            // Replaces the cache with the new result rather than adding to it.
                            mCacheMusics = rootInfo.getFirstSection()
                                    .getItems();
                            if (mCacheMusics != null && mCacheMusics.size() > 0) {
                                mMusics.add(mCacheMusics.get(0));
                                mCacheMusics.remove(0);
                                mOnlineListView
                                        .resetRootInfo(mOnlineListView
                                                .getOnlineRootInfo());
                                mOnlineListView.notifyDataSetChanged();
                            }
                        }
                    }
                }));
    }
}
