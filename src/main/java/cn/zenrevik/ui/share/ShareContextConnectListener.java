/*
 * When onClickConnnet runs, it prepares the shared ShareUtils for a share started from the given
 * context, possibly carrying a bitmap. It stores the message as curInfo, overwrites its URL, and
 * shows a cancelable dialog with a four-column ShareAppAdapter grid. The cancel, dismiss and
 * item-click listeners receive this object. ShareContextItemClickListener later reads its context,
 * isNoProxy and bitmap, and ShareContextDismissListener reads its shareUtils.
 */
package cn.zenrevik.ui.share;

import android.content.Context;
import android.graphics.Bitmap;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwInfinityGridView;
import cn.zenrevik.ui.fragment.WifiLimitHelper.onClickConnnetNetworkListener;

class ShareContextConnectListener extends onClickConnnetNetworkListener {
    final ShareUtils shareUtils;
    final ShareMsgInfo info;
    final Context context;
    final boolean isNoProxy;
    final Bitmap bitmap;

    ShareContextConnectListener(ShareUtils shareUtils, ShareMsgInfo info,
                                Context context, boolean isNoProxy, Bitmap bitmap) {
        this.shareUtils = shareUtils;
        this.info = info;
        this.context = context;
        this.isNoProxy = isNoProxy;
        this.bitmap = bitmap;
    }

    @Override
    public void onClickConnnet() {
        shareUtils.curInfo = info;
        // curInfo and info are the same reference, so the caller's message also carries this URL
        // afterwards.
        shareUtils.curInfo.setUrl("http://app-site.example");
        KwInfinityGridView gridview = new KwInfinityGridView(context);
        gridview.setSelector(android.R.color.transparent);
        // Here the column count is set before the adapter, the reverse of the bitmap listener;
        // both end with four columns.
        gridview.setNumColumns(4);
        ShareAppAdapter adapter = new ShareAppAdapter(context, -1);
        gridview.setAdapter(adapter);

        final KwDialog dialog = new KwDialog(context);
        dialog.setTitle(R.string.music_share_chooser_title);
        dialog.setTitleDividerVisible();
        dialog.setContentView(gridview);
        dialog.setCancelable(true);
        dialog.setCancelBtnVisible(true);
        dialog.setCancelBtn("取消", new ShareContextCancelListener(this, dialog));
        dialog.setOnDismissListener(new ShareContextDismissListener(this));
        dialog.show();// 显示分享的选择列表

        // The item listener gets the dialog to dismiss on a tap and the grid to read back this
        // adapter.
        gridview.setOnItemClickListener(new ShareContextItemClickListener(this, dialog, gridview));
    }
}
