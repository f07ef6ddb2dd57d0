/*
 * Supplies the cells of a hot productions grid, one per KSingProduction in the list, binding each
 * cover picture and title. Each cell view carries a HotProductionHolder as its tag for reuse.
 * HotProsSectionAdapter replaces the list through setItems before notifying. The title is set on
 * every bind but hidden at creation, so each cell shows its cover alone.
 */
package cn.zenrevik.sing.ui.adapter;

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
import cn.zenrevik.sing.bean.base.KSingInfo;

import java.util.List;

final class HotProductionAdapter extends BaseAdapter {

	final HotProsSectionAdapter parent;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	/**
	 * Refers only to the holder of the most recently bound cell.
	 */
	private HotProductionHolder holder;

	private List items;

	public HotProductionAdapter(HotProsSectionAdapter _parent, List items,
			ImageLoader imageLoader, LayoutInflater inflater2) {
		this.parent = _parent;
		this.imageLoader = imageLoader;
		this.inflater = inflater2;
		this.items = items;
	}

	private View createView(ViewGroup parent, HotProductionHolder holder) {
		View view = inflater.inflate(R.layout.ksing_square_item, parent, false);
		holder.cover = (ImageView) view.findViewById(R.id.square_middle_img);
		holder.desc = (TextView) view.findViewById(R.id.square_left_desc);
		holder.desc.setVisibility(View.GONE);
		view.setTag(holder);

		return view;
	}

	public KSingInfo getInfo(int position) {
		return (KSingInfo) items.get(position);
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// No null check here, so setItems must always be given a non-null list before the grid
		// asks for the count.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			holder = new HotProductionHolder();
			view = createView(parent, holder);
		} else {
			holder = (HotProductionHolder) view.getTag();
		}

		// Every entry is cast to KSingProduction, so the list must hold only productions.
		KSingProduction production = (KSingProduction) getInfo(position);
		DisplayOptions options = DisplayOptions
				.create(R.drawable.square_default_pic);
		imageLoader.displayImage(production.getPic(), holder.cover, options);
		holder.desc.setText(production.getTitle());

		return view;

	}
}
