/*
 * Shows a productions section as one row holding a three-column grid. A new row inflates the
 * layout, creates a SquareProductionAdapter over the section's info list and stores both in a
 * SquareGridHolder; a recycled row keeps its grid adapter and only swaps in the current section's
 * items. Grid clicks go to one shared SquareItemClickListener.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.section.KSingMainProSection;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;

/**
 * 广场productionGridAdapter
 */
public class SquareAdapter extends SectionItem {
	/**
	 * Created once per adapter and set on every grid it builds or reuses.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new SquareItemClickListener(
			this);

	public SquareAdapter(KSingMainProSection data, int itemType, BaseSectionAdapter adapter) {
		super(data, itemType, adapter);
	}

	/**
	 * The incoming result is replaced by a fresh inflation; the holder is filled here and set as
	 * the row's tag.
	 */
	private View inflateSquare(View result, ViewGroup parent,
			SquareGridHolder holder, int position) {
		result = LayoutInflater.from(getContext()).inflate(
				R.layout.ksing_square_main, parent, false);
		holder.grid = (GridView) result.findViewById(R.id.ksing_online_square);
		holder.grid.setNumColumns(3);
		KSingMainProSection pData = (KSingMainProSection) getItem(position);
		holder.adapter = new SquareProductionAdapter(this, pData.getKSingInfos(),
				getImageLoader(), LayoutInflater.from(getContext()));
		holder.grid.setAdapter(holder.adapter);
		result.setTag(holder);
		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SquareGridHolder holder;
		if (convertView == null) {
			holder = new SquareGridHolder();
			convertView = inflateSquare(convertView, parent, holder, position);
		} else {
			holder = (SquareGridHolder) convertView.getTag();
			SquareProductionAdapter gridAdapter = holder.adapter;
			KSingMainProSection pData = (KSingMainProSection) getItem(position);
			// Reusing the grid adapter avoids rebuilding it; notifyDataSetChanged makes the grid
			// redraw with the new items.
			gridAdapter.setItems(pData.getKSingInfos());
			gridAdapter.notifyDataSetChanged();
		}
		holder.grid.setOnItemClickListener(itemClickListener);

		return convertView;
	}

}
