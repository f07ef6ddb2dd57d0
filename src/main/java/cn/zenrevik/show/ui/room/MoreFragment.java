/*
 * Shows a list of three fixed labels and, on a tap, jumps through XCJumperUtils to the page at
 * that row: fans rank, guards, or becoming a guard.
 */
package cn.zenrevik.show.ui.room;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.ui.utils.XCJumperUtils;

/**
 * The room's "more" tab: the room pages without a button of their own (fans rank, guards,
 * becoming a guard).
 */
public class MoreFragment extends Fragment {
	/**
	 * The array order is the position order onItemClick checks, so an entry that is moved or added
	 * here needs its branch changed to match.
	 */
	private static final String[] ENTRIES = { "粉丝榜", "守护", "开通守护" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		list.setBackgroundColor(getResources().getColor(R.color.show_room_list_bg)); // the audience tab's light list page
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ENTRIES));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions past the last branch do nothing.
				if (position == 0) {
					XCJumperUtils.jumpToFansFragment();
				} else if (position == 1) {
					XCJumperUtils.jumpToDefendFragment();
				} else if (position == 2) {
					XCJumperUtils.jumpToDredgeDefendFragment();
				}
			}
		});
		return list;
	}
}
