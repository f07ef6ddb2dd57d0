/*
 * Binds one row of up to three singers into the singer_list_item2 layout for a parent hall list.
 * The singers are always the first three entries of its own list. getView builds the row only when
 * the inherited getItemViewType returns 5, reusing child views kept in a ViewHolder tag. Each
 * filled slot shows a name, level badge, audience count, live marker and a logo loaded through the
 * image loader. Taps on the logos go to the parent adapter's singer click listener with the singer
 * for that slot, and slots with no singer or no logo are hidden.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.drawable.DrawableIds;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.ui.room.EmoticonParser;

import java.util.ArrayList;

public class SingerAdapterNew extends BaseSingleViewListAdapter {

	Context context;
	ImageLoader imageLoader;
	HallListAdapterNew parentAdapter = null;
	/**
	 * Singers this row draws from; only indices 0 to 2 are ever read, whatever position the list
	 * asks for.
	 */
	private ArrayList items;
	/**
	 * Rebuilt for each slot that is drawn, so it only holds the options of the last logo
	 * requested.
	 */
	private DisplayOptions mvOptions;

	/**
	 * The base class gets null for its items, so item lookups here go through this class's own
	 * list. parent must be a HallListAdapterNew, or the cast below throws ClassCastException.
	 */
	public SingerAdapterNew(BaseAdapter parent, int parentListType,
			ArrayList items, Context context, ImageLoader imageLoader) {
		super(parent, parentListType, null, context);

		this.items = items;
		this.context = context;
		parentAdapter = (HallListAdapterNew) parent;
		this.imageLoader = imageLoader;
	}

	@Override
	public Singer getItem(int position) {
		// With no list it returns null; an index past the end throws IndexOutOfBoundsException
		// from the list.
		if (items != null) {
			return (Singer) items.get(position);
		}
		return null;
	}

	@Override
	public int getViewTypeCount() {
		// Only one layout type is reported, matching the single three-slot row this adapter
		// builds.
		return 1;
	}

	// 重写方法，得到视图
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (5 == type) {
			convertView = getTypeThreeView(position, convertView, parent);
			// 对convertView装载数据进行展示
			return convertView;
		} else {
			return parent;
		}
	}

	/**
	 * Shared by all three logo views; the tapped view's id picks the singer index, so a tap on
	 * singer_list_item2_center sends getItem(1). Ids from the singer_list_item0 and item1 layouts
	 * map onto the same indices.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			HallListAdapterNew.OnSingerClickListener onSingerClickListener = parentAdapter
					.getOnSingerClickListener();
			// When the parent has no listener set, taps do nothing, and ids not listed below are
			// ignored.
			if (onSingerClickListener != null) {
				switch (v.getId()) {
				case R.id.singer_list_item0_img:
				case R.id.singer_list_item1_left:
				case R.id.singer_list_item2_left:
					onSingerClickListener.onItemClick(getItem(0), v);
					break;
				case R.id.singer_list_item1_right:
				case R.id.singer_list_item2_center:
					onSingerClickListener.onItemClick(getItem(1), v);
					break;
				case R.id.singer_list_item2_right:
					onSingerClickListener.onItemClick(getItem(2), v);
					break;
				}
			}
		}
	};

	private View getTypeThreeView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolders;
		// A new row is inflated and its child views are looked up once; recycled rows get the same
		// holder back from the tag.
		if (convertView == null) {
			viewHolders = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.singer_list_item2,
					null);
			viewHolders.ray_list_item2_left = (RelativeLayout) convertView
					.findViewById(R.id.ray_list_item2_left);
			viewHolders.ray_list_item2_center = (RelativeLayout) convertView
					.findViewById(R.id.ray_list_item2_center);
			viewHolders.ray_list_item2_right = (RelativeLayout) convertView
					.findViewById(R.id.ray_list_item2_right);

			viewHolders.rec_grid_extend_left = (ImageView) convertView
					.findViewById(R.id.rec_grid_extend_left);
			viewHolders.rec_grid_extend_center = (ImageView) convertView
					.findViewById(R.id.rec_grid_extend_center);
			viewHolders.rec_grid_extend_right = (ImageView) convertView
					.findViewById(R.id.rec_grid_extend_right);

			viewHolders.item1 = (ImageView) convertView
					.findViewById(R.id.singer_list_item2_left);
			viewHolders.roomlvl1 = (TextView) convertView
					.findViewById(R.id.item2_left_room_level);
			viewHolders.audience_num1 = (TextView) convertView
					.findViewById(R.id.item2_left_audience_num);
			viewHolders.item2 = (ImageView) convertView
					.findViewById(R.id.singer_list_item2_center);
			viewHolders.roomlvl2 = (TextView) convertView
					.findViewById(R.id.item2_center_room_level);
			viewHolders.audience_num2 = (TextView) convertView
					.findViewById(R.id.item2_center_audience_num);
			viewHolders.item3 = (ImageView) convertView
					.findViewById(R.id.singer_list_item2_right);
			viewHolders.roomlvl3 = (TextView) convertView
					.findViewById(R.id.item2_right_room_level);
			viewHolders.audience_num3 = (TextView) convertView
					.findViewById(R.id.item2_right_audience_num);
			convertView.setTag(viewHolders);
		} else {
			viewHolders = (ViewHolder) convertView.getTag();
		}
		Singer item1 = null;
		Singer item2 = null;
		Singer item3 = null;
		// The gets stop at the first missing index, so with two singers item1 and item2 are set
		// and item3 stays null. A null list also lands in the catch and leaves all three null.
		try {
			item1 = (Singer) items.get(0);
			item2 = (Singer) items.get(1);
			item3 = (Singer) items.get(2);
		} catch (Exception e) {
			// 不足三个歌手时，缺少的保持为null
		}
		// 左
		if (item1 != null && item1.getLogo() != null) {
			// A filled slot is made visible again because a recycled row may have had this slot
			// hidden for an earlier, shorter list.
			viewHolders.ray_list_item2_left.setVisibility(View.VISIBLE);
			viewHolders.item1.setOnClickListener(onClickListener);
			viewHolders.item1.setVisibility(View.VISIBLE);
			// The marker is shown only when livestatus is exactly the string "2"; null or any
			// other value hides it.
			if (!"2".equals(item1.getLivestatus())) {
				viewHolders.rec_grid_extend_left.setVisibility(View.GONE);
			} else {
				viewHolders.rec_grid_extend_left.setVisibility(View.VISIBLE);
			}
			viewHolders.audience_num1.setText(item1.getOnlineCnt());
			viewHolders.roomlvl1.setText(item1.getName());
			// The level badge is looked up by name, so singer level 3 gives "g3"; a positive id is
			// treated as found.
			int resid = EmoticonParser.getImageResId(
					"g" + item1.getSingerlvl(), mContext, DrawableIds.class);
			if (resid > 0) {
				Drawable drawable = mContext.getResources().getDrawable(resid);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set here
				// to half the intrinsic size; otherwise the badge would have empty bounds.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
						drawable.getIntrinsicHeight() / 2);
				viewHolders.roomlvl1.setCompoundDrawables(drawable, null, null,
						null);
			} else {
				// Clearing the badge matters on recycled rows, which could still carry the
				// previous singer's drawable.
				viewHolders.roomlvl1.setCompoundDrawables(null, null, null, null);
			}
			mvOptions = DisplayOptions.create(R.drawable.ic_online_list_mv_bg);
			// getWidth and getHeight are 0 until the view has been laid out, so a freshly inflated
			// row passes sizes of 0 to the loader.
			mvOptions.width = viewHolders.item1.getWidth();
			mvOptions.height = viewHolders.item1.getHeight();
			if (item1 != null) {
				// The loader is created on first need from the constructor's context and kept for
				// later rows.
				if (imageLoader == null) {
					imageLoader = new ImageLoader(context);
				}
				imageLoader.displayImage(item1.getLogo(), viewHolders.item1,
						mvOptions);
			}

		} else {
			// INVISIBLE rather than GONE keeps the slot's space in the layout.
			viewHolders.ray_list_item2_left.setVisibility(View.INVISIBLE);
		}

		// 中
		if (item2 != null && item2.getLogo() != null) {
			// Same steps as the left slot, applied to the second singer and the center views.
			viewHolders.ray_list_item2_center.setVisibility(View.VISIBLE);
			viewHolders.item2.setOnClickListener(onClickListener);
			viewHolders.item2.setVisibility(View.VISIBLE);
			if (!"2".equals(item2.getLivestatus())) {
				viewHolders.rec_grid_extend_center.setVisibility(View.GONE);
			} else {
				viewHolders.rec_grid_extend_center.setVisibility(View.VISIBLE);
			}
			viewHolders.audience_num2.setText(item2.getOnlineCnt());
			viewHolders.roomlvl2.setText(item2.getName());
			int resid = EmoticonParser.getImageResId(
					"g" + item2.getSingerlvl(), mContext, DrawableIds.class);
			if (resid > 0) {
				Drawable drawable = mContext.getResources().getDrawable(resid);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
						drawable.getIntrinsicHeight() / 2);
				viewHolders.roomlvl2.setCompoundDrawables(drawable, null, null,
						null);
			} else {
				viewHolders.roomlvl2.setCompoundDrawables(null, null, null, null);
			}
			mvOptions = DisplayOptions.create(R.drawable.ic_online_list_mv_bg);
			mvOptions.width = viewHolders.item2.getWidth();
			mvOptions.height = viewHolders.item2.getHeight();
			if (item2 != null) {
				if (imageLoader == null) {
					imageLoader = new ImageLoader(context);
				}
				imageLoader.displayImage(item2.getLogo(), viewHolders.item2,
						mvOptions);
			}

		} else {
			viewHolders.ray_list_item2_center.setVisibility(View.INVISIBLE);
		}
		// 右
		if (item3 != null && item3.getLogo() != null) {
			// Same steps as the left slot, applied to the third singer and the right views.
			viewHolders.ray_list_item2_right.setVisibility(View.VISIBLE);
			viewHolders.item3.setOnClickListener(onClickListener);
			viewHolders.item3.setVisibility(View.VISIBLE);
			if (!"2".equals(item3.getLivestatus())) {
				viewHolders.rec_grid_extend_right.setVisibility(View.GONE);
			} else {
				viewHolders.rec_grid_extend_right.setVisibility(View.VISIBLE);
			}
			viewHolders.audience_num3.setText(item3.getOnlineCnt());
			viewHolders.roomlvl3.setText(item3.getName());
			int resid = EmoticonParser.getImageResId(
					"g" + item3.getSingerlvl(), mContext, DrawableIds.class);
			if (resid > 0) {
				Drawable drawable = mContext.getResources().getDrawable(resid);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
						drawable.getIntrinsicHeight() / 2);
				viewHolders.roomlvl3.setCompoundDrawables(drawable, null, null,
						null);
			} else {
				viewHolders.roomlvl3.setCompoundDrawables(null, null, null, null);
			}
			mvOptions = DisplayOptions.create(R.drawable.ic_online_list_mv_bg);
			mvOptions.width = viewHolders.item3.getWidth();
			mvOptions.height = viewHolders.item3.getHeight();
			if (item3 != null) {
				if (imageLoader == null) {
					imageLoader = new ImageLoader(context);
				}
				imageLoader.displayImage(item3.getLogo(), viewHolders.item3,
						mvOptions);
			}

		} else {
			viewHolders.ray_list_item2_right.setVisibility(View.INVISIBLE);
		}
		// The row is returned for type 5 whether or not any slot was filled.
		return convertView;
	}

	/**
	 * Holds the child views of one inflated singer_list_item2 row, grouped left, center and right,
	 * so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder {
		public RelativeLayout ray_list_item2_left, ray_list_item2_center,
				ray_list_item2_right;

		public ImageView rec_grid_extend_left, rec_grid_extend_center,
				rec_grid_extend_right;

		public ImageView item1;
		public TextView roomlvl1, audience_num1;
		public ImageView item2;

		public TextView roomlvl2, audience_num2;
		public ImageView item3;

		public TextView roomlvl3, audience_num3;

		protected ViewHolder() {
			super();
			ray_list_item2_left = null;
			ray_list_item2_center = null;
			ray_list_item2_right = null;

			rec_grid_extend_left = null;
			rec_grid_extend_center = null;
			rec_grid_extend_right = null;

			item1 = null;
			item2 = null;
			item3 = null;
			audience_num1 = null;

			roomlvl1 = null;
			audience_num2 = null;
			roomlvl2 = null;
			audience_num3 = null;
			roomlvl3 = null;
		}

	}

}
