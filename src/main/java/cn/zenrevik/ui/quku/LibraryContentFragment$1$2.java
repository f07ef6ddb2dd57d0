package cn.zenrevik.ui.quku;

/**
 * Retry hook for the wifi-only dialog; it runs the load-more that was held back.
 */
class LibraryContentFragment$1$2 implements BaseQukuFragment$OnClickConnectListener {
    final LibraryContentFragment$1 this$1;

    LibraryContentFragment$1$2(LibraryContentFragment$1 libraryContentFragment$1) {
        this.this$1 = libraryContentFragment$1;
    }

    @Override
    public void onClickConnect() {
        this.this$1.this$0.doLoadMore();
    }
}
