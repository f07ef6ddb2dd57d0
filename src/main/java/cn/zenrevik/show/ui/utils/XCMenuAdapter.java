/*
 * List adapter that shows the titles of MenuItem entries in rows inflated from a caller-given
 * layout, reusing rows through a ViewHolder tag. In pop-menu mode it also colors the row whose
 * cmdId equals the selected id, and setSelItemID redraws the list so the highlight moves.
 */
package cn.zenrevik.show.ui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class XCMenuAdapter extends BaseAdapter {

	private List list;
	private Activity context;
	private int layoutId;
	private int titleId;
	private boolean mIsPopMenu=false;

	public XCMenuAdapter(Activity context, List list, int layoutId,
			int titleId ,boolean mIsPopMenu) {
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
		this.titleId = titleId;
		this.mIsPopMenu=mIsPopMenu;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Items must be MenuItem instances; the row id is the command id, not the position.
		return ((MenuItem) list.get(position)).cmdId;
	}
	
	/**
	 * Stays -1 until setSelItemID is called, so no row is highlighted unless some item's cmdId is
	 * -1.
	 */
	private long selItemID = -1;

	public long getSelItemID() {
		return selItemID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		View viewTmp = convertView;
		if (viewTmp == null) {
			viewTmp = LayoutInflater.from(context).inflate(layoutId, null);
			holder=new ViewHolder();
			viewTmp.setTag(holder);
			holder.title = (TextView) viewTmp.findViewById(titleId);
		} else {
			holder = (ViewHolder) viewTmp.getTag();
		}
		holder.title.setText(((MenuItem) list.get(position)).menuTitle);
		// Both branches set a color because rows are recycled; without this, a reused row that was
		// highlighted would keep the highlight color. Outside pop-menu mode the layout's own text
		// color is left as it is.
		if(mIsPopMenu){
			if (((MenuItem) list.get(position)).cmdId == selItemID) {
				holder.title.setTextColor(Color.parseColor("#46b4e6"));
			} else {
				holder.title.setTextColor(Color.parseColor("#ffffff"));
			}
		}
		return viewTmp;
	}
	public void setList(List list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	public void setSelItemID(long selItemID) {
		this.selItemID = selItemID;
		// Only pop-menu mode draws the selection, so other adapters skip the redraw.
		if(mIsPopMenu&&list!=null){
			this.notifyDataSetChanged();
		}
	}

	public static class MenuItem {

		public int cmdId;
		public String menuTitle;

		public MenuItem(String menuTitle, int cmdId) {
			this.menuTitle = menuTitle;
			this.cmdId = cmdId;
		}
		
	}

	class ViewHolder {
		TextView title;
	}
}
