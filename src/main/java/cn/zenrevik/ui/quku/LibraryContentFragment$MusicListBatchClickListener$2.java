package cn.zenrevik.ui.quku;

class LibraryContentFragment$MusicListBatchClickListener$2 implements BaseQukuFragment$OnClickConnectListener {
    final LibraryContentFragment$MusicListBatchClickListener this$1;

    LibraryContentFragment$MusicListBatchClickListener$2(LibraryContentFragment$MusicListBatchClickListener musicListBatchClickListener) {
        this.this$1 = musicListBatchClickListener;
    }

    /**
     * Connect action that retries collecting all songs.
     */
    @Override
    public void onClickConnect() {
        this.this$1.this$0.doCollectAllSongs();
    }
}
