/*
 * Shows one artist name row, followed by either a divider line or, for the last artist, an empty
 * spacer. getView reuses an ArtistListViewHolder from the view tag or inflates a new row. It then
 * attaches a click listener and calls onTextChange, which reads item 0 and binds the text and the
 * line or spacer visibility. inflaterNewView writes into the mViewHolder field, so that field must
 * be set before it runs.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;

/**
 * 艺人的适配器类
 *
 */

public class ArtistListAdapter extends SingleViewAdapterV3 {

    /**
     * Holder of the current row, reassigned in each getView and read by onTextChange, so
     * onTextChange only works after getView has set it.
     */
    private ArtistListViewHolder mViewHolder;

    /**
     * 构造方法
     *
     * @param context
     * @param loader
     * @param item
     * @param title
     * @param onlineExtra
     * @param typeClickListener
     * @param multiTypeAdapter
     */
    public ArtistListAdapter(Context context,
                             ImageLoader loader,
                             BaseQukuItem item,
                             String title,
                             OnlineExtra onlineExtra,
                             MultiTypeClickListenerV3 typeClickListener,
                             MultiTypeAdapterV3 multiTypeAdapter) {
        super(context, loader, item, title, onlineExtra, typeClickListener,
                multiTypeAdapter);
    }

    /**
     * 初始化新的视图
     *
     * @param parent
     * @return
     */
    private View inflaterNewView(ViewGroup parent) {
        View contentView = getLayoutInflater().inflate(
                R.layout.online_artist_list_item,
                parent, false);
        mViewHolder.mRootView = (RelativeLayout) contentView
                .findViewById(R.id.rootview);
        mViewHolder.mLine = contentView.findViewById(R.id.line);
        mViewHolder.mEmptyView = contentView.findViewById(R.id.empty_view);
        mViewHolder.mArtistName = (TextView) contentView
                .findViewById(R.id.artist_list_name);
        contentView.setTag(mViewHolder);
        return contentView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 利用holder进行优化
        if (null == convertView) {
            // Must be created before inflaterNewView, which fills this field rather than a
            // parameter.
            mViewHolder = new ArtistListViewHolder(this);
            convertView = inflaterNewView(parent);
        } else {
            mViewHolder = (ArtistListViewHolder) convertView.getTag();
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forwards the item at position with the position as a plain string, while
                // onTextChange displays item 0.
                getMultiTypeClickListener().onMultiTypeClick(getContext(), v,
                        mPsrc, getOnlineExra(), position + "",
                        (BaseQukuItem) getItem(position));
            }
        });
        // Binding goes through onTextChange, so the text hook and getView share the same code.
        onTextChange();
        return convertView;
    }

    @Override
    public void onImageChange() {

    }

    @Override
    public void onShadeChange() {
    }

    @Override
    public void onTextChange() {
        BaseQukuItem artistItemInfo = (BaseQukuItem) getItem(0);
        mViewHolder.mArtistName.setText(artistItemInfo.getName());

        // Exactly one of the spacer and the divider is visible. The last item shows the empty view
        // and hides the line, and any other item does the reverse. Both branches set both views,
        // so a recycled row never keeps the previous row's state.
        if (artistItemInfo.isLastItem()) {
            mViewHolder.mEmptyView.setVisibility(View.VISIBLE);
            mViewHolder.mLine.setVisibility(View.GONE);
        } else {
            mViewHolder.mLine.setVisibility(View.VISIBLE);
            mViewHolder.mEmptyView.setVisibility(View.GONE);
        }
    }

}
