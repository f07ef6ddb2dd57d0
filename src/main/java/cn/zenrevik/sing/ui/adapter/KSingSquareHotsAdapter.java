/*
 * Shows a section of hot productions as a four-column grid of cover images. getView makes or
 * reuses a row through a ViewHolder tag. On reuse it points the nested grid adapter at the current
 * section's production list and notifies it, and on every call it attaches the item click
 * listener. A tapped cell is looked up in the section list. That whole list, together with the
 * tapped production, is passed to SingUtils.showWifiLimitForList with the request task's context.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.bean.base.KSingInfo;
import cn.zenrevik.sing.bean.section.KSingPlayHotProsSection;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.util.SingUtils;

import java.util.List;

public class KSingSquareHotsAdapter extends SectionItem {

    /**
     * Takes the section through getItem with the grid position and the production at that same
     * index. It passes the full list, so the called helper gets both the chosen item and its
     * neighbours.
     */
    private AdapterView.OnItemClickListener itemClcikListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            KSingProduction pro = (KSingProduction) ((KSingPlayHotProsSection) getItem(position)).getKSingInfos().get(position);
            SingUtils.showWifiLimitForList(((KSingPlayHotProsSection) getItem(position)).getKSingInfos(), pro, ((KSingRequestTask) getAdapterState()).context);
        }
    };

    /**
     * There is no style here; every row uses the same four-column layout.
     */
    public KSingSquareHotsAdapter(KSingPlayHotProsSection baseInfo, int position, BaseSectionAdapter parent) {
        super(baseInfo, position, parent);
    }

    /**
     * Inflates the hot-production layout without attaching it and fixes the grid at four columns.
     * It binds a new grid adapter to the section's list at this position and stores the holder as
     * the tag for reuse.
     */
    private View inflaterNewView(View converterView, ViewGroup parent, ViewHolder holder, int position) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ksing_square_play_hot, parent, false);
        holder.gridView = (GridView) view.findViewById(R.id.ksing_online_square);
        holder.gridView.setNumColumns(4);
        holder.adapter = new TagSquareItemAdapter(((KSingPlayHotProsSection) getItem(position)).getKSingInfos(), this.getImageLoader(),
                LayoutInflater.from(getContext()));
        holder.gridView.setAdapter(holder.adapter);
        view.setTag(holder);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflaterNewView(convertView, parent, holder, position);
        } else {
            // A recycled row may hold another section's grid data. The adapter is repointed and
            // notified before the row is returned.
            holder = (ViewHolder) convertView.getTag();
            holder.adapter.setInfos(((KSingPlayHotProsSection) getItem(position)).getKSingInfos());
            holder.adapter.notifyDataSetChanged();
            view = convertView;
        }
        // Set for new and recycled rows alike, so every row's grid answers taps.
        holder.gridView.setOnItemClickListener(itemClcikListener);
        return view;
    }

    private final static class ViewHolder {
        public GridView gridView;
        public TagSquareItemAdapter adapter;
    }

    private final class TagSquareItemAdapter extends BaseAdapter {

        private List<KSingProduction> panContents;
        private ImageLoader loader;
        private LayoutInflater inflater;
        /**
         * Shared field that each getView call overwrites; it is only meaningful within that call.
         */
        private TagSquareItemHolder holder;

        public TagSquareItemAdapter(List<KSingProduction> panContents, ImageLoader imageLoader, LayoutInflater inflater) {
            super();
            this.loader = imageLoader;
            this.inflater = inflater;
            this.panContents = panContents;
        }

        private View inflaterNewView(ViewGroup parent, TagSquareItemHolder holder) {
            View view = inflater.inflate(R.layout.ksing_square_item, parent, false);
            holder.imageView = (ImageView) view.findViewById(R.id.square_middle_img);
            holder.textView = (TextView) view.findViewById(R.id.square_left_desc);
            // The description text is hidden once at inflation and nothing makes it visible again.
            // The title set in getView is therefore stored but not shown.
            holder.textView.setVisibility(View.GONE);
            view.setTag(holder);
            return view;
        }

        @Override
        public int getCount() {
            // Assumes panContents is non-null; the count is simply the list size.
            return panContents.size();
        }

        @Override
        public KSingInfo getItem(int position) {
            return panContents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView == null) {
                holder = new TagSquareItemHolder();
                view = inflaterNewView(parent, holder);
            } else {
                holder = (TagSquareItemHolder) convertView.getTag();
                view = convertView;
            }
            // Each entry is cast to KSingProduction. The cover loads from getPic with the square
            // default drawable as placeholder.
            KSingProduction pan = (KSingProduction) getItem(position);
            DisplayOptions opts = DisplayOptions.createListImageOptions(R.drawable.square_default_pic);
            loader.displayImage(pan.getPic(), holder.imageView, opts);
            holder.textView.setText(pan.getTitle());
            return view;
        }

        /**
         * Swaps only the list reference. The caller notifies the adapter afterwards.
         */
        public void setInfos(List<KSingProduction> infos) {
            this.panContents = infos;
        }
    }

    private final static class TagSquareItemHolder {
        public ImageView imageView;
        public TextView textView;
    }
}
