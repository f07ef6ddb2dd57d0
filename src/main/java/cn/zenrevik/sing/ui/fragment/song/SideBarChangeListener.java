/*
 * Moves the pinned list to the section matching a side bar letter, and records a statistics event
 * on every letter change, whether or not a match was found.
 */
package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.ui.mine.widget.SideBar.OnTouchingLetterChangedListener;

class SideBarChangeListener implements OnTouchingLetterChangedListener {

	final KSingRomoteMusicListIndex fragment;

	SideBarChangeListener(KSingRomoteMusicListIndex kSingRomoteMusicListIndex) {
		fragment = kSingRomoteMusicListIndex;
	}

	@Override
	public void onThouchFinish() {
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		int pos = fragment.adapter.getExactPositionForSectionLetter(s);
		// -1 means no section name contains the letter, so the list keeps its place.
		if (pos != -1) {
			fragment.pinnedListView.setSelection(pos);
		}
		EventStatistics.onEvent(fragment.getActivity(), "Click_Local_Album_Quick_Locate_Event");
	}
}
