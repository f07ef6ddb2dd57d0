/*
 * Backs a follow/fan list with a list of KSingFollowFan entries that callers can add to or remove
 * from, with the grid refreshed after each change. getView inflates ksing_user_follow_item for new
 * rows and lets FollowFanViewHolder find and fill the views. It also shows or hides the row
 * divider according to position.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingFollowFan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FollowFanAdapter extends BaseAdapter {

	private List fans;
	Context context;
	ImageLoader imageLoader;
	public FollowFanAdapter(Context context,
			ImageLoader imageLoader,List fans){
		this.context = context;
		this.imageLoader = imageLoader;
		this.fans = fans;
	}
	
	/**
	 * Creates the list lazily when none was given, so adding works before any data exists.
	 */
	public void addFan(KSingFollowFan fan) {
		if(fans==null) {
			fans = new ArrayList();
		}
		fans.add(fan);
		this.notifyDataSetChanged();
	}
	
	public void addFans(List list) {
		if(fans==null) {
			fans = new ArrayList();
		}
		fans.addAll(list);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Removes only the first entry whose uid equals the fan's uid, then stops scanning. With no
	 * list yet, it only creates an empty list and does not notify.
	 */
	public void removeFan(KSingFollowFan fan) {
		if(fans!=null) {
			Iterator iterator = fans.iterator();
			while(iterator.hasNext()) {
				KSingFollowFan item = (KSingFollowFan)iterator.next();
				if(item.getUid()==fan.getUid()) {
					iterator.remove();
					break;
				}
			}
			this.notifyDataSetChanged();
		} else {
			fans = new ArrayList();
		}
	}
	@Override
	public int getCount() {
		return fans.size();
	}

	@Override
	public Object getItem(int position) {
		return fans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FollowFanViewHolder holder;
		if(convertView==null) {
			// Passing parent with attach set to false lets the layout params apply without adding
			// the row yet.
			convertView = LayoutInflater.from(context).inflate(R.layout.ksing_user_follow_item, parent,false);
			holder = new FollowFanViewHolder(this);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		}else {
			holder = (FollowFanViewHolder)convertView.getTag();
		}
		
		holder.bindFan((KSingFollowFan)fans.get(position));
		// Only the last row hides its divider, e.g. position 4 when there are 5 fans; the else
		// branch restores the divider on recycled rows.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.GONE);
		}else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
