/*
 * Renders the menu section of a sectioned list as one row holding a grid. Each getView call reuses
 * or inflates the row, then builds a fresh MenuGridAdapter from the section's info list and sets
 * it on the grid, so the grid shows the current section data on every bind.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.section.KSingMenuSection;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;

import java.util.List;

public class MainMenuAdapter extends SectionItem {

	public MainMenuAdapter(KSingMenuSection data, int itemType, BaseSectionAdapter adapter) {
		super(data, itemType, adapter);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MainMenuViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			// Inflated with no parent, so layout params from the layout file's root are not
			// applied.
			convertView = inflater.inflate(R.layout.ksing_song_main_menu, null);
			holder = new MainMenuViewHolder(this);
			holder.gridView = (GridView) convertView.findViewById(R.id.ksing_song_gridview);
			convertView.setTag(holder);
		} else {
			holder = (MainMenuViewHolder) convertView.getTag();
		}
		List menuList = ((KSingMenuSection) data).getKSingInfos();
		convertView.setTag(holder);
		// Created anew on every bind rather than kept in the holder.
		MenuGridAdapter adapter = new MenuGridAdapter(getContext());
		adapter.setMenus(menuList);
		holder.gridView.setAdapter(adapter);
		return convertView;
	}
}
