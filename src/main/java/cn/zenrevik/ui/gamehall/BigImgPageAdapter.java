/*
 * Supplies the pages of the full-screen screenshot pager, one page per entry of the fragment's URL
 * array. Each page is the ImageView cached for that URL in the fragment's soft-reference map, so
 * one view object moves between the thumbnail strip and this pager. When the cache has no live
 * view, a new one is made and cached.
 */
package cn.zenrevik.ui.gamehall;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.base.utils.KwDebug;

import java.lang.ref.SoftReference;

class BigImgPageAdapter extends PagerAdapter {

    final GameDetailFragment fragment;

    BigImgPageAdapter(GameDetailFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public int getCount() {
        // The URL array is filled when the thumbnails are built, so this adapter must be attached
        // only after that. Its length is the page count.
        KwDebug.classicAssert(fragment.mGameImgUrlArr != null);
        return fragment.mGameImgUrlArr.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the ImageView itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        {
            KwDebug.classicAssert(fragment.gamePicList != null);
            KwDebug.classicAssert(fragment.mGameImgUrlArr != null);
            ImageView img = null;
            if (fragment.gamePicList.get(fragment.mGameImgUrlArr[position]) != null) {
                // The soft reference may already be cleared, so get() can still return null and
                // lead to creating a new view.
                img = ((SoftReference<ImageView>) fragment.gamePicList.get(fragment.mGameImgUrlArr[position])).get();
            }
            if (img != null) {
                // A view can have only one parent, so the cached view is detached from the strip
                // and the pager before it is added here.
                fragment.viewHolder.gameImgLayout.removeView(img);
                ((ViewPager) container).removeView(img);
            } else {
                img = new ImageView(fragment.getActivity());
                fragment.gamePicList.put(fragment.mGameImgUrlArr[position], new SoftReference((ImageView) img));
            }
            if (img != null) {
                ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Drops the thumbnail handler, so tapping a page does not run the open-pager logic
                // again.
                img.setOnClickListener(null);
                img.setLayoutParams(p);
                ((ViewPager) container).addView(img);
            }

            return img;
        }

    }


}
