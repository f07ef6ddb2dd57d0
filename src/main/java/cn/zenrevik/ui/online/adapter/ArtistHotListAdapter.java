/*
 * Binds one artist row inside a hot list. The constructor reads a config switch that decides
 * whether artist images appear and prepares default image options. inflaterNewView builds the row
 * and fills the inherited ListAdapter.ViewHolder, which getView later recovers from the view tag.
 * Display always reads item 0. A click first logs a statistic chosen by the online extra's from
 * value, then forwards the item at position to the multi-type click listener with a "position,0"
 * coordinate.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.StatAction;
import cn.zenrevik.base.log2.BigSetTypeHelper;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;

public class ArtistHotListAdapter extends ListAdapter {

    /**
     * Defaults to true but is always overwritten in the constructor from the ARTIST_SHOW_IMG
     * config key.
     */
    private boolean isNeedImg = true;
    private DisplayOptions mDisplayOptions;
    private ImageLoader loader;

    public ArtistHotListAdapter(Context context,
                                ImageLoader loader,
                                BaseQukuItem item,
                                String psrc,
                                OnlineExtra onlineExtra,
                                MultiTypeClickListenerV3 typeClickListener,
                                MultiTypeAdapterV3 multiTypeAdapter) {
        super(context, loader, item, psrc, onlineExtra, typeClickListener,
                multiTypeAdapter);

        // Kept in its own field because getView calls displayImage on it directly.
        this.loader = loader;

        isNeedImg = BitmapSizeUtils.isEnabled(ConfigKey.ARTIST_SHOW_IMG);
        // These options are built around the artist default drawable and are passed with every
        // image request in getView.
        mDisplayOptions = DisplayOptions.create(R.drawable.artist_list_default);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // mViewHolder is an inherited field; inflaterNewView fills the holder passed to it and
            // stores it as the row's tag.
            mViewHolder = new ListAdapter.ViewHolder(this);
            convertView = inflaterNewView(parent, mViewHolder, position);
        } else {
            mViewHolder = (ListAdapter.ViewHolder) convertView.getTag();
        }

        // set the listener of the list item
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                OnlineExtra onlineExtra = getOnlineExra();
                BaseQukuItem item = (BaseQukuItem) getItem(0);
                // Only the from values 135 and 139 log anything. 135 logs an item click with the
                // collection action, 139 logs a reference carrying item 0's id, and any other
                // value skips logging.
                if (onlineExtra.getFrom() == 135) {
                    BigSetTypeHelper.getInstance().logItemClick(
                            StatAction.COLLECTIONCLICK.toString(), item);
                } else if (onlineExtra.getFrom() == 139) {
                    BigSetTypeHelper.getInstance().logReference("ARTIST",
                            "-200", String.valueOf(((BaseQukuItem) getItem(0)).getId()));
                }
                // The extra string encodes the row position and column 0, so position 4 gives
                // "4,0". The item passed here is getItem(position), while the logging above and
                // the display below use item 0.
                getMultiTypeClickListener().onMultiTypeClick(getContext(), v,
                        mPsrc, getOnlineExra(), position + ",0", (BaseQukuItem) getItem(position));

            }
        });
        BaseQukuItem item = (BaseQukuItem) getItem(0);
        // When images are switched off, the image view is set to GONE so that its space collapses
        // in the row.
        if (isNeedImg) {
            loader.displayImage(item.getImageUrl(),
                    mViewHolder.listImg, mDisplayOptions);
        } else {
            mViewHolder.listImg.setVisibility(View.GONE);
        }
        mViewHolder.listTitle.setText(item.getName());
        return convertView;
    }

    @Override
    protected View inflaterNewView(ViewGroup parent, ListAdapter.ViewHolder holder,
                                   int position) {
        // The row is inflated with attachToRoot false so the list can attach it itself. listTag
        // and listDesc are looked up too, although getView only sets the image and the title.
        View convertView = getLayoutInflater().inflate(
                R.layout.artist_hot_list_item, parent, false);
        holder.listImg = (ImageView) convertView
                .findViewById(R.id.list_img_v3);
        holder.listTag = (TextView) convertView
                .findViewById(R.id.list_tag_v3);
        holder.listTitle = (TextView) convertView
                .findViewById(R.id.list_title_v3);
        holder.listDesc = (TextView) convertView
                .findViewById(R.id.list_desc_v3);
        convertView.setTag(holder);
        return convertView;
    }

}
