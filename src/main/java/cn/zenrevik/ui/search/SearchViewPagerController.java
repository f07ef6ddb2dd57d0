/*
 * Builds a four-tab search results pager and routes search events to whichever tab is showing. The
 * constructor creates one SearchTabFragment per title in mTitles and gives each this controller. A
 * FragmentPagerAdapter then serves those same instances by index. onCreateView must run before any
 * method that forwards to mCurrentFragment, because it inflates the layout, builds the adapter and
 * makes tab 0 current; until then those calls dereference null. Results, tips, load-more and
 * no-more-data calls go to the current tab, and moving to a tab that has no data yet starts a new
 * search for the same key.
 */
package cn.zenrevik.ui.search;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.search.SearchDefine.RequestStatus;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.common.NoScrollViewPager;
import cn.zenrevik.ui.utils.pageindicator.OnlineArtistTabPageIndicator;

import java.util.ArrayList;

public class SearchViewPagerController implements ViewPager.OnPageChangeListener {

	private  FragmentPagerAdapter mViewPagerAdapter;
	 /**
	  * Array order fixes tab order: each title becomes one tab at the same index in mFragments and
	  * in the adapter.
	  */
	 String[] mTitles ={"单曲","MV","歌手","专辑"};
	private NoScrollViewPager mViewpager;
	/**
	 * Filled once in initData; the adapter's getItem returns these same instances, so
	 * getSearchTabFragment, resetList and onPageSelected all see the same objects.
	 */
	ArrayList mFragments;
	/**
	 * Target of every forwarded call; null until onViewCreated, then replaced on each page
	 * selection.
	 */
	private SearchTabFragment mCurrentFragment;
	private SearchResultFragment mSearchResultFragment;
	private View mRootView;

	public SearchViewPagerController(SearchResultFragment searchResultFragment) {
		mSearchResultFragment=searchResultFragment;
		initData();
	}
	private void initData() {
		mFragments=new ArrayList();
		for(String item:mTitles){
			SearchTabFragment instance = SearchTabFragment.newInstance(item);
			instance.setController(this);
			mFragments.add(instance);
			
		}
	}

	public void addRootInfo(OnlineRootInfo data) {
		mCurrentFragment.addRootInfo(data);
	}

	public void autoPlay(String content) {
		// Forwards the result fragment's current search key rather than the content argument.
		mCurrentFragment.autoPlay(mSearchResultFragment.getSearchKey());
	}

	public int getCurrentItem() {
		return mViewpager.getCurrentItem();
	}

	public String getSearchKey() {
		return mSearchResultFragment.getSearchKey();
	}

	public SearchTabFragment getSearchTabFragment(int i) {
		// Returns null before onCreateView has built the adapter; an index outside 0 to 3 throws
		// from ArrayList.get.
		return mViewPagerAdapter==null?null:((SearchTabFragment)mViewPagerAdapter.getItem(i));
	}

	public void handlePushOpenOne() {
		mCurrentFragment.handlePushOpenOne();
	}

	public void handleTips(RequestStatus requestStatus, boolean hasNet, boolean hasData,String content) {
		// The key handed to the tab is always the result fragment's current one.
		mCurrentFragment.handleTips(requestStatus, hasNet, hasData,mSearchResultFragment.getSearchKey());
	}

	public void listStopLoadMore() {
		mCurrentFragment.listStopLoadMore();
	}

	public void loadMoreOverTime() {
		mCurrentFragment.loadMoreOverTime();
		
	}

	public void noMoreData() {
		mCurrentFragment.noMoreData();
	}

	/**
	 * Clones the inflater with the indicator theme over the application context, so the tab
	 * indicator in the layout picks up that style. It inflates without a parent, then wires the
	 * pager before returning the root view.
	 */
	public View onCreateView(LayoutInflater inflater,FragmentManager childFragmentManager) {
		Context context = App.getInstance().getApplicationContext();
		inflater = inflater.cloneInContext(new ContextThemeWrapper(context,
				R.style.OnlineArtistTabIndicator));
		mRootView = inflater.inflate(R.layout.search_result_viewpager, null,false);
		onViewCreated(childFragmentManager);
		return mRootView;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Stops load-more on the tab being left before the current reference moves to the new tab.
		mCurrentFragment.listStopLoadMore();
		mCurrentFragment = (SearchTabFragment) mViewPagerAdapter.getItem(position);
		boolean hasData = mCurrentFragment.hasData();
		if(!hasData){//若当前的结果听fragment 还没有请求过,星期请求
			 String content=mSearchResultFragment.getSearchKey();
			// With no key there is nothing to search, so the new tab stays empty and no loading
			// view is shown.
			if(content == null || TextUtils.isEmpty(content)){
				return;
			}
			mSearchResultFragment.showLoadingView();
			// Reuses the result fragment's search mode, so the new tab's request matches the one
			// that filled the earlier tab.
			UserManager.getSearchMgr().search(content,mSearchResultFragment.getSearchMode());
		}
	}

	public void onViewCreated(FragmentManager fm) {
		OnlineArtistTabPageIndicator tabPageIndicator = (OnlineArtistTabPageIndicator) mRootView.findViewById(R.id.search_result_tabpageindicator);
		mViewpager = (NoScrollViewPager) mRootView.findViewById(R.id.search_result_viewpager);
		mViewpager.setCanScroll(true);
		// Count and titles both come from mTitles, and getItem hands back the fragments created in
		// initData instead of building new ones.
		mViewPagerAdapter=new FragmentPagerAdapter(fm) {
			@Override
			public int getCount(){
				return mTitles.length;
			}
			@Override
			public Fragment getItem(int position) {
				return (Fragment) mFragments.get(position);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return mTitles[position];
			}
		};
		mViewpager.setAdapter(mViewPagerAdapter);
		tabPageIndicator.setViewPager(mViewpager);
		mViewpager.setOffscreenPageLimit(-1);
		// The listener is registered on the indicator, after setViewPager has linked the indicator
		// to the pager.
		tabPageIndicator.setOnPageChangeListener(this);
		// The pager opens on item 0 and onPageSelected is not called for the initial page, so tab
		// 0 is made current here.
		mCurrentFragment = (SearchTabFragment) mViewPagerAdapter.getItem(0);
	}

	/**
	 * Resets every tab, not just the current one; the fragments exist from the constructor, so
	 * this works even before the view is created.
	 */
	public void resetList() {
		if(mFragments != null){
			for (int i = 0; i < mFragments.size(); i++) {
				((SearchTabFragment)mFragments.get(i)).resetList();
			}
		}
	}
	
	public void setBitsetData(ArrayList lists) {
		mCurrentFragment.setBitsetData(lists);
		
	}

}
