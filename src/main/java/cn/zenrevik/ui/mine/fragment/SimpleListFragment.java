/*
 * Shows one music list under a title bar whose back button closes the fragment, with an edit
 * button added for user-created lists. musicList must be set before onCreateView; without it
 * neither the title nor the edit button is set up. onCreateView and every Resume reload the data
 * through the base class, and the play-control and list observers attached in onCreateView are
 * removed in onDestroyView. Edit opens CreateListFragment with the current title and gets the new
 * name back through onCreateList.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.utils.MineUtility;

import java.util.List;

public class SimpleListFragment extends MineBaseFragment implements KwTipView.OnButtonClickListener, MineUtility.CreateListListener {

    private KwTitleBar mTitleBar;
    /**
     * The list's show name, cached at view creation and replaced when the edit screen reports a
     * new name.
     */
    String mTitleStr;

    public String getTitleStr() {
        return mTitleStr;
    }

    /**
     * Reloads the list data on each resume, and asks for local state only when a list is set.
     */
    public void Resume() {
        super.Resume();
        initMusicData();
        if (musicList != null)
            requestLocalState();
        positionPlaying();
    }
    /**
     * Sets the empty-list tip by list type. Favourites get text only; user-created and default
     * lists get a scan button handled by onTopButtonClick; any other type keeps the tip unchanged.
     */
    public void hideOtherView() {
        if (musicList != null) {
            if (musicList.getType() == ListType.LIST_MY_FAVORITE) {
                mKwTipView.setTopTextTip(R.string.mine_no_favorite);
                mKwTipView.setBottomTextTip(R.string.mine_no_favorite_findmore);
            } else if (musicList.getType() == ListType.LIST_USER_CREATE) {
                mKwTipView.setTopButtonText(R.string.mine_local_scan_music);
                mKwTipView.setOnButtonClickListener(this);
            } else if (musicList.getType() == ListType.LIST_DEFAULT) {
                mKwTipView.setTopButtonText(R.string.mine_local_scan_music);
                mKwTipView.setOnButtonClickListener(this);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_mine_simplelist, container, false);
        if (musicList != null) {
            mTitleStr = musicList.getShowName();
            mTitleBar = (KwTitleBar) fragView.findViewById(R.id.mine_header);
            mTitleBar.setMainTitle(mTitleStr).setBackListener(new KwTitleBar.OnBackClickListener() {
                @Override
                public void onBackStack() {
                    FragmentControl.getInstance().closeFragment();
                }
            });
            if (musicList.getType() == ListType.LIST_USER_CREATE) {
                mTitleBar.setRightTextBtn("编辑");
                mTitleBar.setRightListener(new KwTitleBar.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        // The new screen receives the current title and this fragment as its
                        // listener, so onCreateList can update the header.
                        CreateListFragment createListFragment = CreateListFragment.newInstance(mTitleStr);
                        createListFragment.setCreateListListener(SimpleListFragment.this);
                        FragmentControl.getInstance().showMainFragAnimation(createListFragment, "CreateListFragment", R.anim.slide_bottom_in);
                    }
                });
            }
        }
        initMusicView(fragView, false);
        initMusicData();
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_LIST, listObserver);
        return fragView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_LIST, listObserver);
    }

    @Override
    public void onTopButtonClick(View toplytBottomSelect) {// 扫描
        // If the local manager has a non-empty path view, MusicSelectFragment opens to pick songs
        // for this list; otherwise naviToScan opens the scan flow for this list.
        List<String> pathView = UserManager.getLocalMgr().getPathView();
        if (pathView != null && pathView.size() != 0) {
            MusicSelectFragment mFrag = new MusicSelectFragment();
            mFrag.musicList = musicList;
            navigateToMainFragment(mFrag, MusicSelectFragment.class.getName());
        } else {
            MineUtility.naviToScan(musicList);
        }
    }

    @Override
    public void onBottomButtonClick(View topViewLayout) {
    }

    @Override
    public void onCreateList(String listName) {
        // The title bar and mTitleStr both take the new name.
        mTitleStr = listName;
        // In this class the listener is registered only from the edit button, which exists only
        // when musicList was set, so mTitleBar has been assigned.
        mTitleBar.setMainTitle(listName);
    }
}
