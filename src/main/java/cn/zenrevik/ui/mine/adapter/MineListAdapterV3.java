/*
 * Holds a list of SingleViewAdapterV3 instances that subclasses fill through addAdapter and
 * clearAdapters. Row view types come from the adapter stored at the row's index, and the view type
 * count is fixed at the number of OnlineSectionType values.
 */
package cn.zenrevik.ui.mine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;
import cn.zenrevik.ui.online.adapter.SingleViewAdapterV3;

import java.util.ArrayList;
import java.util.List;

public class MineListAdapterV3 extends ArrayListAdapter{
	private List mAdapters = new ArrayList();
	
	public MineListAdapterV3(Activity activity){
		super(activity);
	}
	
	protected final void addAdapter(SingleViewAdapterV3 adapter){
		mAdapters.add(adapter);
	}
	
	protected final void clearAdapters(){
		mAdapters.clear();
	}
	
	@Override
	public final int getItemViewType(int position){
		// With no adapters registered, every row reports type 0.
		return (mAdapters.size() <= 0 ? 0:
			((SingleViewAdapterV3)mAdapters.get(position)).getItemViewType(position));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		return null;
	}
	
	@Override
	public final int getViewTypeCount(){
		return OnlineSectionType.values().length;
	}
}
