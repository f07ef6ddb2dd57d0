/*
 * Scroll listener that forwards every event to the owner's optional listener. When scrolling stops
 * with the last row visible, it starts the next page load if the paging has more and no load task
 * is running.
 */
package cn.zenrevik.sing.ui.loader;

import android.widget.AbsListView;

import cn.zenrevik.base.log2.AppLogger;

/**
 * 加载更多功能的listener
 */

class LoadMoreScrollListener implements AbsListView.OnScrollListener {

    final LoadMoreFooter owner;
    final PageLoader loader;

    LoadMoreScrollListener(LoadMoreFooter owner, PageLoader loader) {
        this.owner = owner;
        this.loader = loader;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (owner.scrollListener != null) {
            owner.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 如果有自己的scrollListener 回调自己
        if (owner.scrollListener != null) {
            owner.scrollListener.onScrollStateChanged(view, scrollState);
        }
        // Checked only on IDLE, so a fling triggers one check after it settles. getCount includes
        // the footer: with 20 items plus the footer it is 21, so position 20 must be visible.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // 当不滚动时
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                // 说明滑到底部了
                // 判断是否有分页
                if (owner.paging.hasMore()) {
                    // No task yet means this is the first load-more request.
                    if (owner.loadTask == null) {
                        owner.loadPage(owner.footerView, loader);
                    } else {
                        // A running task blocks a second request, so this path never fetches two
                        // pages at once.
                        if (owner.loadTask.isRunning()) {
                            // 不做任何处理,现在正在加载中....
                            AppLogger.logFatal("xiaoniu", "load more thread is running, so do nothing");
                        } else {
                            owner.loadPage(owner.footerView, loader);
                        }
                    }

                } else {
                    // The paging reports nothing more, so reaching the bottom only logs the
                    // current footer count.
                    AppLogger.logWarn("xiaoniu", "已经滑动到底部了:" + owner.listView.getFooterViewsCount());
                }
            }
        }

    }

}
