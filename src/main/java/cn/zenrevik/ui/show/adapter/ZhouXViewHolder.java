/*
 * Caches the rank text and gift image views of one ranking cell.
 */
package cn.zenrevik.ui.show.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ZhouXViewHolder{
	/*
	 * 周星排名
	 */
	TextView tvIndexItemValue;
	/*
	 * 图片
	 */
	ImageView ivIndexItemimg;
}
