/*
 * Fills a grid of menu entries, each with an icon and a name. setMenus replaces the list and
 * refreshes the grid. getView inflates ksing_gridview_item for new cells, caches the views in a
 * MenuViewHolder kept as the tag, and gives each cell a MenuItemClickListener for its position.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.kSingMenu;

import java.util.List;

public class MenuGridAdapter extends BaseAdapter {

	private static final String TAG = MenuGridAdapter.class.getName();

	// 上下文
	private Context context;

	// 菜单列表
	private List menus;

	public MenuGridAdapter(Context context) {
		this.context = context;

	}

	public void setMenus(List menus) {
		this.menus = menus;
		notifyDataSetChanged();
	}

	/**
	 * 返回ListView展示条目数
	 */
	public int getCount() {
		// A grid with no menus set yet reports zero cells.
		return menus != null ? menus.size() : 0;
	}

	public Object getItem(int position) {
		return menus.get(position);
	}

	public long getItemId(int index) {
		return index;
	}

	/**
	 * 填充数据时使用 convertView 废弃已有视图，返回创建的视图
	 */
	public View getView(int i, View convertView, ViewGroup parent) {

		// The inflater is fetched from the context's system service on every call.
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MenuViewHolder holder = null;
		if (convertView == null) {

			// 加载布局
			convertView = mInflater.inflate(R.layout.ksing_gridview_item, null);
			// 初始化视图
			holder = new MenuViewHolder(this);

			holder.iconView = (KwImageView) convertView
					.findViewById(R.id.Ksing_menu_img);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.Ksing_menu_name);
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}
		kSingMenu menu = (kSingMenu) menus.get(i);
		holder.nameText.setText(menu.getName());
		// The menu's drawable becomes the icon's background, not its image content.
		holder.iconView.setBackgroundDrawable(menu.getDrawable());
		// The listener holds only the position; MenuActionCallback maps that position to a page.
		convertView.setOnClickListener(new MenuItemClickListener(this, i));
		return convertView;
	}
}
