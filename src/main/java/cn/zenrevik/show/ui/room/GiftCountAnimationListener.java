/*
 * Hides the gift count text when the animation it listens to ends; start and repeat events are
 * ignored.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;
import android.view.animation.Animation;

class GiftCountAnimationListener implements Animation.AnimationListener {
    final RoomFragment roomFragment;
    /**
     * Stroked text view showing the gift count. It stays as it is during the animation and is set
     * to GONE only at the end.
     */
    final StrokeTextView giftCount;

    GiftCountAnimationListener(RoomFragment roomFragment, StrokeTextView giftCount) {
        this.roomFragment = roomFragment;
        this.giftCount = giftCount;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.giftCount.setVisibility(View.GONE);
    }
}
