package cn.zenrevik.ui.quku;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.ui.fragment.UnicomEntryHelper;

import java.util.List;

class LibraryContentFragment$MusicListBatchClickListener$1 implements BaseQukuFragment$OnNetWorkAvailableListener {
    final LibraryContentFragment$MusicListBatchClickListener this$1;
    final List val$musicList;

    LibraryContentFragment$MusicListBatchClickListener$1(LibraryContentFragment$MusicListBatchClickListener musicListBatchClickListener, List list) {
        this.this$1 = musicListBatchClickListener;
        this.val$musicList = list;
    }

    @Override
    public void onNetWorkAvailable(boolean netWork) {
        // insertMusic returns the insert index, -1 on failure or -2 on overflow. Each failure gets
        // its own toast.
        int listInsertPos = UserManager.getListMgr().insertMusic("默认列表", this.val$musicList);
        if (listInsertPos == -1) {
            ToastUtils2.show(this.this$1.this$0.getActivity().getString(R.string.add_to_list_error));
        } else if (listInsertPos == -2) {
            ToastUtils2.show(this.this$1.this$0.getActivity().getString(R.string.add_to_default_overflow));
        } else {
            AppLogger.d("LibraryContentFragment", "ys:frag_" + this.this$1.this$0.currentPageDepth + "ui|addmusic " + listInsertPos);
            MusicList list = UserManager.getListMgr().getList("默认列表");
            // The dialog is built from the track at the insert index, and its callback starts
            // playback there.
            UnicomEntryHelper.showEntryDialog(list.get(listInsertPos), new LibraryContentFragment$MusicListBatchClickListener$1$1(this, list, listInsertPos));
        }
        // The charge check runs for every outcome, including failed inserts.
        MusicChargeManager.getInstance().checkBatchListenMusics(this.val$musicList);
    }
}
