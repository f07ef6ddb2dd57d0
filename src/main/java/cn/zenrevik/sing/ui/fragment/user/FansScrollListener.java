/*
 * Forwards list scroll-state changes to the fragment's image loader so it can handle image tasks
 * while the list moves. Per-item scroll positions are ignored.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.widget.AbsListView;

class FansScrollListener implements AbsListView.OnScrollListener {

    final KSingFansFragment fragment;

    FansScrollListener(KSingFansFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        fragment.getImageLoader().handleImageTaskOnScrollStateChanged(state);
    }
}
