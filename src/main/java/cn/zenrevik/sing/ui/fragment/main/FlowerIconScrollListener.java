/*
 * Tracks whether the list is at its top. While it is, the flower icon in the first row is cached
 * as the target of the fly animation; once the list scrolls away from the top, the cached icon is
 * dropped.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.zenrevik.live0.player.R;

class FlowerIconScrollListener implements AbsListView.OnScrollListener {
    final KSingMainFragment mainFragment;

    FlowerIconScrollListener(KSingMainFragment fragment) {
        mainFragment = fragment;
    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Clearing the icon whenever the first visible item is not item 0 stops the animation from
        // aiming at a row that now shows other content.
        if (!mainFragment.needFlowerLocate) {
            mainFragment.flowerImage = null;
            return;
        }
        // The lookup runs only when scrolling has stopped and no icon is cached yet.
        if (mainFragment.flowerImage == null && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            View itemView = absListView.getChildAt(0);
            if (itemView != null) {
                View testView = itemView.findViewById(R.id.img_ksing_flower);
                if (testView instanceof ImageView) {
                    mainFragment.flowerImage = (ImageView) testView;
                }
            }
        }

    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // needFlowerLocate is rewritten on every scroll callback. It is read here and by
        // locateFlowerImage.
        if (firstVisibleItem == 0) {
            mainFragment.needFlowerLocate = true;

        } else {
            mainFragment.needFlowerLocate = false;

        }
    }
}
