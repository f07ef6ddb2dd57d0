package cn.zenrevik.ui.quku;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zenrevik.base.pic.PicFinishListener;
import cn.zenrevik.base.utils.ImageCache2;
import cn.zenrevik.live0.player.R;

class LibraryContentFragment$5 implements PicFinishListener {
    final LibraryContentFragment this$0;
    final Context val$context;

    LibraryContentFragment$5(LibraryContentFragment libraryContentFragment, Context context) {
        this.this$0 = libraryContentFragment;
        this.val$context = context;
    }

    /**
     * Restyles the recommendation row once its picture load finishes. The image is read back from
     * ImageCache2 by path. The icon is made visible even when no path came back. Any exception,
     * such as from a null view, is swallowed.
     */
    @Override
    public void onGetPicFinish(boolean isSmallPic, String prevPicPath, String currentPicPath, Object info, Bitmap bitmap) {
        try {
            this.this$0.recadContainer.setBackgroundResource(R.drawable.bg_list_item);
            if (!TextUtils.isEmpty(currentPicPath)) {
                this.this$0.recadIcon.setImageBitmap(ImageCache2.getInstance().loadBitmap(currentPicPath, false));
                ImageCache2.fadeInView(this.this$0.recadIcon);
            }
            this.this$0.recadIcon.setVisibility(0);
            this.this$0.recadTitle.setTextColor(this.val$context.getResources().getColor(R.color.kw_common_cl_black));
            this.this$0.recadTitle.setPadding(0, 0, 0, 0);
        } catch (Throwable th) {
        }
    }
}
