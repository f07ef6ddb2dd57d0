/*
 * Supplies the cells of a square grid, one per KSingProduction in the list, each showing a cover
 * picture and a visible title. A SquareItemHolder is stored as each cell's tag so recycled views
 * skip the lookups. setItems replaces the list without notifying, so whoever calls it must call
 * notifyDataSetChanged afterwards.
 */
package cn.zenrevik.sing.ui.adapter;

import android.text.TextUtils;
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

import java.util.List;

final class SquareProductionAdapter extends BaseAdapter {

	final SquareAdapter parent;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	/**
	 * Refers only to the holder of the most recently bound cell.
	 */
	private SquareItemHolder holder;

	private List items;

	public SquareProductionAdapter(SquareAdapter _parent, List items,
			ImageLoader imageLoader, LayoutInflater inflater2) {
		parent = _parent;
		this.imageLoader = imageLoader;
		inflater = inflater2;
		this.items = items;
	}

	private View createView(ViewGroup parent, SquareItemHolder holder) {
		View view = inflater.inflate(R.layout.ksing_square_item, parent, false);
		holder.cover = (ImageView) view.findViewById(R.id.square_middle_img);
		holder.desc = (TextView) view.findViewById(R.id.square_left_desc);
		view.setTag(holder);

		return view;
	}

	public KSingProduction getProduction(int position) {
		return (KSingProduction) items.get(position);
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// The list must be non-null by the time the grid asks for the count.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getProduction(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			holder = new SquareItemHolder();
			view = createView(parent, holder);
		} else {
			holder = (SquareItemHolder) view.getTag();
		}

		KSingProduction production = getProduction(position);
		DisplayOptions options = DisplayOptions.create(R.drawable.square_default_pic);
		// Falls back to the work picture when pic is null or empty; for example, a pic of "" with
		// a work picture URL set loads the work picture.
		String url = TextUtils.isEmpty(production.getPic()) ? production.getWorkPic() : production.getPic();
		imageLoader.displayImage(url, holder.cover, options);
		holder.desc.setText(production.getTitle());

		return view;

	}
}
