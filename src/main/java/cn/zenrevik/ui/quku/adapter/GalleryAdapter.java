/*
 * Supplies an endlessly scrolling gallery of item images. Every position maps onto the item list
 * modulo its size, so the gallery can scroll either way without reaching an end. The image size is
 * fixed once in the constructor from the screen size and passed to the shared ImageLoader through
 * the display options. getView reuses rows through GalleryViewHolder and asks the loader to draw
 * each item's image URL.
 */
package cn.zenrevik.ui.quku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseQukuAdapter {
    private static final String TAG = "GalleryAdapter";
    private List items;
    private ImageLoader mLoader;
    private DisplayOptions mOptions;
    private int width;
    private int height;

    public GalleryAdapter(Context context, List items2) {
        this.context = context;
        this.mLoader = ImageLoader.getInstance(context);
        // A null list becomes an empty one, so getItem then returns null for every position
        // instead of failing.
        if (items2 == null) {
            items2 = new ArrayList<>();
        }
        this.items = items2;
        // ScreenUtils reports 0 until the screen size is recorded, and a fixed 360x200 is used
        // until then; otherwise a 1080x1920 screen gives 810 wide by 480 high.
        if (ScreenUtils.screenWidth == 0 || ScreenUtils.screenHeight == 0) {
            this.width = 360;
            this.height = 200;
        } else {
            this.width = (int) (((double) ScreenUtils.screenWidth) * 0.75d);
            this.height = (int) (((double) ScreenUtils.screenHeight) * 0.25d);
        }
        // The options carry the placeholder drawable and the target size, so the loader decodes
        // images at gallery size.
        this.mOptions = DisplayOptions.create(R.drawable.garllery_adapter_defalut);
        this.mOptions.width = this.width;
        this.mOptions.height = this.height;
    }

    // Endless gallery: positions wrap around the item list.
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public BaseQukuItem getItem(int position) {
        if (this.items == null || this.items.size() == 0) {
            return null;
        }
        // Wraps the position: with 3 items, position 7 gives index 7 % 3 = 1.
        return (BaseQukuItem) this.items.get(position % this.items.size());
    }

    @Override
    public long getItemId(int position) {
        // The raw position is used, so two positions that show the same wrapped item get different
        // ids.
        return (long) position;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.recommend_gallery_item, null);
            holder = new GalleryViewHolder(this);
            holder.imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
            convertView.setTag(holder);
        } else {
            holder = (GalleryViewHolder) convertView.getTag();
        }
        BaseQukuItem quikuItem = getItem(position);
        // Nothing is loaded when the list is empty, because getItem then returns null.
        if (this.mLoader != null && quikuItem != null) {
            this.mLoader.displayImage(quikuItem.getImageUrl(), holder.imageView, this.mOptions);
        }
        return convertView;
    }
}
