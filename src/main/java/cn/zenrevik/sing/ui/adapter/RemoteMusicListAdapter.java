/*
 * Builds each row of a category list inside a sectioned list: a single name text reused through a
 * tagged holder, and a fresh click listener bound to the row's item on every getView.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingRomteMusicList;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;

/**
 * 
 * @file RemoteMusicListAdapter.java
 * @brief 类别列表的Adapter.
 */
public class RemoteMusicListAdapter extends SectionItem {

	public RemoteMusicListAdapter(KSingRomteMusicList data, int itemType, BaseSectionAdapter adapter) {
		super(data, itemType, adapter);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RemoteMusicListViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.ksing_textview_adpter, parent, false);
			holder = new RemoteMusicListViewHolder(this);
			holder.nameText = (TextView) convertView.findViewById(R.id.TvRomoteMusci);
			convertView.setTag(holder);
		} else {
			holder = (RemoteMusicListViewHolder) convertView.getTag();
		}
		// Fetched at the position from the section base and passed into the listener, so a click
		// acts on this row's item even after recycling.
		KSingRomteMusicList romteMusicitem = (KSingRomteMusicList) getItem(position);
		holder.nameText.setText(romteMusicitem.getName());
		// Replaces any listener left on a recycled row.
		convertView.setOnClickListener(new RemoteMusicListClickListener(this, romteMusicitem));
		return convertView;
	}
}
