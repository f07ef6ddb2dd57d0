/*
 * Applies one load state to the footer and loader. Success delivers the data, then removes the
 * footer once the paging reports no more. WiFi-only shows a dialog whose connect button retries.
 * Network-unavailable and loading update the footer text, and any other state shows the failure
 * message.
 */
package cn.zenrevik.sing.ui.loader;

import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineUtils;

/**
 * 这里用来处理状态更新
 */

class StateUpdateTask extends VersionedMessage {
    final PageLoadCallback callback;
    final OnlineFragmentState state;
    final Object data;


    StateUpdateTask(PageLoadCallback callback, OnlineFragmentState state, Object data) {
        this.callback = callback;
        this.state = state;
        this.data = data;
    }

    @Override
    public void call() {
        switch (state) {
            case SUCCESS:
                // onLoaded runs before hasMore is checked, so a loader that advances the paging
                // here decides whether the footer stays.
                this.callback.loader.onLoaded(data, callback.owner.paging);
                if (!this.callback.owner.paging.hasMore()) {
                    // Removes the footer directly, without hideFooter's count check; showFooter
                    // can add it back later.
                    this.callback.owner.listView.removeFooterView(this.callback.owner.footerView);
                }
                break;
            case ONLY_WIFI:
                OnlineUtils.showWifiOnlyDialog(callback.owner.listView.getContext(), new ConnectRetryListener(this));
                break;
            case NET_UNAVAILABLE:
                //网络不可用
                LoadMoreFooter.showNetworkUnavailable(callback.footerView);
                break;
            case LOADING:
                LoadMoreFooter.showLoading(callback.footerView);
                break;
            // Any state not listed above, including failures, ends here.
            default:
                LoadMoreFooter.showLoadFailed(callback.footerView);
                break;
        }
    }
}
