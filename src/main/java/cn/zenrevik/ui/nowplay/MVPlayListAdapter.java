/*
 * Lists MVs by name and artist, highlighting the row at curPlayingIndex. Rows are recycled through
 * a tag-held ViewHolder, which reads the adapter's index when it colours each row.
 */
package cn.zenrevik.ui.nowplay;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.live0.player.R;

import java.util.List;

public class MVPlayListAdapter extends BaseAdapter {

    /**
     * Holds Music items. A null list reports zero rows and getItem returns null.
     */
    private List mvList;
    private LayoutInflater lf;
    int curPlayingIndex = 0;

    public MVPlayListAdapter(Context context, List mvList) {
        this.mvList = mvList;
        this.lf = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    public int getCount() {
        if (this.mvList != null) {
            return this.mvList.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        if (this.mvList == null || position >= this.mvList.size()) {
            return null;
        }
        return this.mvList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated only when there is no recycled view; otherwise the holder stored in
     * its tag is reused. The highlight state is set even when the item at that position is null.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.lf.inflate(R.layout.list_mvplaylist_item, null);
            holder = new ViewHolder(this);
            holder.imgLogo = convertView.findViewById(R.id.mvlist_img_selected);
            holder.tvName = (TextView) convertView.findViewById(R.id.mvlist_music_name);
            holder.tvArtist = (TextView) convertView.findViewById(R.id.mvlist_music_artist);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (this.mvList != null) {
            Music mv = (Music) this.mvList.get(position);
            holder.updateState(position);
            if (mv != null) {
                holder.tvName.setText(mv.name);
                holder.tvArtist.setText(mv.artist);
            }
        }
        return convertView;
    }

    /**
     * Redraws only when the index actually changes, so repeating the same index costs nothing.
     */
    public void updatePlayingItemIndex(int index) {
        if (index != this.curPlayingIndex) {
            this.curPlayingIndex = index;
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {

        final MVPlayListAdapter adapter;

        ViewHolder(MVPlayListAdapter adapter) {
            this.adapter = adapter;
        }

        View imgLogo;
        TextView tvName;
        TextView tvArtist;

        /**
         * The playing row shows the marker and yellow text. Other rows hide the marker with
         * INVISIBLE, which keeps their alignment, and use white text with a translucent artist
         * line.
         */
        public void updateState(int position) {
            if (position == this.adapter.curPlayingIndex) {
                this.imgLogo.setVisibility(View.VISIBLE);
                this.tvName.setTextColor(Color.parseColor("#ffcd2d"));
                this.tvArtist.setTextColor(Color.parseColor("#ffcd2d"));
                return;
            }
            this.imgLogo.setVisibility(View.INVISIBLE);
            this.tvName.setTextColor(Color.parseColor("#ffffff"));
            this.tvArtist.setTextColor(Color.parseColor("#99ffffff"));
        }
    }

    static class Unused {
    }
}
