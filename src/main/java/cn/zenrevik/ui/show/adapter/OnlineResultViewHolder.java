/*
 * Row tag for the online list: the row's views plus the position and singer id last bound, read by
 * the cancel listener.
 */
package cn.zenrevik.ui.show.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.uilib.KwImageView;

class OnlineResultViewHolder {
	public KwImageView icon = null;

	public ImageView singerlvl = null;
	public ImageView richlvl = null;
	public TextView nickname = null;
	public TextView tm = null;
	TextView tv_cancal;
	int position;
	String singerId;
}
