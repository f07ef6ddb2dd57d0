/*
 * Renders the search-history list, one text row per entry of the inherited dataList.
 */
package cn.zenrevik.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;

/* 
 *搜索历史列表适配器
 */
public class HistoryAdapter extends SearchListAdapter {


	public HistoryAdapter(Context context) {
		super(context);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when a row is recycled and inflates only when none is given. Each
		// dataList entry must be a String for the cast to succeed.
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.search_main_history_list_item, null);
		}
		TextView tv = (TextView) view.findViewById(R.id.search_main_history_list_item_text);
		tv.setText((String) dataList.get(position));
		return view;
	}

}
