/*
 * Cell tag keeping a grid cell's views and the ShowItem last bound to it, public for code holding
 * the cell, plus its creating adapter.
 */
package cn.zenrevik.ui.show.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.mod.show.ShowItem;
import cn.zenrevik.ui.common.SquareImageView;

public class ShowGridViewHolder {
	public ShowItem item;
	SquareImageView imgView;
	TextView name;
	TextView count;
	SquareImageView tag;
	ImageView logo;
	final ShowGridViewAdapter adapter;
	public ShowGridViewHolder(ShowGridViewAdapter adp){
		adapter = adp;
	}

}
