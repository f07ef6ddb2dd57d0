/*
 * Hosts the game hall's two ranking tabs. It inflates a ViewPager under a tab indicator, and
 * TabPageIndicatorAdapter creates a GameTypeFragment per page, caching them in this fragment's
 * fragments list. onStart sets the host title and frame style before the base class starts.
 */
package cn.zenrevik.ui.gamehall;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.ui.utils.pageindicator.GameTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GameTopFragment extends GameBaseFragment {

	// Fragment内嵌的viewPager模块
	private GameTabPageIndicator pageIndicator;
	private ViewPager pagerView;

	// Fragment集合
	List fragments = new ArrayList();
	/**
	 * gameTypeFragment is whichever fragment TabPageIndicatorAdapter.getItem returned last. The
	 * fragments list above is appended to by getItem and reused when it already has more entries
	 * than the requested position.
	 */
	GameTypeFragment gameTypeFragment;

	public GameTopFragment() {
		super();
	}

	public GameTopFragment(ImageLoader mImageLoader) {
		super(mImageLoader);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gamedownload, container,
				false);
		pageIndicator = (GameTabPageIndicator) view
				.findViewById(R.id.down_indicator);
		pagerView = (ViewPager) view.findViewById(R.id.down_pager);
		// There are only two pages, so a limit of 2 keeps the other tab alive when switching and
		// it does not reload.
		pagerView.setOffscreenPageLimit(2);
		TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(this,
				getChildFragmentManager());
		pagerView.setAdapter(adapter);
		// The indicator is bound after the adapter is set, since it reads page titles from the
		// pager's adapter.
		pageIndicator.setViewPager(pagerView);
		return view;
	}

	@Override
	public void onStart() {
		mCallback.setFragmentTitle("游戏排行");
		mCallback.tittleChangedToBe("frame");
		super.onStart();
	}
}
