/*
 * Runs the two stages of a gift animation on the light and gift images. When the watched animation
 * starts, the frame animation begins, and each repeat makes both images visible. The first
 * onAnimationEnd starts the shared alpha animation on both images. Every later end hides them, so
 * one instance can serve both the first animation and the alpha stage.
 */
package cn.zenrevik.show.ui.room;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

class GiftAnimationListener implements Animation.AnimationListener {
    final RoomFragment roomFragment;
    final AnimationDrawable frame;
    final ImageView ivLight;
    final ImageView giftImage;
    final AlphaAnimation alphaAnimation;
    /**
     * False until the first animation end; after that, every end hides the images instead of
     * starting the alpha animation.
     */
    boolean flag;

    GiftAnimationListener(RoomFragment roomFragment, AnimationDrawable frame, ImageView ivLight, ImageView giftImage, AlphaAnimation alphaAnimation) {
        this.roomFragment = roomFragment;
        this.frame = frame;
        this.ivLight = ivLight;
        this.giftImage = giftImage;
        this.alphaAnimation = alphaAnimation;
        this.flag = false;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.frame.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        this.ivLight.setVisibility(View.VISIBLE);
        this.giftImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.flag) {
            this.ivLight.setVisibility(View.GONE);
            this.giftImage.setVisibility(View.GONE);
        } else {
            this.ivLight.startAnimation(this.alphaAnimation);
            this.giftImage.startAnimation(this.alphaAnimation);
        }
        this.flag = true;
    }
}
