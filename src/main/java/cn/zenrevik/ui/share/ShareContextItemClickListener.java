/*
 * Handles a tap in the context share grid. It dismisses the dialog and reads the tapped
 * ShareAppAdapter entry. Only when outer.context implements MultiProcessClientInterface does it
 * fill a Bundle via setSharePicBundle and pass it to sendBundleMessage with a code per target
 * type; any other context gets an error toast. Types 1 and 2 first check the static WX api and SDK
 * version, falling back to an update or install dialog. Type 3 calls naviToMainActivity and sends
 * without those checks.
 */
package cn.zenrevik.ui.share;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwInfinityGridView;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.web.MultiProcessClientInterface;

class ShareContextItemClickListener implements AdapterView.OnItemClickListener {
    final ShareContextConnectListener outer;
    final KwDialog dialog;
    final KwInfinityGridView gridview;

    ShareContextItemClickListener(
            ShareContextConnectListener shareContextConnectListener,
            KwDialog dialog, KwInfinityGridView gridview) {
        outer = shareContextConnectListener;
        this.dialog = dialog;
        this.gridview = gridview;
    }

    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        // The dialog closes first, even when the tap is then ignored or rejected.
        if (dialog != null)
            dialog.dismiss();

        ShareAppAdapter adapter = (ShareAppAdapter) gridview.getAdapter();
        ShareAppAdapter.ShareProvider item = adapter.getItem(position);
        // A fresh Bundle is made per tap and is filled only in the branch that sends it.
        Bundle data = new Bundle();

        // 来自webview的分享
        if (outer.context instanceof MultiProcessClientInterface) {
            MultiProcessClientInterface mpci = (MultiProcessClientInterface) outer.context;

            // The entry and network checks run only for a multi-process context; any other context
            // gets the toast below even for an invalid entry.
            if (item == null || item.type <= 0)
                return;

            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils2.show("网络连接不可用");
                return;
            }

            switch (item.type) {
                case 1:// 微信好友
                    outer.shareUtils.initWXAPI(outer.context);
                    outer.shareUtils.wxScene = 0;
                    if (ShareUtils.api.isWXAppInstalled()) {
                        if (ShareUtils.mWxSdkVersion >= 553713665) {
                            // setSharePicBundle fills data from the item, isNoProxy and the
                            // bitmap; scene 0 then sends it with code 1007.
                            outer.shareUtils.setSharePicBundle(item, data, outer.isNoProxy,
                                    outer.bitmap);
                            mpci.sendBundleMessage(1007, data);
                        } else {
                            UIUtils.showWechatDialog(outer.context, "update");
                        }
                    } else {
                        UIUtils.showWechatDialog(outer.context, "install");
                    }
                    break;
                case 2:// 微信朋友圈
                    outer.shareUtils.initWXAPI(outer.context);
                    outer.shareUtils.wxScene = 1;
                    if (ShareUtils.api.isWXAppInstalled()) {
                        // Scene 1 needs version 553779201 rather than 553713665, and its bundle
                        // goes out with code 1006 instead of 1007.
                        if (ShareUtils.mWxSdkVersion >= 553779201) {
                            outer.shareUtils.setSharePicBundle(item, data, outer.isNoProxy,
                                    outer.bitmap);
                            mpci.sendBundleMessage(1006, data);
                        } else {
                            UIUtils.showWechatDialog(outer.context, "update");
                        }
                    } else {
                        UIUtils.showWechatDialog(outer.context, "install");
                    }
                    break;
                case 3:// 新浪微博
                    // Type 3 skips the install and version checks, navigating to the main activity
                    // before sending code 1008.
                    outer.shareUtils.naviToMainActivity(outer.context);
                    outer.shareUtils.setSharePicBundle(item, data, outer.isNoProxy,
                            outer.bitmap);
                    mpci.sendBundleMessage(1008, data);
                    break;
            }
        } else {
            // The toast uses the App instance rather than outer.context, which in this branch does
            // not implement MultiProcessClientInterface.
            Toast.makeText(App.getInstance(), "分享错误",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
