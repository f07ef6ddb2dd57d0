/*
 * Routes clicks on the back, search and menu buttons to the owning MineMVDownedFragment or to
 * FragmentControl.
 */
package cn.zenrevik.ui.mine.fragment;

import android.view.View;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.search.SearchResultFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

public class MyClickListener implements View.OnClickListener {
	final MineMVDownedFragment fragment;
	
	protected MyClickListener(MineMVDownedFragment aFragment){
		fragment = aFragment;
	}

	@Override
	public void onClick(View v) {
        FragmentControl fc = FragmentControl.getInstance();
        String aKey = SearchResultFragment.class.getName();

		switch (v.getId()) {
		case R.id.btn_back:
			UIUtils.hideKeyboard(v);
			fragment.onBackBtnClick();
			break;
		case R.id.btn_mine_search:
			// An open search result fragment, keyed by its class name, is navigated back to;
			// otherwise JumperUtils opens a new one.
			if (fc.getFragment(aKey) == null) {
				UIUtils.hideKeyboard(v);
				JumperUtils.JumpToSearchResult();
			} else {
				UIUtils.hideKeyboard(v);
				fc.naviFragment(aKey);
			}
			break;
		case R.id.btn_mine_open_menu:
			fragment.onMenuBtnClick();
			break;
		default:
			break;
		}

	}
}
