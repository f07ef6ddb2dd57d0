/*
 * Wraps a single PopupWindow that several display paths replace or reuse. The Activity constructor
 * pairs with setItems, setWidth, setArrow and show, which build a vertical column of text entries
 * and report touches to an XCPopupMenuListener. The Fragment constructor builds an XCMenuAdapter,
 * which showMenu places in an inflated ListView and whose selection getSelItemID and setSelItemID
 * read and write. showDropDown and showPopUp display any view the caller supplies. Every path
 * stores into popupWindow, so a later call dismisses or reuses whatever an earlier one created.
 */
package cn.zenrevik.show.ui.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.live0.player.R;

import java.util.List;

public class XCPopupMenu {

	private PopupWindow popupWindow;
	private XCMenuAdapter adapter;
	private Fragment fragment;
	private AdapterView.OnItemClickListener listener;

	public XCPopupMenu() {

	}

	/** The arrow sits at the right of the menu. */
	public static final int ALIGN_RIGHT = 1;
	/** The menu's right edge lines up with the anchor's right edge. */
	public static final int ALIGN_RIGHT_EDGE = 2;

	private Activity activity;
	private int width = LinearLayout.LayoutParams.WRAP_CONTENT;
	/**
	 * Empty by default, so calling show before setItems displays a window with no entries.
	 */
	private XCPopupMenuItem[] items = new XCPopupMenuItem[0];
	/**
	 * 0 means no background resource is applied to the entry column.
	 */
	private int arrowRes = 0;
	private XCPopupMenuListener menuListener;

	/** A menu of XCPopupMenuItem entries shown in activity; see setItems and show. */
	public XCPopupMenu(Activity activity) {
		this.activity = activity;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setItems(XCPopupMenuItem... items) {
		this.items = items;
	}

	/** The background of the menu, drawn with its arrow on the side given by align. */
	public void setArrow(int resId, int align) {
		this.arrowRes = resId;
	}

	public void setMenuListener(XCPopupMenuListener listener) {
		this.menuListener = listener;
	}

	/** Shows the entries below anchor; with ALIGN_RIGHT_EDGE the right edges line up. */
	public void show(View anchor, int align) {
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		if (arrowRes != 0) {
			content.setBackgroundResource(arrowRes);
		}
		int pad = DensityUtils.dipToPx(8);
		for (final XCPopupMenuItem item : items) {
			final TextView entry = new TextView(activity);
			entry.setText(item.title);
			entry.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
			entry.setCompoundDrawablePadding(pad);
			entry.setPadding(pad, pad, pad, pad);
			entry.setGravity(Gravity.CENTER_VERTICAL);
			// Returns true for every event, so entries consume touches even with no listener set;
			// without a listener nothing is pressed or reported.
			entry.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (menuListener != null) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							entry.setPressed(true);
						} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
							entry.setPressed(false);
							menuListener.onMenuItemLostFocus(item.id, v);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							entry.setPressed(false);
							menuListener.onMenuItemClick(item.id);
							menuListener.onMenuItemGainFocus(item.id, v);
						}
					}
					return true;
				}
			});
			content.addView(entry, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// Only one window is kept, so the previous one is closed before its reference is
		// overwritten.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		popupWindow = new PopupWindow(content, width, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A non-null background is set so the outside-touchable setting takes effect and a touch
		// outside closes the window.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int x = 0;
		// The width > 0 check leaves WRAP_CONTENT and MATCH_PARENT, which are negative, at x = 0.
		// For example, an anchor 300 px wide and a width of 200 px give x = 100, shifting the menu
		// right so both right edges meet.
		if (align == ALIGN_RIGHT_EDGE && width > 0) {
			x = anchor.getWidth() - width;
		}
		popupWindow.showAsDropDown(anchor, x, 0);
	}

	public void disMiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public XCPopupMenu(Fragment fragment, List menuList, AdapterView.OnItemClickListener listener) {
		this.fragment = fragment;
		this.listener = listener;
		// adapter exists only for menus built with this constructor, and getSelItemID, setList and
		// setSelItemID all depend on it.
		adapter= new XCMenuAdapter(fragment.getActivity(),
				menuList, R.layout.list_item_xc_menu, R.id.mine_menu_title, true);
	}

	public long getSelItemID() {
		return adapter.getSelItemID();
	}

	/**
	 * Like disMiss, this leaves popupWindow set, so the next showMenu shows the same window again
	 * instead of rebuilding it.
	 */
	public void hideMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@SuppressWarnings("unchecked")
	public void setList(List menuList){
		adapter.setList(menuList);
	}
	public void setSelItemID(long cmdId) {
		adapter.setSelItemID(cmdId);
	}

	public void showDropDown(View anchor, View contentView, int w, int h) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

		popupWindow = new PopupWindow(contentView, w, h);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(anchor, 0, 0);
	}

	public void showMenu(View anchor, int w) {

		// The window is built only once. Later calls reuse it and ignore w, and a window left by
		// show, showDropDown or showPopUp is reused here as it is.
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) fragment
					.getActivity()
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.sub_fragment_xc_sub_menu, null);
			ListView lv = (ListView) view.findViewById(R.id.lv_menu);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(listener);

			// Height follows the item count at 33 dip per row plus 15 dip; for example, 4 items
			// give 147 dip. Both height and w are converted to pixels.
			int h = DensityUtils.dipToPx(adapter.getCount() * 33 + 15);
			w = DensityUtils.dipToPx(w);
			popupWindow = new PopupWindow(view, w, h);
		}		

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(anchor, 0, 0);
	}

	public void showPopUp(View anchor, View contentView, int w, int h) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

		popupWindow = new PopupWindow(contentView, w, h);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int location[] = new int[2];
		anchor.getLocationOnScreen(location);
		// The popup's top is placed its own height above the anchor's top. For example, an anchor
		// at y 800 with h 200 puts the popup at 600, so its bottom meets the anchor; this relies
		// on h being an explicit height rather than a layout constant.
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0],
				location[1] - popupWindow.getHeight());
	}
}
