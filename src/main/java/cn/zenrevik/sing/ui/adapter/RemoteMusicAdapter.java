/*
 * Builds each row of a sectioned name list. Each row shows the item's name, and at positions 0, 3,
 * 6 and 8 it shows a spacer view in place of the separator line. A click goes to
 * RemoteMusicClickListener, which carries the row's item.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingRomoteMusic;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;

/**
 * 歌手列表的Adapter
 */
public class RemoteMusicAdapter extends SectionItem {

	public RemoteMusicAdapter(KSingRomoteMusic data, int itemType, BaseSectionAdapter adapter) {
		super(data, itemType, adapter);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RemoteMusicViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.ksing_artist_list_item, parent, false);
			holder = new RemoteMusicViewHolder(this);
			holder.nameText = (TextView) convertView.findViewById(R.id.artist_list_name);
			holder.line = convertView.findViewById(R.id.line);
			holder.emptyView = convertView.findViewById(R.id.empty_view);
			convertView.setTag(holder);
		} else {
			holder = (RemoteMusicViewHolder) convertView.getTag();
		}
		KSingRomoteMusic romoteMusic = (KSingRomoteMusic) getItem(position);
		// Fixed positions, not data-driven: rows 0, 3, 6 and 8 show the spacer and hide the line,
		// every other row does the reverse, so a recycled row is always reset.
		if (position == 0 || position == 3 || position == 6 || position == 8) {
			holder.emptyView.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.GONE);
		} else {
			holder.emptyView.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);
		}
		holder.nameText.setText(romoteMusic.getName());
		// A new listener per bind, holding this row's item, replaces any left on a recycled row.
		convertView.setOnClickListener(new RemoteMusicClickListener(this, romoteMusic));
		return convertView;
	}
}
