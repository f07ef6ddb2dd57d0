/*
 * Renders each MusicList in the adapter's list as a row with its display name and song count,
 * adding the folder path for lists of type LIST_LOCAL_PATH.
 */
package cn.zenrevik.ui.mine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.live0.player.R;

/**
 * 普通歌单列表。
 */
public class SimpleListAdapter extends ArrayListAdapter {

	public SimpleListAdapter(Activity context) {
        super(context);
    }
	
	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		if (view == null) {
			view = mContext.getLayoutInflater().inflate(R.layout.list_item_musiclist, null);
			vh = new ViewHolder();
			vh.nameText = (TextView) view.findViewById(R.id.local_list_name);
			vh.countText = (TextView) view.findViewById(R.id.local_list_count);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		
		// The item is cast to MusicList, so the underlying list must hold only MusicList objects.
		MusicList list = (MusicList) mList.get(position);

		vh.nameText.setText(list.getShowName());
		StringBuilder sb = new StringBuilder();
		// A local-path list of 12 songs shows as 12首 followed by a space and its path; any other
		// type shows just 12首.
		if (list.getType() == ListType.LIST_LOCAL_PATH) {
			sb.append(list.size()).append("首 ").append(list.getListPath());
		} else {
			sb.append(list.size()).append("首");
		}
		vh.countText.setText(sb.toString());
		
		return view;
	}

	static class ViewHolder {
		TextView nameText;

		TextView countText;
	}
}
