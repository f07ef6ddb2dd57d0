package cn.zenrevik.sing.ui.fragment.main;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.zenrevik.live0.player.R;

class FlowerIconScrollListener implements AbsListView.OnScrollListener {
    final KSingMainFragment mainFragment;

    FlowerIconScrollListener(KSingMainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The flower icon is only tracked while the list's first row is visible.
        if (firstVisibleItem == 0) {
            mainFragment.needFlowerLocate = true;
        } else {
            mainFragment.needFlowerLocate = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (!mainFragment.needFlowerLocate) {
            // Drops the cached view once the top row scrolls away, so a recycled row is never
            // used.
            mainFragment.flowerImage = null;
        } else {
            // The lookup happens once scrolling is idle and nothing is cached. instanceof also
            // rejects null.
            if (mainFragment.flowerImage == null && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                final View firstItem = view.getChildAt(0);
                if (firstItem != null) {
                    View imageView = firstItem.findViewById(R.id.img_ksing_flower);
                    if (imageView instanceof ImageView) {
                        mainFragment.flowerImage = (ImageView) imageView;
                    }
                }
            }
        }
    }
}
