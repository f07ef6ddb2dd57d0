/*
 * Adds a footer row to a ListView and loads further pages when the list is scrolled to its end.
 * setPageLoader installs a LoadMoreScrollListener that calls loadPage. loadPage takes the next URL
 * and page size from the Paging2 and runs a KSingOnlineTask on a thread. The task's
 * PageLoadCallback parses through the PageLoader and posts a StateUpdateTask, which hands data to
 * the loader and updates the footer's progress and text. The footer view, paging and current task
 * are package-visible state that these helper classes read directly.
 */
package cn.zenrevik.sing.ui.loader;

import cn.zenrevik.sing.ui.extra.KSingOnlineTask;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.live0.player.R;

/**
 * 需要分页的页面，添加一个LoadMoreFooter,可以实现分页功能。
 */
public class LoadMoreFooter {

    ListView listView;
    Paging2 paging;
    /**
     * Most recent load task; the scroll listener checks it so that it does not start a second load
     * while one is running.
     */
    KSingOnlineTask loadTask;
    View footerView;
    /**
     * Whether pages are decoded. Copied into each KSingOnlineTask when it is created, so a later
     * change reaches only tasks started afterwards.
     */
    private boolean enabled = true;
    // 用户可能需要同时监听滚动事件，所以让用户自己设置OnScrollListener
    AbsListView.OnScrollListener scrollListener;

    public LoadMoreFooter(ListView listView, Paging2 paging) {
        this(listView, paging, null);
    }

    /**
     * @param scrollListener
     *            如果需要监听滑动事件，参数传入该监听器，否则传null
     */
    public LoadMoreFooter(ListView listView, Paging2 paging, AbsListView.OnScrollListener scrollListener) {
        this.paging = paging;
        this.listView = listView;
        this.scrollListener = scrollListener;
        LayoutInflater inflater = LayoutInflater.from(listView.getContext());
        // Inflated with a null parent and added as a footer at once; hideFooter and showFooter
        // reuse this same view.
        footerView = inflater.inflate(R.layout.online_foot_view_v3, null);
        listView.addFooterView(footerView);
    }

    /**
     * getNextUrl changes only after advance, which nothing in this loading path calls;
     * PageLoader.onLoaded receives the paging object for that.
     */
    final void loadPage(View root, final PageLoader loader) {
        final String nextUrl = paging.getNextUrl();
        final int pageSize = paging.getPageSize();
        loadTask = new KSingOnlineTask(nextUrl, pageSize, true, new PageLoadCallback(this, loader, root));
        loadTask.setKSingDecode(enabled);
        TaskExecutor.runThread(ThreadType.IMMEDIATELY, loadTask);
    }

    /**
     * The three footer helpers ignore a null root, and because they touch views they must be
     * called on the UI thread.
     */
    static void showLoading(View root) {
        if (root != null) {
            ProgressBar pb = (ProgressBar) root.findViewById(R.id.foot_view_progressbar_v3);
            TextView tv = (TextView) root.findViewById(R.id.foot_view_text_v3);
            pb.setVisibility(View.VISIBLE);
            tv.setText("正在加载中");
        }
    }

    static void showLoadFailed(View root) {
        if (root != null) {
            ProgressBar pb = (ProgressBar) root.findViewById(R.id.foot_view_progressbar_v3);
            TextView tv = (TextView) root.findViewById(R.id.foot_view_text_v3);
            pb.setVisibility(View.GONE);
            tv.setText("加载失败请重试");
        }
    }

    static void showNetworkUnavailable(View root) {
        if (root != null) {
            ProgressBar pb = (ProgressBar) root.findViewById(R.id.foot_view_progressbar_v3);
            TextView tv = (TextView) root.findViewById(R.id.foot_view_text_v3);
            pb.setVisibility(View.GONE);
            tv.setText("当前网络不可用");
        }
    }

    /**
     * 显示加载更多的界面
     */
    public final void showFooter() {
        // Adds the footer only when the list has no footer, so repeated calls do not stack copies.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
    }

    /**
     * 构造后需立即调用该方法，给listview设置滚动监听器，否则无法实现加载更多功能。
     * @param loader 用户实现的加载更多中真正的加载器
     */
    public final void setPageLoader(final PageLoader loader) {
        // Replaces any scroll listener already on the list; a listener passed to the constructor
        // still receives events, because LoadMoreScrollListener forwards them.
        listView.setOnScrollListener(new LoadMoreScrollListener(this, loader));
    }

    /**
     * 更改分页器
     */
    public final void setPaging(Paging2 paging) {
        if (paging == null) {
            throw new NullPointerException("paging is nul");
        }
        this.paging = paging;
    }

    /**
     * 隐藏加载更多界面
     */
    public final void hideFooter() {
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
        }
    }

    /**
     * Clears only the decode flag for tasks created later; scroll-triggered loading still depends
     * only on the paging and task state.
     */
    public final void disableLoadMore() {
        enabled = false;
    }
}
