/*
 * Shows the outcome of ContentLoadRunner on the fragment: a content view built from the loaded
 * result on SUCCESS, the empty view on EMPTY, and the failure view for any other state. After a
 * successful result on a tab or search page on KitKat or later, it also enlarges the view tagged
 * "titleBar" to make room at its top.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

class ShowResultRunner extends ObserverManager.Runner {
    final ContentLoadRunner loader;
    final OnlineFragmentState fragmentState;
    final Object result;

    ShowResultRunner(ContentLoadRunner loader, OnlineFragmentState fragmentState, Object result) {
        this.loader = loader;
        this.fragmentState = fragmentState;
        this.result = result;
    }

    @Override
    public void call() {
        if (loader.fragment.isFragmentAlive()) {
            View contentView;
            if (fragmentState == OnlineFragmentState.SUCCESS) {
                contentView = loader.fragment.createContentView(loader.fragment.getLayoutInflater(), loader.fragment.getContentContainer(), result);
                if (contentView == null) {
                    // A null view is only flagged here and still passed to showContentView, which
                    // ignores null and leaves the loading view in place.
                    KwDebug.classicAssert(false, loader.fragment.mSimpleName + " [onCreateContentView] return null");
                }
            } else if (fragmentState == OnlineFragmentState.EMPTY) {
                contentView = loader.fragment.onCreateEmptyView(loader.fragment.getLayoutInflater(), loader.fragment.getContentContainer());
            } else {
                contentView = loader.fragment.onCreateFailureView(loader.fragment.getLayoutInflater(), loader.fragment.getContentContainer());
            }
            loader.fragment.showContentView(contentView, fragmentState);
            // 在此处控制4.4 状态栏高度
            if (fragmentState == OnlineFragmentState.SUCCESS
                    && loader.fragment.isSearchOrTabFragment()
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && loader.fragment.getView() != null) {
                View titleBar = loader.fragment.getView().findViewWithTag("titleBar");
                if (titleBar != null) {
                    ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
                    // The 25dp is added to the current height and applied as top padding, so a
                    // 48dp bar becomes 73dp with its content pushed down 25dp; the step runs again
                    // on each successful result shown.
                    int mPaddingTop = DensityUtils.dip2px(25.0F);
                    layoutParams.height += mPaddingTop;
                    titleBar.setPadding(0, mPaddingTop, 0, 0);
                    titleBar.setLayoutParams(layoutParams);
                }
            }
        }
    }
}
