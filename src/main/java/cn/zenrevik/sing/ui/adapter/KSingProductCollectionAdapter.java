/*
 * Lists collected productions, each row showing a cover image, a title and an author name, with a
 * divider under every row but the last. The adapter works directly on the list passed to its
 * constructor, and getCollectionList hands back that same list. Each add or remove changes that
 * list in place and then calls notifyDataSetChanged so the list view redraws. Rows are recycled
 * through a ViewHolder stored as the row's tag.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingProduction;

import java.util.Iterator;
import java.util.List;

public class KSingProductCollectionAdapter extends BaseAdapter {

    private List<KSingProduction> mProductionList;
    private Context mContext;
    private ImageLoader mImageLoader;

    /**
     * The image loader is supplied by the caller rather than created here, so rows share the
     * caller's loading setup.
     */
    public KSingProductCollectionAdapter(Context context, ImageLoader imageloader, List<KSingProduction> productions) {
        this.mContext = context;
        this.mImageLoader = imageloader;
        this.mProductionList = productions;
    }

    public void addCollection(KSingProduction production) {
        // With no list nothing is added and no redraw is requested.
        if (mProductionList != null) {
            this.mProductionList.add(production);
            notifyDataSetChanged();
        }
    }

    public List<KSingProduction> getCollectionList() {
        return mProductionList;
    }

    public int getCount() {
        return this.mProductionList.size();
    }

    public Object getItem(int position) {
        return this.mProductionList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated and its holder attached as the tag only when there is no recycled row;
     * otherwise the holder is read back from the tag.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.ksing_item_product_collection, parent, false);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.build((KSingProduction) this.mProductionList.get(position));
        // The divider is set in both branches because a recycled row may come from a different
        // position; with 5 items only position 4 hides it.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void removeCollection(int pos) {
        // Out-of-range positions, negatives included, are ignored with no redraw.
        if (pos >= 0 && pos < this.mProductionList.size()) {
            this.mProductionList.remove(pos);
            notifyDataSetChanged();
        }
    }

    /**
     * Matches by work id (getWid) rather than by object, and removes only the first match.
     */
    public void removeCollection(KSingProduction production) {
        if (this.mProductionList != null && this.mProductionList.size() != 0) {
            Iterator iterator = this.mProductionList.iterator();
            while (iterator.hasNext()) {
                if (((KSingProduction) iterator.next()).getWid() == production.getWid()) {
                    iterator.remove();
                    break;
                }
            }
            // A redraw is requested even when no entry matched.
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        View divider;
        ImageView face;
        TextView productName;
        TextView authorName;

        ViewHolder() {
        }

        /**
         * Binds one production to the row's views; initView must have run first so the views are
         * set.
         */
        public void build(KSingProduction production) {
            KSingProductCollectionAdapter.this.mImageLoader.displayImage(production.getWorkPic(), this.face, DisplayOptions.createListImageOptions(R.drawable.square_default_pic));
            this.productName.setText(production.getTitle());
            this.authorName.setText(production.getUname());
        }

        public void initView(View rootView) {
            this.face = (ImageView) rootView.findViewById(R.id.face);
            this.productName = (TextView) rootView.findViewById(R.id.product_name);
            this.authorName = (TextView) rootView.findViewById(R.id.author_name);
            this.divider = rootView.findViewById(R.id.divider);
        }
    }
}
