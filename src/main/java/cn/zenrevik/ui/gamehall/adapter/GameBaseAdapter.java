package cn.zenrevik.ui.gamehall.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.zenrevik.base.image.ImageLoader;

/**
 * Base of the game hall list adapters: the page's image loader, and the device's memory class
 * with the limit under which rows show no pictures.
 */
public abstract class GameBaseAdapter extends BaseAdapter {
    protected Context mContext;
    protected int mMemClass;
    protected int mMemLimit;
    protected ImageLoader mImageLoader;

    public GameBaseAdapter(Context context, int memClass, int memLimit, ImageLoader imageLoader) {
        this.mContext = context;
        this.mMemClass = memClass;
        this.mMemLimit = memLimit;
        this.mImageLoader = imageLoader;
    }

    /** Drops the picture loads the rows started; adapters that start none keep this. */
    public void clearLoadBitmapTask() {
    }
}
