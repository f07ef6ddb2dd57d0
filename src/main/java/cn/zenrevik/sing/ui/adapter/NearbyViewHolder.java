/*
 * Holds the views of one two-work row in the nearby list, a left set and a right set, so recycled
 * rows are refilled without new lookups.
 */
package cn.zenrevik.sing.ui.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.dynamicgrid.SquareLayout;

class NearbyViewHolder {

	final NearbyProductionAdapter owner;
	ImageView leftImage;
	TextView leftPlayCount;
	TextView leftDistance;
	TextView leftProductName;
	TextView leftUserName;
	ImageView rightImage;
	TextView rightPlayCount;
	TextView rightDistance;
	TextView rightProductName;
	TextView rightUserName;
	SquareLayout leftSquare;
	SquareLayout rightSquare;

	/**
	 * Container of the right half, hidden when the row has no right work.
	 */
	RelativeLayout rightLayout;

	NearbyViewHolder(NearbyProductionAdapter owner) {
		this.owner = owner;
	}
}
