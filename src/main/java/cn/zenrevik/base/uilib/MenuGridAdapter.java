/*
 * Backs a grid with MenuItem objects, building each cell in code as a vertical LinearLayout with
 * an ImageView over a TextView and reusing recycled cells. Each position's id and enabled state
 * come from its item, so click handlers receive cmdId as the id.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.ui.nowplay.MenuItem;

import java.util.List;

/**
 * Cells of a menu grid: each MenuItem as its picture (a drawable named by imgResId, or
 * unableImgResId when disabled) over its title. Disabled items can't be picked.
 */
public class MenuGridAdapter extends BaseAdapter {
	private final Context context;
	private final List items;

	public MenuGridAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((MenuItem) items.get(position)).cmdId;
	}

	@Override
	public boolean isEnabled(int position) {
		return ((MenuItem) items.get(position)).isEnable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells were built by the branch below, so the cast holds and the image and title
		// sit at children 0 and 1.
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			int pad = DensityUtils.dip2px(context, 8);
			cell.setPadding(pad, pad, pad, pad);
			cell.addView(new ImageView(context));
			TextView title = new TextView(context);
			title.setTextColor(Color.WHITE);
			title.setGravity(Gravity.CENTER);
			cell.addView(title);
		}
		MenuItem item = (MenuItem) items.get(position);
		// The disabled picture is used only when the item is disabled and has one; otherwise
		// imgResId is kept.
		String image = item.isEnable || item.unableImgResId == null ? item.imgResId : item.unableImgResId;
		// An unknown or null name yields 0, which leaves the image empty.
		int resId = image == null ? 0 : context.getResources().getIdentifier(image, "drawable", context.getPackageName());
		((ImageView) cell.getChildAt(0)).setImageResource(resId);
		((TextView) cell.getChildAt(1)).setText(item.menuTitle);
		cell.setAlpha(item.isEnable ? 1.0f : 0.4f);
		return cell;
	}
}
