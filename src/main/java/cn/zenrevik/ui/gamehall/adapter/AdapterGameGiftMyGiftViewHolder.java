/*
 * Holds the views of one gift row, found once when the row is inflated and kept in its tag so
 * getView can rebind recycled rows without lookups; owner is the adapter that created it.
 */
package cn.zenrevik.ui.gamehall.adapter;

import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.image.RecyclingImageView;

class AdapterGameGiftMyGiftViewHolder{
	public RecyclingImageView imgGameIcon;
	public TextView textGiftName;
	public TextView textGiftHot;
	public TextView textGiftDesc;
	public TextView textGiftLeft;
	public TextView textGiftPeroid;
	public TextView textGiftCode;
	public TextView btnCopyCode;
	public TextView btnDelGift;
	public View layoutGiftDesc;
	public View layoutGiftHead;
	final AdapterGameGiftMyGift owner;
	
	AdapterGameGiftMyGiftViewHolder(AdapterGameGiftMyGift adapter) {
		super();
		owner = adapter;
	}
	
}
