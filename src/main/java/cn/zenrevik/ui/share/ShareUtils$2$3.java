package cn.zenrevik.ui.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.share.ShareMsgUtils;
import cn.zenrevik.mod.welcome.WelComeConstants;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwInfinityGridView;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.UIUtils;

/**
 * Handles a pick in the share dialog built for a Music item.
 */
class ShareUtils$2$3 implements AdapterView.OnItemClickListener {
    final ShareUtils$2 this$1;
    final KwDialog val$dialog;
    final KwInfinityGridView val$gridView;
    final String val$musicName;
    final String val$artist;
    final String val$musicUrl;
    final String val$qZoneMusicUrl;

    ShareUtils$2$3(ShareUtils$2 shareUtils$2, KwDialog kwDialog, KwInfinityGridView kwInfinityGridView, String str, String str2, String str3, String str4) {
        this.this$1 = shareUtils$2;
        this.val$dialog = kwDialog;
        this.val$gridView = kwInfinityGridView;
        this.val$musicName = str;
        this.val$artist = str2;
        this.val$musicUrl = str3;
        this.val$qZoneMusicUrl = str4;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        this.this$1.this$0.isItemClick = true;
        if (this.val$dialog != null) {
            this.val$dialog.dismiss();
        }
        ShareAppAdapter.ShareProvider key = ((ShareAppAdapter) this.val$gridView.getAdapter()).getItem(i);
        // The feature log is sent before the null, type and network checks, so it also records
        // picks that share nothing.
        this.this$1.this$0.sendFeatureLogForShare(this.this$1.val$pMusic, key);
        if (key != null && key.type > 0) {
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils2.showToast("网络连接不可用");
                return;
            }
            String musicUrl;
            switch (key.type) {
                case 1:
                    this.this$1.this$0.initWXAPI(this.this$1.this$0.pContext);
                    this.this$1.this$0.curMusic = this.this$1.val$pMusic;
                    this.this$1.this$0.wxScene = 0;
                    if (ShareUtils.api.isWXAppInstalled()) {
                        if (ShareUtils.mWxSdkVersion < 553713665) {
                            UIUtils.showWechatDialog(this.this$1.this$0.pContext, "update");
                            break;
                        }
                        this.this$1.this$0.prepareSendMusic(this.this$1.val$pMusic, "weixin");
                        break;
                    }
                    UIUtils.showWechatDialog(this.this$1.this$0.pContext, "install");
                    break;
                case 2:
                    this.this$1.this$0.initWXAPI(this.this$1.this$0.pContext);
                    this.this$1.this$0.curMusic = this.this$1.val$pMusic;
                    this.this$1.this$0.wxScene = 1;
                    if (ShareUtils.api.isWXAppInstalled()) {
                        if (ShareUtils.mWxSdkVersion < 553779201) {
                            UIUtils.showWechatDialog(this.this$1.this$0.pContext, "update");
                            break;
                        }
                        this.this$1.this$0.prepareSendMusic(this.this$1.val$pMusic, "wxcycle");
                        break;
                    }
                    UIUtils.showWechatDialog(this.this$1.this$0.pContext, "install");
                    break;
                case 3:
                    SinaEntryFragment sinaFragment = (SinaEntryFragment) FragmentControl.getInstance().getFragment("SinaEntryFragment");
                    if (sinaFragment == null) {
                        sinaFragment = new SinaEntryFragment();
                    }
                    sinaFragment.musicName = this.val$musicName;
                    sinaFragment.musicArtist = this.val$artist;
                    // The web URL carries a "platform" token in its t parameter. Weibo swaps it
                    // for "sinawb" and QQ for "qq", e.g. t=platform&mid=MUSIC_42 becomes
                    // t=sinawb&mid=MUSIC_42. The home-page fallback has no token and passes
                    // through unchanged.
                    sinaFragment.shareUrl = this.val$musicUrl.replace("platform", "sinawb");
                    // In pic mode, today's pic is used, or the default file if that is null. This
                    // path also overwrites the static ShareMsgUtils.shareMsg.
                    if (ShareUtils.isStartPic) {
                        Bitmap tempPic = UserManager.getWelcomeMgr().getTodayPic(MainActivity.getInstance());
                        ShareMsgUtils.shareMsg = MainActivity.getInstance().getResources().getString(R.string.music_share_start_pic);
                        if (tempPic != null) {
                            sinaFragment.mSendBmp = tempPic;
                        } else {
                            sinaFragment.mSendBmp = BitmapFactory.decodeFile(WelComeConstants.PIC_DEFAULT_FILE_PATH);
                        }
                    } else {
                        sinaFragment.mSendBmp = this.this$1.this$0.getWeiboShareMusicPic(this.this$1.val$pMusic);
                    }
                    FragmentControl.getInstance().showMainFragAnimation(sinaFragment, "SinaEntryFragment", R.anim.slide_bottom_in);
                    break;
                case 5:
                    String qZoneShareUrl;
                    // The song picture URL is the default image. In pic mode, both the image and the
                    // target become CURPIC_URL.
                    String qZoneImageUrl = UrlManagerUtils2.getDefaultRidPicUrl(this.this$1.val$pMusic.rid, this.val$musicName, this.this$1.val$pMusic.artist, this.this$1.val$pMusic.album);
                    String newqZoneMusicUrl = this.val$qZoneMusicUrl;
                    if (ShareUtils.isStartPic) {
                        qZoneImageUrl = WelComeConstants.CURPIC_URL;
                        qZoneShareUrl = WelComeConstants.CURPIC_URL;
                    } else {
                        qZoneShareUrl = newqZoneMusicUrl;
                    }
                    AppLogger.logDebugToFile("ShareUtils", "newqZoneMusicUrl:" + qZoneShareUrl);
                    TencentQzoneEntry entry = new TencentQzoneEntry(this.val$musicName, this.val$artist, qZoneShareUrl, qZoneImageUrl);
                    entry.isPicShare = ShareUtils.isStartPic;
                    entry.preparToShare();
                    // This case resets isStartPic here; cases 1 and 2 in prepareSendMusic, 3 and 6 in their entries.
                    ShareUtils.isStartPic = false;
                    break;
                case 6:
                    String newMusicName = "";
                    String newArtist;
                    // In pic mode, the title is empty, the second text is a string resource and
                    // the target is CURPIC_URL. The rid is attached only outside pic mode.
                    if (ShareUtils.isStartPic) {
                        newArtist = MainActivity.getInstance().getResources().getString(R.string.music_share_weixin_start_pic);
                        musicUrl = WelComeConstants.CURPIC_URL;
                    } else {
                        newMusicName = this.val$musicName;
                        newArtist = this.val$artist;
                        musicUrl = this.val$musicUrl;
                    }
                    // No image URL is passed, and the "platform" token is swapped for "qq".
                    TencentFriendEntry qzone = new TencentFriendEntry(newMusicName, newArtist, musicUrl.replace("platform", "qq"), null, 2);
                    if (!ShareUtils.isStartPic) {
                        qzone.setRid(this.this$1.val$pMusic.rid);
                    }
                    qzone.preShareToQq();
                // Case 6 falls through into this empty default, which has no effect.
                default:
            }
        }
    }
}
