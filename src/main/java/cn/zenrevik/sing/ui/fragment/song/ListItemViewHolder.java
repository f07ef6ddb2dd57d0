/*
 * Row views cached in the view tag by RemoteMusicListAdapter.getView, so recycled rows skip
 * findViewById.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ListItemViewHolder {
	public ImageView cover;
	public TextView title;
	public LinearLayout headerParent;
	public TextView headerText;
	public View divider;
}
