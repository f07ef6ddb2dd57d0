/*
 * Keeps the area list's slide bar in step with the list by highlighting the section of the first
 * visible row.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.widget.AbsListView;

class SelectAreaScrollListener implements AbsListView.OnScrollListener {
    final KSingSelectAreaFragment fragment;

    SelectAreaScrollListener(KSingSelectAreaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This runs only when the scroll state changes, not in onScroll, so the bar updates as
        // scrolling starts or stops rather than on each frame.
        int section = this.fragment.areaAdapter.getSectionForPosition(view.getFirstVisiblePosition());
        this.fragment.slideBar.setChoose(section);
    }
}
