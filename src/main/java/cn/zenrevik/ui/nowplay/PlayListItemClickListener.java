/*
 * Handles a tap on a play-list row by closing the panel, logging the click and playing the tapped
 * MV; tapping the row that is already playing does nothing.
 */
package cn.zenrevik.ui.nowplay;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.EventStatistics;

class PlayListItemClickListener implements AdapterView.OnItemClickListener {
	final MVFragment$ViewHolder holder;

	PlayListItemClickListener(MVFragment$ViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position != holder.fragment.curPlayingMvIndex) {
			holder.showPlayListPanel(false);
			EventStatistics.onMvPlayListItemClick(holder.fragment.getActivity());
			// The index is set before playNextMv so that a later completion advances from the
			// tapped row.
			holder.fragment.curPlayingMvIndex = position;
			holder.fragment.playNextMv((Music) holder.fragment.playListAdapter
					.getItem(position));
		}

	}
}
