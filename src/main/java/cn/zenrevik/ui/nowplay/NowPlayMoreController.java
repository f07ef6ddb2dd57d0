/*
 * Splits a menu item list into pages of grid views. A list with fewer than nine items gives one
 * page holding all of them; a longer one is cut into consecutive slices of eight, and each slice
 * is inflated into its own GridView. Pages are built once in the constructor and returned by
 * getViews.
 */
package cn.zenrevik.ui.nowplay;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.zenrevik.base.uilib.MenuGridAdapter;
import cn.zenrevik.live0.player.R;

import java.util.ArrayList;
import java.util.List;

public class NowPlayMoreController {
	private List mViews = new ArrayList();
	private AdapterView.OnItemClickListener listener;
	private Activity mActivity;
	
	public NowPlayMoreController(Activity activity, List list, AdapterView.OnItemClickListener lsn) {
		this.listener = lsn;
		this.mActivity = activity;
		handleData(list);
	}

	private View createView(List lists) {
		View view = View.inflate(mActivity, R.layout.sub_fragment_nowplay_menu, null);
        GridView gridView = (GridView) view.findViewById(R.id.lv_menu);
        // 禁止显示滚动条
        gridView.setVerticalScrollBarEnabled(false);      
        MenuGridAdapter adapter = new MenuGridAdapter(mActivity, lists);
        gridView.setAdapter(adapter);
        // Every page shares this listener, so the positions it receives are relative to that
        // page's slice.
        gridView.setOnItemClickListener(listener);
        
		return view;
	}
	
	private void handleData(List list) {
		if (list.size() < 9) {
			View view = createView(list);
			mViews.add(view);
		} else {
			// one page per eight items
			int item = 8;
			int count = list.size();
			// Example: 20 items give slices 0–8, 8–16 and 16–20, which are pages of 8, 8 and 4
			// items; 9 items give pages of 8 and 1.
			for (int i = 0; i < count; i = i + item) {
				int end;
				if(i + item > count) end = count;
				else end = i + item;
				// subList returns a view backed by the caller's list, not a copy.
				List subList = list.subList(i, end);
				View view = createView(subList);
				mViews.add(view);
			}		
		}
	}

	public List getViews() {
		return mViews;
	}
}
