/*
 * Shows the tracks of one song list in a list view built from downloaded content text. newInstance
 * puts the list's fields into the arguments and also keeps the info object and its ad section on
 * the instance; onCreate copies the tracking and search fields into mExtra and registers two
 * observers, which onDestroy detaches. onCreateContentView parses the content into an
 * OnlineListView, may append an ad or promotion section, copies creator and title data onto the
 * first section, then displays it. Play events store the playing track's rid in the static
 * curMusicRID and redraw the rows, and addLad can attach an ad section after the view already
 * exists.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlinePopularizeSection;
import cn.zenrevik.base.bean.online.OnlineRecadSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.observers.adapters.CollectStateObserverAdapter;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.popularizepolicy.OnlinePopularizePolicy;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

import java.util.List;

/**
 * 查看歌单界面
 *
 */
public class LibrarySongListFragment extends ListViewFragment implements
        IDragCallBack {
	/**
	 * Static, so one value is shared by every instance; Play and RealPlay callbacks write the
	 * now-playing rid here, and onDestroy puts back the starting value of -10000.
	 */
	public static long curMusicRID = -10000L;
    /**
     * newInstance
     * 
     * @param psrc
     * @param info
     * @return LibrarySongListFragment
     */
    public static LibrarySongListFragment newInstance(String psrc,
            SongListInfo info) {
        LibrarySongListFragment fragment = new LibrarySongListFragment();
        Bundle bundle = new Bundle();
        // Only selected lists get a "from" value of 126; for others the key is simply absent from
        // the bundle.
        if (info.isSelected())
            bundle.putInt("from", 126);
        bundle.putString("psrc", psrc);
        bundle.putLong("id", info.getId());
        bundle.putString("title", info.getName());
        bundle.putString("digest", info.getDigest());
        bundle.putString("desc", info.getSummary());
        bundle.putBoolean("innerFragment", true);
        bundle.putString("imageUrl", info.getImageUrl());
        // 打点信息字段
        bundle.putString("DHJTYPE", info.getBigSetType());
        bundle.putString("DHJNAME", info.getName());
        // 添加搜索关键字段
        bundle.putString("KEY", info.getKeyWord());
        fragment.setArguments(bundle);
        // 加数据
        fragment.mSongListInfo = info;
        fragment.mRecadSection = info.getRecadSection();
        return fragment;
    }

    private SongListInfo mSongListInfo;

    /**
     * Takes the ad section from a later info object; only when the list view already exists is it
     * pushed in with bottom ad type 2 and the rows redrawn, otherwise it just waits in
     * mRecadSection for onCreateContentView.
     */
    public void addLad(SongListInfo info) {
        mRecadSection = info.getRecadSection();
        if (mRecadSection != null && mOnlineListView != null) {
            mOnlineListView
                    .setmBottomAdType(2);
            mOnlineListView.setmRecadSection(mRecadSection);
            mOnlineListView.notifyDataSetChanged();
        }
    }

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
        return OnlineType.LIBRARY_SUBLIST;
    }

    /**
     * 广告
     */
    private OnlineRecadSection mRecadSection;

    /**
     * isFirstItem
     */
    @Override
    public boolean isFirstItem() {
        // Returns true while the list view or its ListView is not built yet, so drag handling
        // treats an unbuilt page as being at its first item.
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
            // Copies the tracking type, tracking name and search keyword from the arguments into
            // mExtra; missing keys give null values.
            mExtra.setmDHJType(b.getString("DHJTYPE"));
            mExtra.setmDHJName(b.getString("DHJNAME"));
            mExtra.setSearchKey(b.getString("KEY"));
        }
        // 注册相关收藏状态刷新(监听会员更新收藏状态)
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_VIPNEW, mVipNewAbserver);
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL,
                playControlObserver);
        
    }
    
    
	/**
	 * Play and RealPlay record the now-playing track's rid before redrawing, while Pause and
	 * Continue only redraw; every callback does nothing until the list view exists.
	 */
	private PlayControlObserverAdapter playControlObserver=new PlayControlObserverAdapter(){
		@Override
		public void IPlayControlObserver_Play() {
			Music nowPlayingMusic = UserManager.getPlayControl().getNowPlayingMusic();
			if (nowPlayingMusic != null && mOnlineListView!=null) {
				curMusicRID = nowPlayingMusic.rid;
				mOnlineListView.notifyDataSetChanged();
			}
		}
	    public void IPlayControlObserver_RealPlay() {
	    	Music nowPlayingMusic = UserManager.getPlayControl().getNowPlayingMusic();
			if (nowPlayingMusic != null && mOnlineListView!=null) {
				curMusicRID = nowPlayingMusic.rid;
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

        // Inflated with attachToRoot false because the view is returned to the caller to be
        // placed.
        View v = inflater.inflate(R.layout.online_content_fragment_v3,
                getContentContainer(), false);

        // An existing OnlineListView is reused; a new one is made only on the first call or after
        // the catch block below has cleared it.
        if (mOnlineListView == null) {
            ListView listView = (ListView) v
                    .findViewById(R.id.online_content_listview_v3);
            mOnlineListView = new OnlineListView(getActivity(),
                    getOnlineExtra(), listView);
        }
        // The ad section is set before parsing so the list view already knows the bottom ad type
        // when the content is laid out.
        if (mRecadSection != null) {
            mOnlineListView
                    .setmBottomAdType(2);
            mOnlineListView.setmRecadSection(mRecadSection);
        }
        try {
            mOnlineListView.parserRootInfo(content);
            OnlineRootInfo rootInfo = mOnlineListView.getOnlineRootInfo();
            // Counts the items in the last parsed section; for example 12 items on a first load
            // (not a load-more) gets an extra section appended, while 9 items gets none.
            int refreshCount = rootInfo.getLastSection().getItemCount();
            if (!mOnlineListView.isLoadMore()
                    && refreshCount >= 10) {
                // 优先使用歌单自带的推荐广告section，否则使用推广section
                if (mRecadSection == null) {
                    // If no promotion section is available, ops is null and nothing is appended.
                    OnlinePopularizeSection ops = OnlinePopularizePolicy
                            .getInstance().getOps();
                    if (ops != null) {
                        rootInfo.addSection(ops);
                    }
                } else {
                    rootInfo.addSection(mRecadSection);
                }
            }
            // Only the non-empty branch calls display; an empty result shows the empty state
            // instead.
            if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                List<BaseOnlineSection> listBase = rootInfo.getSections();
                // The header fields are overwritten only when both the creator and the list title
                // are non-empty, and they always go to the section at index 0.
                if (mSongListInfo != null
                        && !TextUtils.isEmpty(mSongListInfo.getCreator())
                        && !TextUtils.isEmpty(mSongListInfo.getListTitle())) {
                    listBase.get(0).setArtist(mSongListInfo.getArtist());
                    listBase.get(0).setCreator(mSongListInfo.getCreator());
                    listBase.get(0).setListDescription(mSongListInfo.getListDescription());
                    listBase.get(0).setListTitle(mSongListInfo.getListTitle());
                    // The list title is reused as the section title, so the section header matches
                    // the list name.
                    listBase.get(0).setSectionTitle(mSongListInfo.getListTitle());
                }
                display(inflater, mOnlineListView);
            }
        } catch (Exception e) {
            // Cleared so that the next call builds a fresh OnlineListView instead of reusing one
            // that failed mid-parse.
            mOnlineListView = null;

            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            // Drops the entry stored under "QUKU_CACHE" for this page's URL so the content that
            // failed is not read from that cache again.
            CacheManager.getInstance()
                    .delete("QUKU_CACHE", getUrl());

            // A null view tells the caller that building failed, after
            // dealExceptionOnCreateContentView has handled the error state.
            return null;
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
		// Resets the shared static rid when this fragment is destroyed.
		curMusicRID = -10000L;
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_VIPNEW, mVipNewAbserver);
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL,
                playControlObserver);
       
    }

    private CollectStateObserverAdapter mVipNewAbserver = new CollectStateObserverAdapter() {

        @Override
        public void onRefreshCollectState(String uid) {
            // Redraws only when the uid is non-empty, matches mTitle ignoring case, and the
            // fragment is still attached.
            if (!TextUtils.isEmpty(uid)
                    && uid.equalsIgnoreCase(mTitle)
                    && !LibrarySongListFragment.this.isDetached()) {
				if (mOnlineListView != null) {
					mOnlineListView.notifyDataSetChanged();
				}
			}
		}

	};

}
