package cn.zenrevik.ui.quku;

import android.view.View;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;

class LibraryContentFragment$2 implements View.OnClickListener {
    final LibraryContentFragment this$0;
    final String val$listName;

    LibraryContentFragment$2(LibraryContentFragment libraryContentFragment, String str) {
        this.this$0 = libraryContentFragment;
        this.val$listName = str;
    }

    /**
     * Turns on wifi download for the list name captured at creation, then confirms with a toast.
     */
    @Override
    public void onClick(View v) {
        UserManager.getListMgr().setListWifiDownOpenOrClose(this.val$listName, true);
        ToastUtils2.show(R.string.wifidown_wifidownopenbtn_toast);
    }
}
