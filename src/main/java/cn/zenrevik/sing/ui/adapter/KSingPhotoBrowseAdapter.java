/*
 * Shows a swipeable pager with one full-width image per URL in the list it was given. The pager
 * asks for each page through instantiateItem, which builds a new image view, starts loading it and
 * adds it to the container. destroyItem later removes that same view. Tapping any page closes the
 * current fragment.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.util.ArrayList;

public class KSingPhotoBrowseAdapter extends PagerAdapter {

    /**
     * Raw list; each element is cast to String when its page is built, so it must hold URL strings
     * only.
     */
    private ArrayList mPhotoUrls;
    private Context mContext;
    private ImageLoader mImageLoader;
    private DisplayOptions mDefaultOptions;

    public KSingPhotoBrowseAdapter(Context context, ArrayList photoUrls) {
        this.mContext = context;
        this.mPhotoUrls = photoUrls;
        this.mImageLoader = new ImageLoader(context);
        // Placeholder drawable shown while a page's image loads or when it cannot be shown.
        mDefaultOptions = DisplayOptions.create(R.drawable.quku_default_200);
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        view.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mPhotoUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // A new view is made for every page; pages are not reused across positions.
        final RecyclingImageView imageview = new RecyclingImageView(mContext);
        imageview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mImageLoader.displayImage((String) mPhotoUrls.get(position), imageview, mDefaultOptions);
        imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageview.setOnClickListener(new CloseFragmentListener());
        viewGroup.addView(imageview);
        // The view itself is the page key, which is why isViewFromObject compares by identity and
        // destroyItem can cast the key back to a View.
        return imageview;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private class CloseFragmentListener implements View.OnClickListener {
        private CloseFragmentListener() {
        }

        @Override
        public void onClick(View v) {
            // Every page shares this behaviour, so a tap anywhere on the image closes the
            // fragment.
            FragmentControl.getInstance().closeFragment();
        }
    }
}
