/*
 * Back-button handler for the subject list's title bar. On back it calls closeFragment on the
 * FragmentControl singleton, without naming a fragment.
 */
package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.ui.common.KwTitleBar.OnBackClickListener;
import cn.zenrevik.ui.fragment.FragmentControl;

class SubjectBackListener implements OnBackClickListener {
	final KSingSubjectFragment fragment;

	SubjectBackListener(KSingSubjectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBackStack() {
		FragmentControl.getInstance().closeFragment();
	}
}
