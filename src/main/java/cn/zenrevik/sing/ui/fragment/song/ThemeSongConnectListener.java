/*
 * Deferred action that opens the subject detail page for the theme song in a tapped row, passing
 * its id, name, image and info.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.view.View;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingThemeSongList;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;

class ThemeSongConnectListener implements OnClickConnectListener {
	final SubjectItemClickListener itemListener;
	final View view;

	ThemeSongConnectListener(SubjectItemClickListener itemListener, View view) {
		this.itemListener = itemListener;
		this.view = view;
	}

	@Override
	public void onClickConnect() {

		// The row view must carry an Integer under tag_list_item_position; a missing tag fails on
		// unboxing.
		int position = (Integer) this.view.getTag(R.id.tag_list_item_position);
		// position indexes the fragment's adapter at call time, so the item there must still be a
		// KSingThemeSongList.
		KSingThemeSongList themeSong = (KSingThemeSongList) itemListener.fragment.adapter.getItem(position);
		KSingNavigator.showSubjectDetail(itemListener.fragment
				.getPageSourceCode(), themeSong.getId(), themeSong.getName(),
				themeSong.getImageUrl(), themeSong.getInfo());
	}

}
