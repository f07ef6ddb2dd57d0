/*
 * Backs a one-work-per-row list of productions and offers add, remove and update operations that
 * change the list it was given and then refresh the view. Rows are built through
 * CollectionViewHolder, which also reads this adapter's image loader, and the last row hides its
 * divider.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingProduction;

import java.util.Iterator;
import java.util.List;

/**
 * 作品列表的adapter
 */
public class ProductionCollectionAdapter extends BaseAdapter {

	/**
	 * Shared with the caller: getItems returns this same list and every edit acts on it.
	 */
	private List items;
	private Context context;
	/**
	 * Package-visible because CollectionViewHolder loads covers through it.
	 */
	ImageLoader imageLoader;

	public ProductionCollectionAdapter(Context context, ImageLoader itemImageId, List items) {
		this.context = context;
		this.imageLoader = itemImageId;
		this.items = items;
	}

	public List getItems() {
		return items;
	}
	
	/**
	 * 删除指定位置的作品
	 * 
	 * @param position
	 */
	public void removeAt(int position) {
		// Out-of-range positions are ignored without a refresh.
		if (position >= 0 && position < items.size()) {
			items.remove(position);
			notifyDataSetChanged();
		}
	}
	/**
	 * 删除指定的作品
	 * 
	 */
	public void removeProduction(KSingProduction production) {
		if (items == null || items.size() == 0) {
			return;
		}
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			KSingProduction prod = (KSingProduction) iter.next();
			// Matching is by wid; only the first match is removed, and the list refreshes even
			// when nothing matched.
			if (prod.getWid() == production.getWid()) {
				iter.remove();
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the production with the same wid by the updated one and refreshes; a production
	 * not in the list is ignored.
	 */
	public void updateItem(KSingProduction production) {
		if (items == null || production == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			// Stops at the first match, so only one entry is replaced and the refresh happens only
			// then.
			if (((KSingProduction) items.get(i)).getWid() == production.getWid()) {
				items.set(i, production);
				notifyDataSetChanged();
				return;
			}
		}
	}

	/**
	 * 添加作品
	 * 
	 */
	public void addProduction(KSingProduction production) {
		if (items == null) {
			return;
		}
		// Appended at the end; duplicates are not checked.
		items.add(production);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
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
		CollectionViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ksing_item_product_collection, parent, false);
			holder = new CollectionViewHolder(this);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CollectionViewHolder) convertView.getTag();
		}
		KSingProduction production = (KSingProduction) items.get(position);
		holder.bindData(production);
		// Only the last row hides its divider; the else branch restores it on a recycled row that
		// was last before.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

}
