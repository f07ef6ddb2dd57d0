/*
 * Renders one hot productions section row as a four-column grid fed by a HotProductionAdapter. The
 * first getView for a row inflates the layout and builds the inner adapter over the section's info
 * list. Later calls on a recycled view fetch the HotProsSectionHolder from the tag, hand the inner
 * adapter the current list and notify it.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.section.KSingPlayHotProsSection;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;

public class HotProsSectionAdapter extends SectionItem {
	public HotProsSectionAdapter(KSingPlayHotProsSection section, int index,
			BaseSectionAdapter baseSectionAdapter) {
		super(section, index, baseSectionAdapter);
	}

	private View createView(View convertView, ViewGroup parent, HotProsSectionHolder holder, int position) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.ksing_square_play_hot, parent, false);
		holder.grid = (GridView)view.findViewById(R.id.ksing_online_square);
		holder.grid.setNumColumns(4);
		holder.adapter = new HotProductionAdapter(this, ((KSingPlayHotProsSection) getItem(position)).getKSingInfos(), getImageLoader(), LayoutInflater.from(getContext()));
		holder.grid.setAdapter(holder.adapter);
		view.setTag(holder);


		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		HotProsSectionHolder holder = null;
		if (view == null) {
			holder = new HotProsSectionHolder();
			view = createView(view, parent, holder, position);
		} else {
			holder = (HotProsSectionHolder) view.getTag();
			holder.adapter.setItems(((KSingPlayHotProsSection) getItem(position)).getKSingInfos());
			holder.adapter.notifyDataSetChanged();
		}

		// Set on every bind, new or recycled, so each grid sends its taps to
		// HotProsItemClickListener.
		holder.grid.setOnItemClickListener(itemClickListener);

		return view;
	}

	/**
	 * Built once per section adapter and shared by every grid it binds.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new HotProsItemClickListener(this);
}
