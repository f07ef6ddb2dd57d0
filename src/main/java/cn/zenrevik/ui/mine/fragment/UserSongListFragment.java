/*
 * Shows a list's songs in a ListView, reloads the data on every onStart, and fetches pay
 * information when the network check passes. onCreateView sets up the base music view and attaches
 * the play-control and list observers. If a list is set, it also starts a MusicPayAccessorImpl
 * request. onDestroyView detaches the observers and cancels that request. A successful pay lookup
 * refreshes the adapter through ObserverManager.asyncRun, and isFirstItem answers the drag
 * callback through KwFirstItemUtils.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.vipnew.MusicPayAccessorImpl;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.mine.AccessMusicPayListener;
import cn.zenrevik.ui.mine.utils.MineUtility;

import java.util.List;

public class UserSongListFragment extends MineBaseFragment implements IDragCallBack, KwTipView.OnButtonClickListener, AccessMusicPayListener {

    /**
     * Only favourites and user-created lists change the tip, and only user-created lists get the
     * scan button handled by onTopButtonClick.
     */
    public void hideOtherView() {
        if (musicList != null) {
            if (musicList.getType() == ListType.LIST_MY_FAVORITE) {
                mKwTipView.setTopTextTip(R.string.mine_no_favorite);
                mKwTipView.setBottomTextTip(R.string.mine_no_favorite_findmore);
            } else if (musicList.getType() == ListType.LIST_USER_CREATE) {
                mKwTipView.setTopButtonText(R.string.mine_local_scan_music);
                mKwTipView.setOnButtonClickListener(this);
            }
        }
    }

    @Override
    public boolean isFirstItem() {
        // Before onCreateView assigns mListView, the fragment reports that it is at the first
        // item.
        if (mListView != null) {
            return KwFirstItemUtils.isFirstItem(mListView);
        }
        return true;
    }

    private ListView mListView;
    /**
     * Assigned only when a pay request was started and null otherwise, which onDestroyView checks.
     */
    private MusicPayAccessorImpl payAccessor;

    @Override
    public void onStart() {
        super.onStart();
        initMusicData();
        // Reloads the list data on each start, and asks for local state only when a list is set.
        if (musicList != null)
            requestLocalState();
        positionPlaying();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.user_songlist_fragment, container, false);
        mListView = (ListView) fragView.findViewById(R.id.listview_music);
        initMusicView(fragView, false);
        initMusicData();
        bSpecialLayer = false;
        // Pay info is requested only when NetworkStateUtil reports the network as available and
        // isOnlyWifiConnect is false, and only when a list is set.
        if (NetworkStateUtil.isAvailable() && !NetworkStateUtil.isOnlyWifiConnect()) {
            if (musicList != null) {
                // This fragment is the listener, so the result comes back to onSuccess or onFail.
                payAccessor = new MusicPayAccessorImpl(this);
                payAccessor.accessPayInfo(musicList.getShowName(), musicList.toList());
            }
        }
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_LIST, listObserver);

        return fragView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_LIST, listObserver);
        // Cancels the pay request started in onCreateView, if there was one.
        if (payAccessor != null) {
            payAccessor.cancle();
        }
    }

    @Override
    public void onTopButtonClick(View mTopViewLayout) {
        // 扫描
        List<String> pathView = UserManager.getLocalMgr().getPathView();
        // With a non-empty path view, songs are picked for this list in MusicSelectFragment;
        // otherwise naviToScan opens the scan flow.
        if (pathView != null && pathView.size() != 0) {
            MusicSelectFragment mFrag = new MusicSelectFragment();
            mFrag.musicList = musicList;
            navigateToMainFragment(mFrag, MusicSelectFragment.class.getName());
        } else {
            MineUtility.naviToScan(musicList);
        }
    }

    @Override
    public void onBottomButtonClick(View mBottomLinearLayout) {
    }

    @Override
    public void onSuccess(List pathView) {
        // The adapter refresh is posted through ObserverManager.asyncRun. Because the adapter may
        // be null when the message runs, call checks it first.
        ObserverManager.getInstance().asyncRun(new VersionedMessage() {

            @Override
            public void call() {
                if (musicAdapter != null) {
                    musicAdapter.notifyDataChanged();
                }
            }
        });
    }

    @Override
    public void onFail() {
    }

}
