/*
 * Lists nearby productions two per row: the row count is half the number of works rounded up, and
 * row n shows work 2n on the left and 2n+1 on the right. Each square is tagged with its work's
 * index in items, and a ProductionClickListener made per row reads that tag to find the clicked
 * work and passes the whole list and the source name on. replaceItems swaps the contents in place
 * and refreshes the list.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.dynamicgrid.SquareLayout;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.util.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * “附近作品”列表页的Adapter
 */
public class NearbyProductionAdapter extends BaseAdapter {

    private Context context;
    /**
     * Flat list of works, not of rows; package-visible so ProductionClickListener can read it.
     */
    List items;
    private ImageLoader imageLoader;
    private boolean enabled;
    /**
     * Taken from the constructor's method argument and passed on with every click as the source
     * name.
     */
    String sourceName;

    public NearbyProductionAdapter(FragmentActivity activity,
                                   ImageLoader imageLoader, List items, boolean enabled,
                                   String method) {
        super();
        // A null activity or list leaves an empty list and the other fields unset, so the list
        // shows zero rows.
        if (activity == null || items == null) {
            this.items = new ArrayList();
        } else {
            this.context = activity;
            this.items = items;
            this.imageLoader = imageLoader;
            this.enabled = enabled;
            this.sourceName = method;
        }
    }

    /**
     * Clears and refills the existing list instead of replacing it, so any other holder of the
     * same list sees the change; a null argument makes addAll throw.
     */
    public void replaceItems(List items) {
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 5 works give 5/2 + 1 = 3 rows, the last with only a left work; 4 works give 4/2
        // = 2 rows.
        int size = items.size();
        // 每行显示两个作品
        return size % 2 == 0 ? size / 2 : size / 2 + 1;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearbyViewHolder holder = null;
        // New rows look up all views once and store the holder in the tag; recycled rows reuse it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ksing_nearby_list_item, parent, false);
            holder = new NearbyViewHolder(this);
            //左边部分
            holder.leftImage = (ImageView) convertView.findViewById(R.id.left_product_image);
            holder.leftPlayCount = (TextView) convertView.findViewById(R.id.left_play_count);
            holder.leftDistance = (TextView) convertView.findViewById(R.id.left_distance);
            holder.leftProductName = (TextView) convertView.findViewById(R.id.left_product_name);
            holder.leftUserName = (TextView) convertView.findViewById(R.id.left_user_name);

            //右边部分
            holder.rightImage = (ImageView) convertView.findViewById(R.id.right_product_image);
            holder.rightPlayCount = (TextView) convertView.findViewById(R.id.right_play_count);
            holder.rightDistance = (TextView) convertView.findViewById(R.id.right_distance);
            holder.rightProductName = (TextView) convertView.findViewById(R.id.right_product_name);
            holder.rightUserName = (TextView) convertView.findViewById(R.id.right_user_name);

            holder.leftSquare = (SquareLayout) convertView.findViewById(R.id.left_square);
            holder.rightSquare = (SquareLayout) convertView.findViewById(R.id.right_square);

            holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.right_layout);

            convertView.setTag(holder);
        } else {
            holder = (NearbyViewHolder) convertView.getTag();
        }

        // Row position maps to the left work at index position*2, e.g. row 2 shows indices 4 and
        // 5.
        KSingProduction leftWork = (KSingProduction) items.get(position * 2);
        imageLoader.displayImage(leftWork.getWorkPic(), holder.leftImage, DisplayOptions.create(R.drawable.ksing_song_works_list_default_chart));
        holder.leftPlayCount.setText(NumberFormatUtils.formatCount(leftWork.getPlay()));
        holder.leftDistance.setText(NumberFormatUtils.formatDistance(leftWork.getDistance()));
        holder.leftProductName.setText(leftWork.getTitle());
        holder.leftUserName.setText(leftWork.getWartist());

        // The tag holds the index into items, not the row number, for the click listener.
        holder.leftSquare.setTag(R.id.tag_list_item_position, position * 2);
        // A right work exists only when the list has more than position*2+1 entries; with an odd
        // count the last row hides the right half.
        if (items.size() > position * 2 + 1) {
            holder.rightLayout.setVisibility(View.VISIBLE);
            KSingProduction rightWork = (KSingProduction) items.get(position * 2 + 1);
            imageLoader.displayImage(rightWork.getWorkPic(), holder.rightImage, DisplayOptions.create(R.drawable.ksing_song_works_list_default_chart));
            holder.rightPlayCount.setText(NumberFormatUtils.formatCount(rightWork.getPlay()));
            holder.rightDistance.setText(NumberFormatUtils
                    .formatDistance(rightWork.getDistance()));
            holder.rightProductName.setText(rightWork.getTitle());
            holder.rightUserName.setText(rightWork.getWartist());
            holder.rightSquare.setTag(R.id.tag_list_item_position, position * 2 + 1);
        } else {
            // INVISIBLE rather than GONE keeps the right half's space in the layout.
            holder.rightLayout.setVisibility(View.INVISIBLE);
        }


        // One listener serves both squares; it tells them apart only by the index tag.
        ProductionClickListener productionClickListener = new ProductionClickListener(this);
        holder.leftSquare.setOnClickListener(productionClickListener);
        holder.rightSquare.setOnClickListener(productionClickListener);

        return convertView;
    }
}
