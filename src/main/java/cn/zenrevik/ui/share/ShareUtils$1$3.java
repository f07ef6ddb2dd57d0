package cn.zenrevik.ui.share;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwInfinityGridView;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.UIUtils;

/**
 * Handles a pick in the share dialog built for a KSingProduction. All captured strings are fixed
 * when the dialog is built, not when the item is clicked.
 */
class ShareUtils$1$3 implements AdapterView.OnItemClickListener {
    final ShareUtils$1 this$1;
    final KwDialog val$dialog;
    final KwInfinityGridView val$gridView;
    final String val$musicName;
    final String val$artist;
    final String val$musicUrl;
    final String val$shareImageUrl;
    final String val$qZoneMusicUrl;

    ShareUtils$1$3(ShareUtils$1 shareUtils$1, KwDialog kwDialog, KwInfinityGridView kwInfinityGridView, String str, String str2, String str3, String str4, String str5) {
        this.this$1 = shareUtils$1;
        this.val$dialog = kwDialog;
        this.val$gridView = kwInfinityGridView;
        this.val$musicName = str;
        this.val$artist = str2;
        this.val$musicUrl = str3;
        this.val$shareImageUrl = str4;
        this.val$qZoneMusicUrl = str5;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // This is set on every click, before the dialog closes, even when the provider is null or
        // the network check below fails.
        this.this$1.this$0.isItemClick = true;
        if (this.val$dialog != null) {
            this.val$dialog.dismiss();
        }
        // The adapter is always a ShareAppAdapter, because ShareUtils$1 installs one. A null
        // provider or a type of 0 or less closes the dialog and shares nothing.
        ShareAppAdapter.ShareProvider key = ((ShareAppAdapter) this.val$gridView.getAdapter()).getItem(i);
        if (key != null && key.type > 0) {
            // The dialog is already dismissed at this point, so an offline pick only shows a toast
            // and the user must reopen the chooser.
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils2.showToast("网络连接不可用");
                return;
            }
            switch (key.type) {
                // Types 1 and 2 differ only in wxScene (0 or 1), the minimum SDK version checked
                // and the channel tag passed on.
                case 1:
                    // This runs before ShareUtils.api is read below.
                    this.this$1.this$0.initWXAPI(this.this$1.this$0.pContext);
                    this.this$1.this$0.curPro = this.this$1.val$production;
                    this.this$1.this$0.wxScene = 0;
                    if (ShareUtils.api.isWXAppInstalled()) {
                        // An installed but older app gets the "update" dialog. A missing app gets
                        // the "install" dialog.
                        if (ShareUtils.mWxSdkVersion < 553713665) {
                            UIUtils.showWechatDialog(this.this$1.this$0.pContext, "update");
                            break;
                        }
                        this.this$1.this$0.prepareSendKSingPro(this.this$1.val$production, "weixin");
                        break;
                    }
                    UIUtils.showWechatDialog(this.this$1.this$0.pContext, "install");
                    break;
                case 2:
                    this.this$1.this$0.initWXAPI(this.this$1.this$0.pContext);
                    this.this$1.this$0.curPro = this.this$1.val$production;
                    this.this$1.this$0.wxScene = 1;
                    if (ShareUtils.api.isWXAppInstalled()) {
                        if (ShareUtils.mWxSdkVersion < 553779201) {
                            UIUtils.showWechatDialog(this.this$1.this$0.pContext, "update");
                            break;
                        }
                        this.this$1.this$0.prepareSendKSingPro(this.this$1.val$production, "wxcycle");
                        break;
                    }
                    UIUtils.showWechatDialog(this.this$1.this$0.pContext, "install");
                    break;
                case 3:
                    this.this$1.this$0.curPro = this.this$1.val$production;
                    // An existing fragment registered under this tag is reused; a new one is
                    // created only if none is found.
                    SinaEntryFragment sinaFragment = (SinaEntryFragment) FragmentControl.getInstance().getFragment("SinaEntryFragment");
                    if (sinaFragment == null) {
                        sinaFragment = new SinaEntryFragment();
                    }
                    sinaFragment.musicName = this.val$musicName;
                    sinaFragment.musicArtist = this.val$artist;
                    sinaFragment.shareUrl = this.val$musicUrl;
                    sinaFragment.shareKSingPro = this.this$1.this$0.curPro;
                    // Image key fallback: pic, then work pic, then artist pic. The first non-empty
                    // one wins.
                    String pimg = this.this$1.this$0.curPro.getPic();
                    if (TextUtils.isEmpty(pimg)) {
                        pimg = this.this$1.this$0.curPro.getWorkPic();
                    }
                    if (TextUtils.isEmpty(pimg)) {
                        pimg = this.this$1.this$0.curPro.getArtiscPic();
                    }
                    byte[] imageByte = null;
                    // Only a non-blank key is looked up in the cache. Missing bytes or a decode
                    // failure set mSendBmp to null, so a reused fragment does not keep an earlier
                    // bitmap.
                    if (!(pimg == null || TextUtils.isEmpty(pimg.trim()))) {
                        imageByte = CacheManager.getInstance().readBytes("SMALLPIC_CACHE", pimg);
                    }
                    try {
                        if (imageByte == null || imageByte.length <= 0) {
                            sinaFragment.mSendBmp = null;
                        } else {
                            sinaFragment.mSendBmp = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sinaFragment.mSendBmp = null;
                    }
                    FragmentControl.getInstance().showMainFragAnimation(sinaFragment, "SinaEntryFragment", R.anim.slide_bottom_in);
                    break;
                case 5:
                    // shareImageUrl is passed as the fourth argument (the image), and
                    // qZoneMusicUrl is passed as the third.
                    String newqZoneMusicUrl = this.val$shareImageUrl;
                    AppLogger.logDebugToFile("ShareUtils", "newqZoneMusicUrl:" + this.val$qZoneMusicUrl);
                    TencentQzoneEntry entry = new TencentQzoneEntry(this.val$musicName, this.this$1.this$0.getQQShowName(this.this$1.val$production, this.val$artist), this.val$qZoneMusicUrl, newqZoneMusicUrl, true);
                    entry.isPicShare = ShareUtils.isStartPic;
                    entry.preparToShare();
                    // This is reset only after the entry has read it, so the next share starts
                    // outside pic mode.
                    ShareUtils.isStartPic = false;
                    break;
                case 6:
                    TencentFriendEntry qzone = new TencentFriendEntry(this.val$musicName, this.this$1.this$0.getQQShowName(this.this$1.val$production, this.val$artist), this.val$musicUrl, this.val$shareImageUrl, 2);
                    // A production has no rid, so 0 is set and the wid identifies the work.
                    qzone.setRid(0);
                    qzone.setWid(this.this$1.val$production.getWid());
                    qzone.preShareToQq();
                // Case 6 falls through into this empty default, which has no effect.
                default:
            }
        }
    }
}
