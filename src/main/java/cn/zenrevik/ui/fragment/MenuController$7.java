package cn.zenrevik.ui.fragment;

import android.widget.ImageView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoadCallback;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;

/**
 * Image-load callback for the menu head picture. On failure it loads this user's head-picture URL
 * into the controller's head view again, with the default artist image as placeholder. Start,
 * progress and success do nothing.
 */
class MenuController$7 implements ImageLoadCallback {
    final UserInfo userInfo;
    final MenuController controller;

    MenuController$7(MenuController controller, UserInfo userInfo) {
        this.controller = controller;
        this.userInfo = userInfo;
    }

    public void onImageStart(String imageUri, ImageView view) {
    }

    public void onImageFailure(String imageUri, ImageView view) {
        // Uses the URL from the captured user info, not the failed imageUri argument.
        ImageLoader.with(MainActivity.getInstance()).displayImage(this.userInfo.getHeadPicUrl(), this.controller.mHeadPic, DisplayOptions.create(R.drawable.artist_list_default));
    }

    public void onImageSuccess(String imageUri, ImageView view) {
    }

    public void onImageLoading(String imageUri, ImageView view) {
    }
}
