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

/**
 * Handles a pick in the share dialog for curInfo. Unlike the other handlers, it does not set
 * isItemClick and sends no feature log.
 */
class ShareChooserItemClickListener implements AdapterView.OnItemClickListener {
    final ShareChooserConnectListener outer;
    final KwDialog dialog;
    final KwInfinityGridView gridView;

    ShareChooserItemClickListener(ShareChooserConnectListener outer, KwDialog dialog, KwInfinityGridView gridView) {
        this.outer = outer;
        this.dialog = dialog;
        this.gridView = gridView;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        ShareAppAdapter.ShareProvider key = ((ShareAppAdapter) this.gridView.getAdapter()).getItem(i);
        if (key != null && key.type > 0) {
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils2.showToast("网络连接不可用");
                return;
            }
            switch (key.type) {
                case 1:
                    outer.shareUtils.initWXAPI(outer.shareUtils.pContext);
                    outer.shareUtils.wxScene = 0;
                    if (ShareUtils.api.isWXAppInstalled()) {
                        if (ShareUtils.mWxSdkVersion < 553713665) {
                            UIUtils.showWechatDialog(outer.shareUtils.pContext, "update");
                            break;
                        }
                        // replaceTargetUrl is given the provider type before each channel reads
                        // curInfo, so the target URL is per channel.
                        ShareUtils.replaceTargetUrl(outer.shareUtils.curInfo, key.type);
                        outer.shareUtils.prepareMsgInfo(outer.shareUtils.curInfo, outer.isNoProxy);
                        break;
                    }
                    UIUtils.showWechatDialog(outer.shareUtils.pContext, "install");
                    break;
                case 2:
                    outer.shareUtils.initWXAPI(outer.shareUtils.pContext);
                    outer.shareUtils.wxScene = 1;
                    if (ShareUtils.api.isWXAppInstalled()) {
                        if (ShareUtils.mWxSdkVersion < 553779201) {
                            UIUtils.showWechatDialog(outer.shareUtils.pContext, "update");
                            break;
                        }
                        ShareUtils.replaceTargetUrl(outer.shareUtils.curInfo, key.type);
                        outer.shareUtils.prepareMsgInfo(outer.shareUtils.curInfo, outer.isNoProxy);
                        break;
                    }
                    UIUtils.showWechatDialog(outer.shareUtils.pContext, "install");
                    break;
                case 3:
                    SinaEntryFragment sinaFragment = (SinaEntryFragment) FragmentControl.getInstance().getFragment("SinaEntryFragment");
                    if (sinaFragment == null) {
                        sinaFragment = new SinaEntryFragment();
                    }
                    ShareUtils.replaceTargetUrl(outer.shareUtils.curInfo, key.type);
                    sinaFragment.msgInfo = outer.shareUtils.curInfo;
                    // With a cached bitmap, the fragment gets it and the message's own bitmap is
                    // cleared. Without one, mSendBmp is not assigned, so a reused fragment keeps
                    // its previous value.
                    String imageUrl = outer.shareUtils.curInfo.getImageUrl();
                    Bitmap bt = null;
                    if (imageUrl != null) {
                        bt = ShareUtils.getCacheImgBitmap(imageUrl);
                    }
                    if (bt != null) {
                        sinaFragment.mSendBmp = bt;
                        if (sinaFragment.msgInfo != null) {
                            sinaFragment.msgInfo.setBitmap(null);
                        }
                    }
                    // The static isTopic is set only on this Weibo path.
                    ShareUtils.isTopic = true;
                    FragmentControl.getInstance().showMainFragAnimation(sinaFragment, "SinaEntryFragment", R.anim.slide_bottom_in);
                    break;
                case 5:
                    // The fragment is reused if one is registered under this tag, as in the Weibo
                    // case.
                    TencentQzoneEntryFragment qzoneFragment = (TencentQzoneEntryFragment) FragmentControl.getInstance().getFragment("TencentQzoneEntryFragment");
                    if (qzoneFragment == null) {
                        qzoneFragment = new TencentQzoneEntryFragment();
                    }
                    ShareUtils.replaceTargetUrl(outer.shareUtils.curInfo, key.type);
                    qzoneFragment.msgInfo = outer.shareUtils.curInfo;
                    FragmentControl.getInstance().showMainFragAnimation(qzoneFragment, "TencentQzoneEntryFragment", R.anim.slide_bottom_in);
                    break;
                case 6:
                    ShareUtils.replaceTargetUrl(outer.shareUtils.curInfo, key.type);
                    // The fields are read from outer.info rather than curInfo, and the last argument
                    // is 1, where the song and production dialogs pass 2.
                    TencentFriendEntry qzone = new TencentFriendEntry(outer.info.getTitle(), outer.info.getContent(), outer.info.getTargetUrl(), outer.info.getImageUrl(), 1);
                    qzone.doShare();
                // Case 6 falls through into this empty default, which has no effect.
                default:
            }
        }
    }
}
