/*
 * Base for adapters that present exactly one item as a one-row list. The constructor stores the
 * item, image loader, click listener, parent adapter and extra, and derives the psrc path sent
 * with clicks. Subclasses build the row in getView using the final getters. getItemViewType maps
 * the item's class to an OnlineSectionType view type so rows of different kinds recycle
 * separately. Subclasses implement the three change callbacks.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.ContentCollSection;
import cn.zenrevik.base.bean.online.GroupCollSection;
import cn.zenrevik.base.bean.online.OnlineAreaInfo;
import cn.zenrevik.base.bean.online.OnlineMusicBatchItem;
import cn.zenrevik.base.bean.online.OnlineMvSquareItem;
import cn.zenrevik.base.bean.online.OnlineSectionItem;
import cn.zenrevik.base.bean.online.OnlineSquareItem;
import cn.zenrevik.base.bean.online.OnlineTab;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.ui.online.extra.OnlineExtra;

public abstract class SingleViewAdapterV3 extends BaseAdapter {
    protected static final String TAG = "SingleViewAdapter";
    protected Context mContext;
    private LayoutInflater mInflater;
    private OnlineExtra mExtra;
    private MultiTypeClickListenerV3 mClickListener;
    private MultiTypeAdapterV3 mParentAdapter;
    /**
     * The single wrapped item, returned for every position.
     */
    private Object mItemView;
    private ImageLoader mImageLoader;
    /**
     * Path label passed to the click listener with each click.
     */
    protected String mPsrc;

    public SingleViewAdapterV3(Context context, ImageLoader imageLoader, Object item, String sufPsrc,
            OnlineExtra extra, MultiTypeClickListenerV3 multiTypeClickListener, MultiTypeAdapterV3 multiTypeAdapter) {
        mContext = context;
        mExtra = extra;
        mItemView = item;
        mImageLoader = imageLoader;
        mClickListener = multiTypeClickListener;
        mParentAdapter = multiTypeAdapter;
        mInflater = LayoutInflater.from(context);

        // extra must be non-null; it is read here.
        String psrc = extra.getPsrc();
        // The suffix is appended with "->" unless it is empty or this is a SectionAdapter, e.g.
        // psrc "Home" and suffix "Ads" give "Home->Ads".
        if (TextUtils.isEmpty(sufPsrc) || this instanceof SectionAdapter) {
            mPsrc = psrc;
        } else {
            mPsrc = psrc + "->" + sufPsrc;
        }
    }

    public abstract void onImageChange();

    public abstract void onShadeChange();

    public abstract void onTextChange();

    public final Context getContext() {
        return mContext;
    }

    @Override
    public final int getItemViewType(int position) {
        int viewType = 0;
        // This value stands only when no type in the chain below matches; a matching branch
        // replaces it, and no match at all leaves 0.
        if (mItemView instanceof BaseOnlineSection) {
            viewType = ((BaseOnlineSection)mItemView).getSectionType().getItemViewType();
        }

        if (mItemView instanceof OnlineSectionItem) {
            viewType = OnlineSectionType.SECTION.getItemViewType();

        } else if (mItemView instanceof OnlineSquareItem) {
            viewType = OnlineSectionType.SQUARE.getItemViewType();

        } else if (mItemView instanceof OnlineMvSquareItem) {
            viewType = OnlineSectionType.MV_SQUARE.getItemViewType();

        } else if (mItemView instanceof BaseQukuItem) {
            // Artist items, matched case-insensitively, use LIST_ARTIST regardless of their own
            // section type.
            if ("artist".equalsIgnoreCase(((BaseQukuItem) mItemView).getQukuItemType())) {
                viewType = OnlineSectionType.LIST_ARTIST.getItemViewType();
            } else {
                viewType = ((BaseQukuItem)mItemView).getOnlineSectionType().getItemViewType();
            }

        } else if (mItemView instanceof GroupCollSection) {
            viewType = ((GroupCollSection)mItemView).getSectionType().getItemViewType();

        } else if (mItemView instanceof ContentCollSection) {
            viewType = ((ContentCollSection)mItemView).getSectionType().getItemViewType();

        } else if (mItemView instanceof OnlineTab) {
            viewType = ((OnlineTab)mItemView).getSectionType().getItemViewType();

        } else if (mItemView instanceof OnlineAreaInfo) {
            viewType = ((OnlineAreaInfo)mItemView).getSectionType().getItemViewType();

        } else if (mItemView instanceof OnlineMusicBatchItem) {
            viewType = ((OnlineMusicBatchItem)mItemView).getSectionType().getItemViewType();
        }

        return viewType;
    }

    @Override
    public final int getCount() {
        // Always one row, so every position refers to the same item.
        return 1;
    }

    @Override
    public final Object getItem(int position) {
        return mItemView;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public final LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    public final ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public final MultiTypeClickListenerV3 getMultiTypeClickListener() {
        return mClickListener;
    }

    public final OnlineExtra getOnlineExra() {
        return mExtra;
    }

    public MultiTypeAdapterV3 getParentAdapter() {
        return mParentAdapter;
    }
}
