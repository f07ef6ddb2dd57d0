package cn.zenrevik.ui.share;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwInfinityGridView;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

/**
 * Builds and shows the share chooser for a production. It does nothing if the production or the
 * MainActivity instance is null.
 */
class ShareUtils$1 extends WifiLimitHelper.onClickConnnetNetworkListener {
    final ShareUtils this$0;
    final KSingProduction val$production;
    final String val$dialogName;

    ShareUtils$1(ShareUtils this$0, KSingProduction kSingProduction, String str) {
        this.this$0 = this$0;
        this.val$production = kSingProduction;
        this.val$dialogName = str;
    }

    @Override
    public void onClickConnnet() {
        if (this.val$production != null) {
            this.this$0.pContext = MainActivity.getInstance();
            if (this.this$0.pContext != null) {
                KwInfinityGridView topGrid = new KwInfinityGridView(this.this$0.pContext);
                topGrid.setCacheColorHint(0);
                topGrid.setSelector(new ColorDrawable(0));
                // Four-column grid. The provider types from ShareAppAdapter drive the switch in
                // ShareUtils$1$3.
                topGrid.setAdapter(new ShareAppAdapter(this.this$0.pContext, 0));
                topGrid.setNumColumns(4);
                String shareContent;
                String shareUrl;
                String qZoneMusicUrl;
                String artist;
                String artistPic;
                String shareTitle = "未知作品";
                if (!TextUtils.isEmpty(this.val$production.getTitle())) {
                    shareTitle = this.val$production.getTitle();
                }
                // A wid of 0 means there is no work page, so both URLs fall back to the site's
                // home page. Here shareUrl and qZoneMusicUrl are always identical.
                if (this.val$production.getWid() != 0) {
                    shareUrl = "http://sing.music.example/ksingnew/match/matchworks.htm?wid=" + this.val$production.getWid();
                } else {
                    shareUrl = "http://mobile.music.example";
                }
                if (this.val$production.getWid() != 0) {
                    qZoneMusicUrl = "http://sing.music.example/ksingnew/match/matchworks.htm?wid=" + this.val$production.getWid();
                } else {
                    qZoneMusicUrl = "http://mobile.music.example";
                }
                artist = "未知歌手";
                if (!TextUtils.isEmpty(this.val$production.getWartist())) {
                    artist = this.val$production.getWartist();
                }
                // Same pic, work pic, artist pic fallback as the Weibo branch. A default image URL
                // is used only when all three are empty.
                String imageUrl = this.val$production.getPic();
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = this.val$production.getWorkPic();
                }
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = this.val$production.getArtiscPic();
                }
                artistPic = imageUrl;
                if (TextUtils.isEmpty(imageUrl)) {
                    artistPic = "http://image.music.example/mac/2013/default-play.jpg";
                }
                // shareContent reaches the listener as its shareImageUrl argument.
                shareContent = artistPic;
                // Cleared so that pic mode left over from an earlier share never applies to this
                // dialog.
                ShareUtils.isStartPic = false;
                KwDialog dialog = new KwDialog(this.this$0.pContext);
                // An empty or null dialogName falls back to the standard chooser title.
                if (TextUtils.isEmpty(this.val$dialogName)) {
                    dialog.setTitle((int) R.string.music_share_chooser_title);
                } else {
                    dialog.setTitle(this.val$dialogName);
                }
                dialog.setTitleDividerVisible();
                dialog.setContentView(topGrid);
                dialog.setCancelable(true);
                dialog.setCancelBtnVisible(true);
                dialog.setCancelBtn("取消", new ShareUtils$1$1(this, dialog));
                dialog.setOnDismissListener(new ShareUtils$1$2(this));
                dialog.show();
                KwDialog kwDialog = dialog;
                // The listener is attached after show() and captures the strings computed above.
                topGrid.setOnItemClickListener(new ShareUtils$1$3(this, kwDialog, topGrid, shareTitle, artist, shareUrl, shareContent, qZoneMusicUrl));
            }
        }
    }
}
