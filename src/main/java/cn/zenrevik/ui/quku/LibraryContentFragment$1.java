package cn.zenrevik.ui.quku;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.NetworkStateUtil;

class LibraryContentFragment$1 implements PullableListView$PullableListViewListener {
    final LibraryContentFragment this$0;

    LibraryContentFragment$1(LibraryContentFragment libraryContentFragment) {
        this.this$0 = libraryContentFragment;
    }

    @Override
    public void onRefresh() {
        AppLogger.d("LibraryContentFragment", "ys:frag_" + this.this$0.currentPageDepth + "|onrefresh");
        // When wifi-only mode blocks the network, both pull indicators are stopped first so
        // neither list keeps spinning. The dialog's connect action then retries the refresh.
        if (NetworkStateUtil.isWifiOnlyBlocked()) {
            if (this.this$0.subListView != null) {
                this.this$0.subListView.stopRefresh();
            }
            if (this.this$0.musicListView != null) {
                this.this$0.musicListView.stopRefresh();
            }
            this.this$0.showWifiOnlyDialog(this.this$0.getActivity(), new LibraryContentFragment$1$1(this));
            return;
        }
        this.this$0.doRefresh();
    }

    @Override
    public void onLoadMore() {
        AppLogger.d("LibraryContentFragment", "ys:frag_" + this.this$0.currentPageDepth + "|onloadmore");
        // Same as onRefresh, but it stops the load-more indicators and retries doLoadMore on
        // connect.
        if (NetworkStateUtil.isWifiOnlyBlocked()) {
            if (this.this$0.subListView != null) {
                this.this$0.subListView.stopLoadMore();
            }
            if (this.this$0.musicListView != null) {
                this.this$0.musicListView.stopLoadMore();
            }
            this.this$0.showWifiOnlyDialog(this.this$0.getActivity(), new LibraryContentFragment$1$2(this));
            return;
        }
        this.this$0.doLoadMore();
    }
}
