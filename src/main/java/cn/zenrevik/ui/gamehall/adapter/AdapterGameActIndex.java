/*
 * Binds a list of game activity records to list rows, and each row shows an image, a title and a
 * start-to-end period line. setActInfo supplies the list, and getCount, getItem and getView read
 * it. Whether and how the image loads depends on the memory class and limit given to the
 * constructor and on the image loader held by GameBaseAdapter.
 */
package cn.zenrevik.ui.gamehall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameActInfo;
import cn.zenrevik.base.image.ImageLoader;

import java.util.List;

/**
 * 活动首页
 */
public class AdapterGameActIndex extends GameBaseAdapter {
	private Context ctx;
	/**
	 * Holds the caller's own list, not a copy, so later changes to it show on the next refresh;
	 * null counts as an empty list.
	 */
	private List actInfos;
	private int mMemClass;

	public AdapterGameActIndex(Context ctx, int memClass, int memLimit,
			ImageLoader imgLoader) {
		super(ctx, memClass, memLimit, imgLoader);
		this.ctx = ctx;
		mMemClass = memClass;
		mMemLimit = memLimit;
	}

	private int mMemLimit;

	class ViewHolder {
		RecyclingImageView imgAct;
		TextView textActTitle;
		TextView textActPeriod;
	}

	public void clearLoadBitmapTask() {

	}

	public List getActInfo() {
		return actInfos;
	}

	@Override
	public int getCount() {
		return actInfos == null ? 0 : actInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when the list is unset or the position is at or past
		// its end, for example position 3 on a 3-item list.
		return (actInfos != null && actInfos.size() > position) ? actInfos
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so the child lookups run only
		// once per inflated row.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.game_list_item_act_index, parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.imgAct = (RecyclingImageView) convertView
					.findViewById(R.id.img_actimg);
			holder.textActTitle = (TextView) convertView
					.findViewById(R.id.text_acttitle);
			holder.textActPeriod = (TextView) convertView
					.findViewById(R.id.text_period);
		}
		GameActInfo info = (GameActInfo) getItem(position);
		if (info != null) {
			holder.textActTitle.setText(info.getTitle());
			holder.textActPeriod.setText(String.format("活动时间：%s到%s",
					info.getStartTime(), info.getEndTime()));
			// 加载图片
			if (mMemClass < mMemLimit) {
				holder.imgAct.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.imgAct.setImageResource(R.drawable.game_default_icon);
			} else {
				if (mImageLoader != null) {
					// The image view's tag is compared with this item's URL, so a recycled row
					// already showing the same image is not loaded again.
					final String tag_fileurl = (String) holder.imgAct.getTag();// 已加载的图片地址
					if (!TextUtils.isEmpty(tag_fileurl)) {
						if (tag_fileurl.equals(info.getIndexImg())) {
							// 图片已加载
						} else {
							mImageLoader.displayImage(info.getIndexImg(),
									holder.imgAct);
						}
					} else {
						mImageLoader.displayImage(info.getIndexImg(),
								holder.imgAct);
					}
				} else {
					holder.imgAct.setBackgroundResource(R.drawable.game_list_default_imageloder);
				}

			}

		}
		return convertView;
	}

	/**
	 * Stores the reference as given; the list is not refreshed until the caller notifies a data
	 * change.
	 */
	public void setActInfo(List actInfos2) {
		this.actInfos = actInfos2;
	}

}
