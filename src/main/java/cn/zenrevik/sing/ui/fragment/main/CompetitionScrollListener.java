/*
 * Passes the competition list's scroll state changes to the fragment's image loader so it can
 * handle its image tasks; onScroll does nothing.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.widget.AbsListView;

class CompetitionScrollListener implements AbsListView.OnScrollListener {
    final KSingCompetitionFragment fragment;

    CompetitionScrollListener(KSingCompetitionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.fragment.getImageLoader().handleImageTaskOnScrollStateChanged(scrollState);
    }
}
