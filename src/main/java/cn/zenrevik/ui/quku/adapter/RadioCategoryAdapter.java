/*
 * Lists radio categories, each a map with "name" and "id" string entries, in rows that split the
 * parent's height evenly. One position is marked as selected and drawn in yellow with its selected
 * icon shown; the other rows are white with that icon hidden. getItemId parses the "id" entry into
 * a number.
 */
package cn.zenrevik.ui.quku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;

import java.util.List;
import java.util.Map;

public class RadioCategoryAdapter extends BaseAdapter {
    private static final String TAG = "RadioCategoryAdapter";
    private Context mCtx;
    private LayoutInflater mInflater;
    private List mList;
    private int mSelectedPosition = 0;

    /**
     * The list is stored as given; getCount and getView dereference it, so it must not be null.
     */
    public RadioCategoryAdapter(Context ctx, List list) {
        this.mInflater = LayoutInflater.from(ctx);
        this.mList = list;
        this.mCtx = ctx;
    }

    public static String getTag() {
        return "RadioCategoryAdapter";
    }

    public String getCatName(int position) {
        // Callers must pass a position inside the list, because the entry is read directly.
        return (String) ((Map) this.mList.get(position)).get("name");
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The "id" value must be a decimal string; anything else makes Long.parseLong throw
        // NumberFormatException.
        return Long.parseLong((String) ((Map) this.mList.get(position)).get("id"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RadioCategoryViewHolder holder;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.item_radio_category, null);
            holder = new RadioCategoryViewHolder(this);
            holder.mCateText = (TextView) convertView.findViewById(R.id.radio_cate_name);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.radio_cate_unselected_icon);
            holder.mSelectedImageView = (ImageView) convertView.findViewById(R.id.radio_cate_selected_icon);
            convertView.setTag(holder);
        } else {
            holder = (RadioCategoryViewHolder) convertView.getTag();
        }
        holder.mCateText.setText((CharSequence) ((Map) this.mList.get(position)).get("name"));
        // Both branches set the color and the icon visibility, because a recycled row may come
        // from the selected position.
        if (this.mSelectedPosition == position) {
            holder.mCateText.setTextColor(this.mCtx.getResources().getColor(R.color.kw_common_cl_yellow));
            holder.mSelectedImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mSelectedImageView.setVisibility(View.INVISIBLE);
            holder.mCateText.setTextColor(this.mCtx.getResources().getColor(R.color.kw_common_cl_white));
        }
        // Rows share the parent's height evenly
        int byCategoryCount = 9;
        // Falling back to 9 keeps the division below from dividing by zero; for example, a 900 px
        // parent with 6 categories gives rows 150 px high.
        if (this.mList.size() != 0) {
            byCategoryCount = this.mList.size();
        }
        // -1 is MATCH_PARENT for the width. The height is 0 until the parent has been laid out, so
        // rows built before then are 0 high.
        convertView.setLayoutParams(new AbsListView.LayoutParams(-1, parent.getHeight() / byCategoryCount));
        return convertView;
    }

    /**
     * Only records the position; the caller must call notifyDataSetChanged for the highlight to
     * move.
     */
    public void setSelectedItem(int position) {
        this.mSelectedPosition = position;
    }
}
