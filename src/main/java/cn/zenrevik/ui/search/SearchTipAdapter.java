/*
 * Fills search suggestion rows with the relWord of each SearchTipItem, reusing recycled row views.
 */
package cn.zenrevik.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.search.SearchDefine.SearchTipItem;

/**
 * 搜索提示适配器
 */
public class SearchTipAdapter extends SearchListAdapter {

	public SearchTipAdapter(Context context) {
		super(context);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_main_tip_list_item,
					null);
		}
		TextView text = (TextView) convertView
				.findViewById(R.id.search_main_tip_list_item_text);
		// Out-of-range positions and null items get empty text, so a recycled row never keeps old
		// text.
		if (position < getCount()) {
			SearchTipItem tipItem = (SearchTipItem) dataList.get(position);
			if (tipItem != null) {
				String word = tipItem.relWord;
				text.setText(word);
			} else {
				text.setText("");
			}
		} else {
			text.setText("");
		}
		return convertView;
	}
}
