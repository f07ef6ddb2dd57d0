/*
 * When onClickConnnet runs, it stores MainActivity.getInstance() in ShareUtils.pContext and the
 * message in curInfo. It then shows a cancelable dialog with a four-column ShareAppAdapter grid
 * built on that activity. Unlike the bitmap and context listeners, it leaves the message's URL
 * unchanged. The cancel, dismiss and item-click listeners each receive this object; isNoProxy is
 * kept for them and is not read here.
 */
package cn.zenrevik.ui.share;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwInfinityGridView;
import cn.zenrevik.ui.fragment.WifiLimitHelper.onClickConnnetNetworkListener;

class ShareChooserConnectListener extends onClickConnnetNetworkListener {
    final ShareUtils shareUtils;
    final ShareMsgInfo info;
    final boolean isNoProxy;

    ShareChooserConnectListener(ShareUtils shareUtils, ShareMsgInfo info,
                                boolean isNoProxy) {
        this.shareUtils = shareUtils;
        this.info = info;
        this.isNoProxy = isNoProxy;
    }

    @Override
    public void onClickConnnet() {
        // pContext is a ShareUtils field, so the listeners and later ShareUtils calls see the same
        // activity that built the grid and dialog.
        shareUtils.pContext = MainActivity.getInstance();
        final ShareMsgInfo curInfo = info;
        shareUtils.curInfo = curInfo;
        KwInfinityGridView gridview = new KwInfinityGridView(shareUtils.pContext);
        gridview.setSelector(android.R.color.transparent);
        // The adapter is built with 0 here, whereas the bitmap and context listeners pass -1.
        ShareAppAdapter adapter = new ShareAppAdapter(shareUtils.pContext, 0);
        gridview.setAdapter(adapter);
        gridview.setNumColumns(4);
        final KwDialog dialog = new KwDialog(shareUtils.pContext);
        dialog.setTitle(R.string.music_share_chooser_title);
        dialog.setTitleDividerVisible();
        dialog.setContentView(gridview);
        dialog.setCancelable(true);
        dialog.setCancelBtnVisible(true);
        dialog
                .setCancelBtn("取消", new ShareChooserCancelListener(this, dialog));
        dialog.setOnDismissListener(new ShareChooserDismissListener(this));
        dialog.show();
        gridview.setOnItemClickListener(new ShareChooserItemClickListener(this, dialog, gridview));
    }
}
