/*
 * Shows the local music screen as a tabbed pager. onCreate builds one LocalFragment per entry of
 * mTitles and keeps them in mFragments. The first onCreateView inflates the layout once, caches
 * it, and calls onViewCreated to wire the title bar and a pager whose adapter hands back those
 * prebuilt fragments by index. The title bar's back button closes this fragment through
 * FragmentControl, its right button shows the menu, and its extend button opens a SearchFragment
 * that receives musicList.
 */
package cn.zenrevik.ui.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.NoScrollViewPager;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.pageindicator.OnlineArtistTabPageIndicator;

import java.util.ArrayList;

/**
 * 本地音乐
 */
public class LocalMusicFragment extends MineBaseFragment implements KwTitleBar.OnBackClickListener, KwTitleBar.OnRightClickListener {

    /**
     * Each title is both a tab label and the value passed to the matching LocalFragment, and its
     * position is the pager position; getCount uses this length, so mFragments must hold exactly
     * one fragment per title.
     */
    String[] mTitles = {"歌曲", "歌手", "专辑", "文件夹"};
    public NoScrollViewPager mViewpager;
    /**
     * Raw list filled in onCreate, where index i holds the fragment for mTitles[i]; it is null
     * until then.
     */
    ArrayList mFragments;
    private FragmentPagerAdapter mViewPagerAdapter;

    private View mRootView;
    private KwTitleBar kwTitleBar;

    public static LocalMusicFragment newInstance() {
        LocalMusicFragment fragment = new LocalMusicFragment();
        return fragment;
    }

    public ArrayList getFragments() {
        return mFragments;
    }

    @Override
    public void hideOtherView() {
        if (kwTitleBar != null) {
            kwTitleBar.setExtendPanelVisibility(View.INVISIBLE).setRightPanelVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackStack() {
        FragmentControl.getInstance().closeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments = new ArrayList();
        for (String mTitle : mTitles) {
            LocalFragment fragment = LocalFragment.newInstance(mTitle, this);
            // Each child gets this fragment's argument before the pager ever shows it.
            fragment.argument = argument;
            mFragments.add(fragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached, so a later onCreateView returns the same view and does not run
        // onViewCreated again, which keeps listeners from being wired twice.
        if (mRootView == null) {
            Context context = App.getInstance().getApplicationContext();
            // The inflater is cloned over the application context with the
            // OnlineArtistTabIndicator style, so the layout resolves that style's attributes.
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.OnlineArtistTabIndicator);
            LayoutInflater wrapperInflater = inflater.cloneInContext(wrapper);
            mRootView = wrapperInflater.inflate(R.layout.local_music, null, false);
            onViewCreated();
        }
        return mRootView;
    }

    @Override
    public void onRightClick() {
        showMenu();
    }

    public void onViewCreated() {
        kwTitleBar = (KwTitleBar) mRootView.findViewById(R.id.mine_header);
        kwTitleBar.setMainTitle("本地歌曲")
                .setBackListener(this)
                .setRightListener(this)
                .setExtendBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The log call reads the type of the inherited musicList, and the search
                        // screen receives that same list as its argument.
                        EventStatistics.logLocalSearchClick(getActivity(), musicList.getType().getValue());

                        MineBaseFragment mineBaseFragment = new SearchFragment();
                        mineBaseFragment.argument = musicList;
                        MineBaseFragment.navigateToMainFragment(mineBaseFragment, SearchFragment.class.getName());
                    }
                });
        final OnlineArtistTabPageIndicator tabs = (OnlineArtistTabPageIndicator) mRootView
                .findViewById(R.id.search_result_tabpageindicator);
        mViewpager = (NoScrollViewPager) mRootView.findViewById(R.id.search_result_viewpager);
        mViewPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A cast is needed because mFragments is a raw list.
                return (Fragment) mFragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }
        };

        mViewpager.setCanScroll(true);
        mViewpager.setOffscreenPageLimit(-1);
        mViewpager.setAdapter(mViewPagerAdapter);
        // The tabs are bound only after the pager has its adapter.
        tabs.setViewPager(mViewpager);
    }

    @Override
    public void showOtherView() {
        // kwTitleBar stays null until the first onCreateView, so this call does nothing before
        // that.
        if (kwTitleBar != null) {
            kwTitleBar.setExtendPanelVisibility(View.VISIBLE).setRightPanelVisibility(View.VISIBLE);
        }
    }

}
