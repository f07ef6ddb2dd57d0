/*
 * Shows the given container on the pager's first page and hides it on pages 1 and 2. The scroll
 * callbacks do nothing.
 */
package cn.zenrevik.ui.vipnew;

import android.support.v4.view.ViewPager;
import android.view.View;

class ArtistTabChangeListener implements ViewPager.OnPageChangeListener {
    private View mContainer;

    public ArtistTabChangeListener(View mContainer) {
        this.mContainer = mContainer;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With the two-tab adapter, page 0 (songs) shows the container and page 1 (albums) hides
        // it. Case 2 only matters for a pager with more pages.
        switch (position) {
            case 1:
            case 2:
                mContainer.setVisibility(View.GONE);
                break;
            default:
                mContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
