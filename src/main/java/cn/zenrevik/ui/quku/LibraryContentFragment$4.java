package cn.zenrevik.ui.quku;

class LibraryContentFragment$4 implements BaseQukuFragment$OnClickConnectListener {
    final LibraryContentFragment this$0;

    LibraryContentFragment$4(LibraryContentFragment libraryContentFragment) {
        this.this$0 = libraryContentFragment;
    }

    /**
     * Connect action that retries by refreshing the fragment.
     */
    @Override
    public void onClickConnect() {
        this.this$0.doRefresh();
    }
}
