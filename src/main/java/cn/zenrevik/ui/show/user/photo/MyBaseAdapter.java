/*
 * A base grid adapter that holds an untyped item list and optional references to a pull-to-refresh
 * view and a list view for subclasses. Its count, item and view methods return empty defaults, so
 * a subclass must override them to show anything.
 */
package cn.zenrevik.ui.show.user.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyBaseAdapter extends BaseAdapter{
	protected PullToRefreshView pullToRefreshView = null;
	protected Context mContext;
	/**
	 * Shared by subclasses as their backing data.
	 */
	protected ArrayList alObjects = new ArrayList();
	protected AbsListView absListView;
	
	
	
	
	public AbsListView getAbsListView() {
		return absListView;
	}

	public void setAbsListView(AbsListView absListView) {
		this.absListView = absListView;
	}

	public PullToRefreshView getPullToRefreshView() {
		return pullToRefreshView;
	}
	
	public void setPullToRefreshView(PullToRefreshView pullToRefreshView) {
		this.pullToRefreshView = pullToRefreshView;
	}
	public ArrayList getAlObjects() {
		return alObjects;
	}
	/**
	 * Swaps in the caller's list without notifying, so the grid keeps its old display until it is
	 * refreshed.
	 */
	public void setAlObjects(ArrayList alObjects) {
		this.alObjects = alObjects;
	}
	@Override
	public int getCount() {
		return 0;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	
	/**
	 * Appends only non-null, non-empty lists. For example, setList(empty, true) changes nothing
	 * and sends no refresh, while setList(twoItems, false) adds 2 items silently.
	 */
	public void setList(List list ,boolean addHead ){
		if(null != list&& list.size()>0){
			this.alObjects.addAll(list);
			if(addHead){
			this.notifyDataSetChanged();
			}
		}
	}	
}
