/*
 * Row tag holding a fan row's avatar, level badges and nickname, filled once at inflation,
 * together with the adapter that created it.
 */
package cn.zenrevik.ui.show.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.uilib.KwImageView;

public class MyFansViewHolder {
	public KwImageView icon = null;

	public ImageView singerlvl = null;
	public ImageView richlvl = null;
	public TextView nickname = null;
	final MyFansAdapter adapter;
	protected MyFansViewHolder(MyFansAdapter adp){
		this.adapter =adp;
	}

}
