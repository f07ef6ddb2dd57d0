/*
 * Shows a content view in a focusable popup dropped down below an anchor view. The list
 * constructors build a ListView of white text rows with left icons from PopMenuItems and pass it
 * to the content-view constructor. Each show call dismisses any earlier popup and creates a new
 * PopupWindow, so one menu shows at most one popup.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A drop-down list under a view: either of PopMenuItems (their ids go to the click listener) or
 * of a list view the caller built. show(anchor, contentView, width, height) shows any view.
 */
public class ActionMenu {
	private View contentView;
	private PopupWindow popup;

	public ActionMenu() {
	}

	public ActionMenu(Context context, View contentView) {
		this.contentView = contentView;
	}

	public ActionMenu(Context context, final List<PopMenuItem> items, AdapterView.OnItemClickListener listener) {
		this(context, buildList(context, items, listener));
	}

	public ActionMenu(android.support.v4.app.Fragment fragment, List<PopMenuItem> items,
			AdapterView.OnItemClickListener listener) {
		// The fragment's activity is the context, so the fragment must be attached when this runs.
		this(fragment.getActivity(), items, listener);
	}

	private static ListView buildList(final Context context, final List<PopMenuItem> items,
			AdapterView.OnItemClickListener listener) {
		ListView list = new ListView(context);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Returns the item's own id, so the click listener's id argument is the
				// PopMenuItem id rather than the position.
				return items.get(position).id;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused and fully reset (padding, text and icon), so no old
				// row's state shows through.
				TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
				int pad = DensityUtils.dip2px(context, 10);
				tv.setPadding(pad, pad, pad, pad);
				tv.setTextColor(Color.WHITE);
				PopMenuItem item = items.get(position);
				tv.setText(item.title);
				tv.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
				return tv;
			}
		});
		list.setOnItemClickListener(listener);
		return list;
	}

	public void show(View anchor) {
		// Needs a content view from a constructor or an earlier show; the popup matches the
		// anchor's width.
		show(anchor, contentView, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void show(View anchor, int width) {
		// width is in dp here and is converted to px with the anchor's density.
		show(anchor, contentView, DensityUtils.dip2px(anchor.getContext(), width), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Shows content under anchor in a popup of width x height px. */
	public void show(View anchor, View content, int width, int height) {
		dismiss();
		contentView = content;
		popup = new PopupWindow(content, width, height, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.argb(0xee, 0x20, 0x20, 0x20)));
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(anchor);
	}

	public void dismiss() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		// Cleared even when the popup was already hidden, so show always builds a new one.
		popup = null;
	}
}
