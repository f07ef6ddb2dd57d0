/*
 * Handles a tap in the bitmap share grid. It dismisses the dialog, looks up the tapped
 * ShareAppAdapter entry and, if the network is available, sends outer.bitmap by item type. Types 1
 * and 2 set wxScene to 0 or 1 and check the static ShareUtils.api and mWxSdkVersion before calling
 * sendSongListImg; failing checks show an update or install dialog instead. Type 3 hands the
 * bitmap and current message to a SinaEntryFragment and shows it.
 */
package cn.zenrevik.ui.share;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwInfinityGridView;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.UIUtils;

class ShareBitmapItemClickListener implements AdapterView.OnItemClickListener {
    final ShareBitmapConnectListener outer;
    final KwDialog dialog;
    final KwInfinityGridView gridview;

    ShareBitmapItemClickListener(ShareBitmapConnectListener shareBitmapConnectListener, KwDialog dialog,
                                 KwInfinityGridView gridview) {
        outer = shareBitmapConnectListener;
        this.dialog = dialog;
        this.gridview = gridview;
    }

    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {

        // The dialog is dismissed before any check, so an ignored tap or a network failure still
        // closes the chooser.
        if (dialog != null)
            dialog.dismiss();

        ShareAppAdapter adapter = (ShareAppAdapter) gridview.getAdapter();
        ShareAppAdapter.ShareProvider item = adapter.getItem(position);
        // A missing entry or a type of zero or less is ignored, and so is any type above 3, which
        // no case in the switch matches.
        if (item == null || item.type <= 0)
            return;

        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils2.show("网络连接不可用");
            return;
        }

        switch (item.type) {
            case 1:// 微信好友
                // initWXAPI is called with the stored context before the static ShareUtils.api is
                // read below.
                outer.shareUtils.initWXAPI(outer.context);
                outer.shareUtils.wxScene = 0;
                if (ShareUtils.api.isWXAppInstalled()) {
                    // A lower SDK version shows the update prompt instead of sending the image.
                    if (ShareUtils.mWxSdkVersion >= 553713665) {
                        outer.shareUtils.sendSongListImg(outer.bitmap, outer.shareUtils.wxScene);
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
                    // Scene 1 needs a higher version than case 1 (553779201 against 553713665), so
                    // a version between the two can send to scene 0 but gets the update prompt
                    // here.
                    if (ShareUtils.mWxSdkVersion >= 553779201) {
                        outer.shareUtils.sendSongListImg(outer.bitmap, outer.shareUtils.wxScene);
                    } else {
                        UIUtils.showWechatDialog(outer.context, "update");
                    }
                } else {
                    UIUtils.showWechatDialog(outer.context, "install");
                }
                break;
            case 3:// 新浪微博
                // A SinaEntryFragment already registered with FragmentControl is reused; otherwise
                // a new one is created.
                SinaEntryFragment sina = (SinaEntryFragment) FragmentControl.getInstance().getFragment("SinaEntryFragment");

                if (sina == null) {
                    sina = new SinaEntryFragment();
                }
                sina.msgInfo = outer.shareUtils.curInfo;

                Bitmap b = outer.bitmap;
                if (b != null) {
                    // The URL is cleared only when a bitmap exists; with a null bitmap, a reused
                    // fragment keeps its earlier mSendBmp and the message keeps its image URL.
                    sina.mSendBmp = b;
                    if (sina.msgInfo != null) {
                        sina.msgInfo.setImageUrl(null); // 直接分享位图，清空图片地址
                    }
                }
                // isTopic is static, so this value is seen by every ShareUtils user until
                // something else resets it.
                ShareUtils.isTopic = true;
                FragmentControl.getInstance().showMainFragAnimation(sina,
                        "SinaEntryFragment", R.anim.slide_bottom_in);
                // If the card activity is running, it is finished only after the fragment has been
                // shown.
                if (SonglistCardShareActivity.getInstance() != null) {
                    SonglistCardShareActivity.getInstance().finish();
                }
                break;
        }
    }
}
