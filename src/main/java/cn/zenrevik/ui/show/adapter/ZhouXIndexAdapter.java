/*
 * Shows a ranking grid in which each cell gets the entry's rank as "第N名" and an image for the gift
 * named by its gid. The image comes from a bundled drawable when one matches the gift, otherwise
 * from the gift's icon URL. For gifts the gift manager does not know, it comes from
 * GifInfo.getGiftSrc. The list is supplied in the constructor or through setData.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.SingerZXGiftInfo;

import java.util.ArrayList;

/**
 * 周星榜适配器
 * 
 */
public class ZhouXIndexAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	/**
	 * These three are overwritten on every getView call, so they hold only the last bound entry
	 * and its gift.
	 */
	SingerZXGiftInfo singerZXGiftInfo = null;
	private ArrayList items;
	private GifInfo giftInfo = null;
	private ImageLoader loader = null;
	private Context mContext;

	/**
	 * Leaves items null, so the grid is empty until setData is called.
	 */
	public ZhouXIndexAdapter(Context mContext, ImageLoader loader) {
		this.mContext = mContext;
		this.loader = loader;
	}

	public ZhouXIndexAdapter(Context mContext, ArrayList items,
			ImageLoader loader) {
		super();
		this.items = items;
		this.mContext = mContext;
		this.loader = loader;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public SingerZXGiftInfo getItem(int position) {
		return items != null ? (SingerZXGiftInfo) items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ZhouXViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ZhouXViewHolder();
			convertView = View.inflate(mContext, R.layout.index_grid_zhouxitem,
					null);
			viewHolder.tvIndexItemValue = (TextView) convertView
					.findViewById(R.id.tv_zhouxvalue);// 周星排名
			viewHolder.ivIndexItemimg = (ImageView) convertView
					.findViewById(R.id.iv_zhouximage);// 图片
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ZhouXViewHolder) convertView.getTag();
		}

		singerZXGiftInfo = getItem(position);
		// A null or non-numeric gid makes Integer.valueOf throw NumberFormatException.
		giftInfo = UserManager.getGiftMgr().getGiftById(
				Integer.valueOf(singerZXGiftInfo.getGid()));
		if (singerZXGiftInfo.getRank() != null) {
			// A rank of "3" shows "第3名"; a null rank clears the text so a recycled cell does not
			// keep an old rank.
			viewHolder.tvIndexItemValue.setText("第" + singerZXGiftInfo.getRank()
					+ "名");
		} else {
			viewHolder.tvIndexItemValue.setText("");
		}

		if (giftInfo != null) {
			// The name is resolved in package cn.zenrevik.player. A result of 0 means no such
			// drawable.
			int rid = mContext.getResources().getIdentifier(
					"a" + giftInfo.getId(), "drawable", "cn.zenrevik.player");

			if (rid > 0) {
				loader.setImageResource(rid, viewHolder.ivIndexItemimg);
			} else {
				loader.displayImage(giftInfo.getIcon(),
						viewHolder.ivIndexItemimg);

			}
		} else {
			// For an unknown gift, the image source is derived from the gid alone.
			loader.displayImage(
					GifInfo.getGiftSrc(Integer.valueOf(singerZXGiftInfo.getGid())),
					viewHolder.ivIndexItemimg);

		}

		return convertView;
	}

	/**
	 * The scroll and click callbacks do nothing here.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Does not call notifyDataSetChanged, so callers must do so for the grid to show the new list.
	 */
	public void setData(ArrayList items) {
		this.items = items;
	}

}
