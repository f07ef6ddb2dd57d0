/*
 * Supplies the two ranking pages of GameTopFragment. getItem creates each GameTypeFragment tagged
 * with a ranking type id and caches it in the host's fragments list. The host's fragments list and
 * gameTypeFragment are shared with this adapter.
 */
package cn.zenrevik.ui.gamehall;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.zenrevik.mod.gamehall.bean.GameInfo;

class TabPageIndicatorAdapter extends FragmentPagerAdapter {

	final GameTopFragment fragment;

	private final String[] PAGE_TITLES = { "热门排行", "最新排行" };

	public TabPageIndicatorAdapter(GameTopFragment fragment, FragmentManager fm) {
		super(fm);
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return PAGE_TITLES.length;
	}

	@Override
	public Fragment getItem(int position) {
		// A cached fragment is reused when the list already has more entries than the position.
		// Otherwise a new one is created and appended.
		if (fragment.fragments.size() > position) {
			fragment.gameTypeFragment = ((GameTypeFragment) fragment.fragments
					.get(position));
		} else {
			fragment.gameTypeFragment = new GameTypeFragment(
					fragment.mImageLoader);
			// getCount returns 2, so only positions 0 and 1 reach this branch.
			if (position == 0) {
				GameInfo mGameInfo = new GameInfo();
				mGameInfo.setId(IGameFragmentEventListener.TYPE_ID_TOP);
				fragment.gameTypeFragment.setGameInfo(mGameInfo);
				fragment.fragments.add(fragment.gameTypeFragment);
			} else if (position == 1) {
				GameInfo mGameInfo = new GameInfo();
				mGameInfo.setId(IGameFragmentEventListener.TYPE_ID_NEW_TOP);
				fragment.gameTypeFragment.setGameInfo(mGameInfo);
				fragment.fragments.add(fragment.gameTypeFragment);
			}
		}
		return fragment.gameTypeFragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any position inside the two titles.
		return PAGE_TITLES[position % PAGE_TITLES.length];
	}
}
