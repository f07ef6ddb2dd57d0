/*
 * Caches the views of one two-cell grid row, left and right alike, plus the right cell's container
 * that getView makes invisible when a row has only one production. ProductGridAdapter fills it
 * once per inflated row and keeps it as the row's tag.
 */
package cn.zenrevik.sing.ui.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.dynamicgrid.SquareLayout;
import cn.zenrevik.sing.ui.widget.RankView;

class ProductGridHolder {
	@SuppressWarnings("synthetic-access")
	final ProductGridAdapter adapter;
	ImageView leftCover;
	TextView leftPlayCount;
	TextView leftTitle;
	TextView leftUser;
	ImageView rightCover;
	TextView rightPlayCount;
	TextView rightTitle;
	TextView rightUser;
	SquareLayout leftSquare;
	SquareLayout rightSquare;
	RelativeLayout rightLayout;
	RankView leftRank;
	RankView rightRank;

	@SuppressWarnings("synthetic-access")
	ProductGridHolder(ProductGridAdapter adapter) {
		this.adapter = adapter;
	}
}
