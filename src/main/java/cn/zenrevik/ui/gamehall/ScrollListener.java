/*
 * Records whether the game list is scrolling, so download progress updates can be skipped
 * meanwhile.
 */
package cn.zenrevik.ui.gamehall;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final GameTypeFragment fragment;

    ScrollListener(GameTypeFragment fragment) {
        this.fragment = fragment;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is SCROLL_STATE_IDLE. Touch scrolling and flinging both count as scrolling.
        fragment.mInScroll = scrollState != 0;
    }
}
