/*
 * When onClickConnnet runs, it points the shared ShareUtils at the given message, overwrites the
 * message's URL, and shows a cancelable dialog. The dialog holds a four-column grid of share
 * targets from ShareAppAdapter. Cancel, dismiss and item taps go to separate listener classes that
 * receive this object, so they read its shareUtils, context and bitmap fields after the dialog
 * opens.
 */
package cn.zenrevik.ui.share;

import android.content.Context;
import android.graphics.Bitmap;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwInfinityGridView;
import cn.zenrevik.ui.fragment.WifiLimitHelper.onClickConnnetNetworkListener;

class ShareBitmapConnectListener extends onClickConnnetNetworkListener {
    final ShareUtils shareUtils;
    final ShareMsgInfo info;
    final Context context;
    final Bitmap bitmap;

    ShareBitmapConnectListener(ShareUtils shareUtils, ShareMsgInfo info,
                               Context context, Bitmap bitmap) {
        this.shareUtils = shareUtils;
        this.info = info;
        this.context = context;
        this.bitmap = bitmap;
    }

    @Override
    public void onClickConnnet() {
        // curInfo takes the same ShareMsgInfo reference, not a copy, so the setUrl call below also
        // changes the caller's info object.
        shareUtils.curInfo = info;

        shareUtils.curInfo.setUrl("http://app-site.example");

        KwInfinityGridView gridview = new KwInfinityGridView(context);
        gridview.setSelector(android.R.color.transparent);
        ShareAppAdapter adapter = new ShareAppAdapter(context, -1);
        gridview.setAdapter(adapter);

        gridview.setNumColumns(4);
        final KwDialog dialog = new KwDialog(context);
        dialog.setTitle(R.string.music_share_chooser_title);
        dialog.setTitleDividerVisible();
        dialog.setContentView(gridview);
        dialog.setCancelable(true);
        dialog.setCancelBtnVisible(true);
        dialog.setCancelBtn("取消", new ShareBitmapCancelListener(this, dialog));
        dialog.setOnDismissListener(new ShareBitmapDismissListener(this));
        dialog.show();
        // The item listener gets the dialog so it can dismiss it on a tap, and the grid so it can
        // read back this adapter.
        gridview.setOnItemClickListener(new ShareBitmapItemClickListener(this, dialog, gridview));
    }
}
