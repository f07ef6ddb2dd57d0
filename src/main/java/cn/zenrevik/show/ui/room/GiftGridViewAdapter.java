/*
 * Binds one page of gifts to grid cells. Each cell can be marked with a super or weekly badge, a
 * lock or condition badge, and a selection highlight. The highlight follows the selected gift held
 * by the owning GiftViewPageAdapter. setItem copies the gift list into the adapter's own list,
 * while the super and weekly gift ids are parsed once in the constructor. The adapter also
 * receives the grid's item clicks and scroll state, recording the clicked position and whether a
 * scroll is under way.
 */
package cn.zenrevik.show.ui.room;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.drawable.DrawableIds;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.GifInfo;

import java.util.ArrayList;

public final class GiftGridViewAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private LayoutInflater inflater = null;
	protected ArrayList items = new ArrayList();
	private Context context = null;
	private GiftViewPageAdapter parent = null;
	int mCount = 0;
	protected ArrayList superAndWeekList;
	private String superGift;
	private String[] weekGiftStr;
	boolean isOnScroll = false;
	int position = -1;
	protected ImageLoader mLoader;

	/**
	 * superAndWeekList must hold at least two strings. Index 0 is the super gift id and index 1 is
	 * a comma-separated list of weekly gift ids, so "12,15" yields two ids. The gifts are copied
	 * into the adapter's own list, so later adds or removes on the caller's list do not reach it.
	 */
	public GiftGridViewAdapter(Context context, ArrayList items, GiftViewPageAdapter parent, ImageLoader imageLoad, ArrayList superAndWeekList) {
		this.parent = parent;
		this.inflater = LayoutInflater.from(context);
		this.setItem(items);
		this.context = context;
		this.mLoader = imageLoad;
		this.superAndWeekList = superAndWeekList;
		superGift = (String) superAndWeekList.get(0);
		weekGiftStr = ((String) superAndWeekList.get(1)).split(",");
	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public GifInfo getItem(int position) {
		// Returns null outside the list range instead of throwing.
		if (position >= 0 && position < this.items.size()) {
			return (GifInfo) this.items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList getItems() {
		return this.items;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		ViewHold hold;

		// Cells are reused, so every badge's visibility below is set on each bind. That way a
		// reused cell keeps nothing from the gift it showed last.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.gift_page_item, null);
			hold = new ViewHold();
			hold.cion = (TextView) convertView.findViewById(R.id.gift_item_cion);
			hold.icon = (ImageView) convertView.findViewById(R.id.gift_item_icon);
			hold.superIcon = (ImageView) convertView.findViewById(R.id.gift_item_super);
			hold.weekIcon = (ImageView) convertView.findViewById(R.id.gift_item_week);
			hold.name = (TextView) convertView.findViewById(R.id.gift_item_name);
			hold.lock = (ImageView) convertView.findViewById(R.id.gift_item_icon_lock);
			hold.cond = (ImageView) convertView.findViewById(R.id.gift_item_icon_cond);
			hold.selectBg = (ImageView) convertView.findViewById(R.id.gift_item_icon_select);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		GifInfo gift = getItem(position);

		hold.superIcon.setVisibility(View.GONE);
		hold.weekIcon.setVisibility(View.GONE);
		// Ids are compared as strings. The super check runs first, so a gift listed as both super
		// and weekly shows only the super badge.
		if (superGift.equals("" + gift.getId())) {
			hold.superIcon.setVisibility(View.VISIBLE);
		} else {
			for (int j = 0; j < weekGiftStr.length; j++) {
				if (weekGiftStr[j].equals("" + gift.getId())) {
					hold.weekIcon.setVisibility(View.VISIBLE);
				}
			}
		}

		// The highlight is matched by id against the parent's selectGift, so a selection made
		// through the parent shows on the next bind.
		if (this.parent.selectGift != null) {
			if (this.parent.selectGift.getId() == gift.getId()) {
				hold.selectBg.setVisibility(View.VISIBLE);
			} else {
				hold.selectBg.setVisibility(View.GONE);
			}
		} else {
			hold.selectBg.setVisibility(View.GONE);
		}

		// 名字只显示第一个下划线之前的部分
		String name = gift.getName();
		if (!TextUtils.isEmpty(name)) {
			int indexOf = name.indexOf("_");
			if (indexOf > 0) {
				name = name.substring(0, indexOf);
			}
		}

		hold.name.setText(name);
		hold.cion.setText(gift.getCoin() + "秀币");

		// A lock shows when the gift has tips or a VIP level of 1, 2 or 3. The condition badge
		// shows only for condition type "3" when no lock reason applies.
		if (!TextUtils.isEmpty(gift.getTips())) {
			hold.lock.setVisibility(View.VISIBLE);
			hold.cond.setVisibility(View.GONE);

		} else if (!TextUtils.isEmpty(gift.getVipLel()) && (gift.getVipLel().equals("1") || gift.getVipLel().equals("2") || gift.getVipLel().equals("3"))) {
			hold.lock.setVisibility(View.VISIBLE);
			hold.cond.setVisibility(View.GONE);

		} else if (!TextUtils.isEmpty(gift.getCondtype()) && gift.getCondtype().equals("3")) {
			hold.cond.setVisibility(View.VISIBLE);
			hold.lock.setVisibility(View.GONE);

		} else {
			hold.cond.setVisibility(View.GONE);
			hold.lock.setVisibility(View.GONE);
		}
		// 优先使用本地图标，没有时再加载网络图标
		int imageResId = EmoticonParser.getInstance().getImageResId("a"+gift.getId(), context, DrawableIds.class);
		// A positive id means a bundled drawable named "a" plus the gift id was found in
		// DrawableIds. Otherwise the icon is loaded from the gift's URL.
		if(imageResId>0){
			Drawable drawable = context.getResources().getDrawable(imageResId);
			hold.icon.setImageDrawable(drawable);
		}else{
			mLoader.displayImage(gift.getIcon(), hold.icon);
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Records the tapped cell's position and restarts mCount.
		this.position = position;
		mCount = 0;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The idle state clears isOnScroll and restarts mCount. Any other state marks a scroll as
		// under way.
		if (scrollState == SCROLL_STATE_IDLE) {
			isOnScroll = false;
			mCount = 0;
		} else {
			isOnScroll = true;
		}

	}

	public void resetPosition() {
		// The value -1 means no cell position is recorded.
		this.position = -1;
	}

	public void setItem(ArrayList items) {
		// The list is cleared before copying, so a null argument leaves the adapter empty rather
		// than keeping the old gifts.
		this.items.clear();

		if (items != null) {
			this.items.addAll(items);
		}
	}

	class ViewHold {

		ImageView icon;
		ImageView superIcon;
		ImageView weekIcon;
		TextView name;
		TextView cion;
		ImageView lock;
		ImageView cond;
		ImageView selectBg;

		ViewHold() {
		}

	}

}
