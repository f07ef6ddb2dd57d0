/*
 * Back-button handler for the subject detail title bar. On back it calls closeFragment on the
 * FragmentControl singleton, without passing a fragment argument.
 */
package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.ui.common.KwTitleBar.OnBackClickListener;
import cn.zenrevik.ui.fragment.FragmentControl;

class SubjectDetailBackListener implements OnBackClickListener {
	final KSingSubjectDetailFragment fragment;

	SubjectDetailBackListener(KSingSubjectDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBackStack() {
		FragmentControl.getInstance().closeFragment();
	}

}
