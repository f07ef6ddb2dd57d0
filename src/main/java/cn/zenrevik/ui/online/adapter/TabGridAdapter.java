/*
 * Shows tab titles as grid cells, highlights the focused tab, and folds lists longer than COUNT
 * down to COUNT cells, where the last cell toggles expansion. The constructor picks the state.
 * NORMAL is used for COUNT or fewer items; otherwise EXPAND is used when the focused tab would be
 * hidden in the contracted view, and CONTRACT is used when it would not. In the last two states an
 * empty OnlineTabItem is appended to the caller's list to act as the toggle cell. getCount,
 * getView and optCount all switch on that state, and setFocus only changes which cell is
 * highlighted on the next redraw.
 */
package cn.zenrevik.ui.online.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.OnlineTabItem;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.live0.player.R;

import java.util.ArrayList;
import java.util.List;

public  class TabGridAdapter extends BaseAdapter {
	public  enum GridViewState{
		NORMAL,
		EXPAND,
		CONTRACT;
	}
	public static final int COUNT = 3;
	/**
	 * The list passed in by the caller, not a copy, so the appended toggle item also appears in
	 * that caller's list.
	 */
	List mList = new ArrayList<OnlineTabItem>();
	private LayoutInflater mInflater;
	private long focusTab;
	private  GridViewState state;
	private TextView mText;
	
	public TabGridAdapter(List list,LayoutInflater inflater,long focusTab_){
		mList= list;
		mInflater=inflater;
		focusTab = focusTab_;
		// Example: five tabs with focus on the fourth tab's id: isExpand is true, so the state is
		// EXPAND, and the list grows to six items with the toggle last.
		if(mList.size() <= COUNT){
			state=GridViewState.NORMAL;
		}else{
			if(isExpand()){
				state=GridViewState.EXPAND;
			}else{
				state=GridViewState.CONTRACT;
			}
			//追加一个空的OnlineTabItem，作为“更多/收起”项
			mList.add(new OnlineTabItem());
		}
	}
	
	/**
	 * A focus of 0 always selects position 0. Otherwise a cell is selected only when its item id
	 * is non-zero and equals the focus.
	 */
	private boolean isSelected(int position){
		// A focus of 0 means the first tab (SearchSetBase.focusIndex).
		if (this.focusTab == 0 && position == 0)
			return true;
		
		OnlineTabItem curItem = (OnlineTabItem) getItem(position);
		if (null == curItem) {
			return false;
		}
		if (curItem.getItemId() == 0) {
			return false;
		}
		if (this.focusTab == curItem.getItemId()) {
			return true;
		}
		return false;
	}
	
	@Override
	public int getCount() {
		return getCurrentCount();
	}
	
	/**
	 * CONTRACT always reports COUNT (three) cells; EXPAND and NORMAL report the full list,
	 * including any toggle item.
	 */
	public int getCurrentCount(){
		int count=mList.size();
		switch(state){
		case CONTRACT:
			count=COUNT;
			break;
		case EXPAND:
		case NORMAL:
			break;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if(mList!=null){
			// An out-of-range position throws from List.get rather than returning null.
			return (OnlineTabItem)mList.get(position);
			}
		return null;
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public  GridViewState getState(){
		return state;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			AppLogger.logFatal("SingleViewAdapter", "TabGridAdapter [getView] is " + "null " + position);
			convertView = mInflater.inflate(R.layout.search_result_tab_grid_item, null);
			// mText only holds the TextView of the cell being bound at the moment; the tag keeps
			// each cell's own TextView.
			mText = (TextView) convertView.findViewById(R.id.search_result_tab_grid_name);
			convertView.setTag(mText);
		} else {
			AppLogger.logWarn("SingleViewAdapter", "TabGridAdapter [getView] convertView " + position);
			mText = (TextView) convertView.getTag();
		}
		
		boolean isTabSelected = isSelected(position);
		if (isTabSelected) {
			convertView.setBackgroundResource(R.drawable.bg_list_item_round_pressed);
		} else {
			convertView.setBackgroundResource(R.drawable.bg_list_item_round);
		}
		
		OnlineTabItem item=(OnlineTabItem)getItem(position);
		switch(state){
		case NORMAL:
			mText.setText(item.getTitle());
			break;
		case EXPAND:
			if(position==mList.size()-1){
				mText.setText("<<收起");
			}else{
				mText.setText(item.getTitle());
			}
			break;
		case CONTRACT:
			// In CONTRACT, the third cell shows the "more" label instead of the third tab's title.
			if(position==COUNT-1){
				mText.setText(">>更多");
			}else{
				mText.setText(item.getTitle());
			}
			break;
		}
		return convertView;
	}
	
	/**
	 * The contracted view shows titles only at positions 0 and 1, so it expands when the focus is
	 * non-zero and matches neither of them. With fewer than two items it returns false.
	 */
	public boolean isExpand() {
		if (mList.size() >= 2) {
			OnlineTabItem firstItem = (OnlineTabItem) getItem(0);
			OnlineTabItem secondItem = (OnlineTabItem) getItem(1);
			if (null != firstItem && null != secondItem) {
				if (focusTab != 0l && focusTab != firstItem.getItemId() && focusTab != secondItem.getItemId()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Switches between EXPAND and CONTRACT and notifies the grid; NORMAL has no toggle cell, so
	 * nothing changes.
	 */
	public  void optCount(){
		switch(state){
		case NORMAL:
			break;
		case EXPAND:
			state=GridViewState.CONTRACT;
			notifyDataSetChanged();
			break;
		case CONTRACT:
			state=GridViewState.EXPAND;
			notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * Only stores the id; the caller must notify a data change before the new highlight appears.
	 */
	public void setFocus (long focusTab_) { 
		focusTab = focusTab_;
	}

}
