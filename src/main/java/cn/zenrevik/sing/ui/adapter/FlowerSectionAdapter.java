/*
 * Renders one flower section row: a six-column grid of users fed by a FlowerUserAdapter, or an
 * empty text when the section's info list is null or empty. Views are reused through a
 * FlowerSectionHolder kept as the view tag. The inner adapter is built once per inflated view and
 * is handed the current list on reuse. The type field picks the empty text and whether tapping it
 * runs FlowerEmptyClickListener, and FlowerUserAdapter also reads it to decide on counts.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;

import java.util.List;

public class FlowerSectionAdapter extends SectionItem {
	/**
	 * Value 1 gives the flowers empty text with a tap action; any other value gives the listener
	 * empty text with none.
	 */
	int type;

	public FlowerSectionAdapter(int _type, KSingSection section, int index,
			BaseSectionAdapter baseSectionAdapter) {
		super(section, index, baseSectionAdapter);
        type = _type;
	}

	/**
	 * Inflates the layout, fills the holder and tags the view with it, so getView can fetch the
	 * holder on reuse; convertView is not read here.
	 */
	private View createView(View convertView, ViewGroup parent, FlowerSectionHolder holder, int position) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.ksing_square_play_flows, parent, false);
		holder.grid = (GridView)view.findViewById(R.id.ksing_online_square);
		holder.emptyView = (TextView)view.findViewById(R.id.ksing_info_empty);
		holder.grid.setNumColumns(6);
		holder.adapter = new FlowerUserAdapter(this, ((KSingSection) getItem(position)).getKSingInfos(), getImageLoader(), LayoutInflater.from(getContext()));
		holder.grid.setAdapter(holder.adapter);
		view.setTag(holder);


		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		FlowerSectionHolder holder = null;
		List kSingInfos = ((KSingSection) getItem(position)).getKSingInfos();
		if (view == null) {
			holder = new FlowerSectionHolder();
			view = createView(view, parent, holder, position);
		} else {
			holder = (FlowerSectionHolder) view.getTag();
			// A recycled row still holds the list of whatever section it showed before, so the new
			// list is set and the grid is told to redraw.
			holder.adapter.setUsers(kSingInfos);
			holder.adapter.notifyDataSetChanged();
		}

		if (kSingInfos != null && kSingInfos.size() > 0) {
			holder.emptyView.setVisibility(View.GONE);
			holder.grid.setVisibility(View.VISIBLE);
			holder.grid.setOnItemClickListener(itemClickListener);
		} else {
			holder.emptyView.setVisibility(View.VISIBLE);
			holder.grid.setVisibility(View.GONE);
			if (type == 1) {
				holder.emptyView.setText(R.string.ksing_nowplay_empty_flowers);
				holder.emptyView.setOnClickListener(emptyClickListener);
			}else {
				holder.emptyView.setText(R.string.ksing_nowplay_empty_listener);
				// Cleared so that a recycled row that was type 1 before does not keep its tap
				// action.
				holder.emptyView.setOnClickListener(null);
			}
		}

		return view;
	}

	private AdapterView.OnItemClickListener itemClickListener = new FlowerItemClickListener(this);
	private View.OnClickListener emptyClickListener = new FlowerEmptyClickListener(this);
}
