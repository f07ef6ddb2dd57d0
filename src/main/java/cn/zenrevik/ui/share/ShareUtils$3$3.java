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
class ShareUtils$3$3 implements AdapterView.OnItemClickListener {
    final ShareUtils$3 this$1;
    final KwDialog val$dialog;
    final KwInfinityGridView val$gridView;

    ShareUtils$3$3(ShareUtils$3 shareUtils$3, KwDialog kwDialog, KwInfinityGridView kwInfinityGridView) {
        this.this$1 = shareUtils$3;
        this.val$dialog = kwDialog;
        this.val$gridView = kwInfinityGridView;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (this.val$dialog != null) {
            this.val$dialog.dismiss();
        }
        ShareAppAdapter$ShareProvider key = ((ShareAppAdapter) this.val$gridView.getAdapter()).getItem(i);
        if (key != null && key.type > 0) {
            if (!NetworkStateUtil.isNetworkAvailable()) {
                ToastUtils2.showToast("网络连接不可用");
                return;
            }
            switch (key.type) {
                case 1:
                    this.this$1.this$0.initWXAPI(this.this$1.this$0.pContext);
                    this.this$1.this$0.wxScene = 0;
                    if (ShareUtils.api.isWXAppInstalled()) {
                        if (ShareUtils.mWxSdkVersion < 553713665) {
                            UIUtils.showWechatDialog(this.this$1.this$0.pContext, "update");
                            break;
                        }
                        // replaceTargetUrl is given the provider type before each channel reads
                        // curInfo, so the target URL is per channel.
                        ShareUtils.replaceTargetUrl(this.this$1.this$0.curInfo, key.type);
                        this.this$1.this$0.prepareMsgInfo(this.this$1.this$0.curInfo, this.this$1.val$isNoProxy);
                        break;
                    }
                    UIUtils.showWechatDialog(this.this$1.this$0.pContext, "install");
                    break;
                case 2:
                    this.this$1.this$0.initWXAPI(this.this$1.this$0.pContext);
                    this.this$1.this$0.wxScene = 1;
                    if (ShareUtils.api.isWXAppInstalled()) {
                        if (ShareUtils.mWxSdkVersion < 553779201) {
                            UIUtils.showWechatDialog(this.this$1.this$0.pContext, "update");
                            break;
                        }
                        ShareUtils.replaceTargetUrl(this.this$1.this$0.curInfo, key.type);
                        this.this$1.this$0.prepareMsgInfo(this.this$1.this$0.curInfo, this.this$1.val$isNoProxy);
                        break;
                    }
                    UIUtils.showWechatDialog(this.this$1.this$0.pContext, "install");
                    break;
                case 3:
                    SinaEntryFragment sinaFragment = (SinaEntryFragment) FragmentControl.getInstance().getFragment("SinaEntryFragment");
                    if (sinaFragment == null) {
                        sinaFragment = new SinaEntryFragment();
                    }
                    ShareUtils.replaceTargetUrl(this.this$1.this$0.curInfo, key.type);
                    sinaFragment.msgInfo = this.this$1.this$0.curInfo;
                    // With a cached bitmap, the fragment gets it and the message's own bitmap is
                    // cleared. Without one, mSendBmp is not assigned, so a reused fragment keeps
                    // its previous value.
                    String imageUrl = this.this$1.this$0.curInfo.getImageUrl();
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
                    ShareUtils.replaceTargetUrl(this.this$1.this$0.curInfo, key.type);
                    qzoneFragment.msgInfo = this.this$1.this$0.curInfo;
                    FragmentControl.getInstance().showMainFragAnimation(qzoneFragment, "TencentQzoneEntryFragment", R.anim.slide_bottom_in);
                    break;
                case 6:
                    ShareUtils.replaceTargetUrl(this.this$1.this$0.curInfo, key.type);
                    // The fields are read from val$info rather than curInfo, and the last argument
                    // is 1, where the song and production dialogs pass 2.
                    TencentFriendEntry qzone = new TencentFriendEntry(this.this$1.val$info.getTitle(), this.this$1.val$info.getContent(), this.this$1.val$info.getTargetUrl(), this.this$1.val$info.getImageUrl(), 1);
                    qzone.doShare();
                // Case 6 falls through into this empty default, which has no effect.
                default:
            }
        }
    }
}
