package cn.zenrevik.ui.share;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwInfinityGridView;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

/**
 * Builds and shows the share chooser for a Music item. It does nothing if the item or the
 * MainActivity instance is null.
 */
class ShareUtils$2 extends WifiLimitHelper.onClickConnnetNetworkListener {
    final ShareUtils this$0;
    final Music val$pMusic;

    ShareUtils$2(ShareUtils this$0, Music music) {
        this.this$0 = this$0;
        this.val$pMusic = music;
    }

    @Override
    public void onClickConnnet() {
        if (this.val$pMusic != null) {
            this.this$0.pContext = MainActivity.getInstance();
            if (this.this$0.pContext != null) {
                KwInfinityGridView topGrid = new KwInfinityGridView(this.this$0.pContext);
                topGrid.setCacheColorHint(0);
                topGrid.setSelector(new ColorDrawable(0));
                topGrid.setAdapter(new ShareAppAdapter(this.this$0.pContext, 0));
                topGrid.setNumColumns(4);
                String shareUrl;
                String qZoneMusicUrl;
                String artist;
                String shareTitle = "未知歌曲";
                if (!TextUtils.isEmpty(this.val$pMusic.name)) {
                    shareTitle = this.val$pMusic.name;
                }
                // A rid of 0 falls back to the home page. Otherwise the URL ends in mid=MUSIC_
                // plus the rid, e.g. MUSIC_42. Only shareUrl has the t=platform token that the
                // channels later replace.
                if (this.val$pMusic.rid != 0) {
                    shareUrl = "http://player.music.example/webmusic/play?f=arphone&t=platform&mid=MUSIC_" + this.val$pMusic.rid;
                } else {
                    shareUrl = "http://mobile.music.example";
                }
                // The QQ zone URL omits the f and t parameters, so no token replacement applies to
                // it.
                if (this.val$pMusic.rid != 0) {
                    qZoneMusicUrl = "http://player.music.example/webmusic/play?mid=MUSIC_" + this.val$pMusic.rid;
                } else {
                    qZoneMusicUrl = "http://mobile.music.example";
                }
                artist = "未知歌手";
                if (!TextUtils.isEmpty(this.val$pMusic.artist)) {
                    artist = this.val$pMusic.artist;
                }
                KwDialog dialog = new KwDialog(this.this$0.pContext);
                // The title is always the standard one here; unlike the production dialog, there
                // is no custom name.
                dialog.setTitle((int) R.string.music_share_chooser_title);
                dialog.setTitleDividerVisible();
                dialog.setContentView(topGrid);
                dialog.setCancelable(true);
                dialog.setCancelBtnVisible(true);
                dialog.setCancelBtn("取消", new ShareUtils$2$1(this, dialog));
                dialog.setOnDismissListener(new ShareUtils$2$2(this));
                dialog.show();
                KwDialog kwDialog = dialog;
                // No image URL is captured. Each channel chooses its picture at click time.
                topGrid.setOnItemClickListener(new ShareUtils$2$3(this, kwDialog, topGrid, shareTitle, artist, shareUrl, qZoneMusicUrl));
            }
        }
    }
}
