/*
 * Scroll listener for the subject list. Scroll-state changes go straight to the fragment's image
 * loader, while onScroll ignores position updates.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class SubjectScrollListener implements OnScrollListener {
	final KSingSubjectFragment fragment;

	SubjectScrollListener(KSingSubjectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		fragment.getImageLoader().handleImageTaskOnScrollStateChanged(
				scrollState);
	}

}
