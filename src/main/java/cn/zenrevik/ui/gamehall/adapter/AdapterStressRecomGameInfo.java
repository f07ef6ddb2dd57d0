/*
 * Binds a list of GameInfo entries to recommended-game rows that each show an icon, name,
 * description, size and a download button. The caller supplies the list through setItems, and
 * getView fills a ViewHolder that is cached in each row's tag. The ViewHolder handles download
 * clicks and progress. Icons are loaded only when mMemClass is at least mMemLimit. The first
 * getView call on an instance sends one show statistic.
 */
package cn.zenrevik.ui.gamehall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.ui.gamehall.view.GameProgressTextView;

import java.util.Iterator;
import java.util.List;

public class AdapterStressRecomGameInfo extends GameBaseAdapter {
	/**
	 * Memory class compared against mMemLimit in getView; below the limit every row shows the
	 * fixed default icon and no image load happens.
	 */
	private int mMemClass;
	private int mMemLimit;
	private List mItems;
	/**
	 * Set on the first getView call, so the show statistic is sent once per adapter instance.
	 */
	private boolean isSend = false;
	Context mContext;
	String mPage;
	String mPos;

	public AdapterStressRecomGameInfo(Context context, int mMemClass, int mMemLimit, String page, String pos,ImageLoader imageLoader) {
		super(context,mMemClass,mMemLimit, imageLoader);
		this.mContext = context;
		this.mMemClass = mMemClass;
		this.mMemLimit = mMemLimit;
		mPage=page;
		mPos=pos;
	}

	@Override
	public int getCount() {
		return (mItems == null) ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions at or beyond the count instead of throwing.
		return (position < getCount() ? (GameInfo) mItems.get(position) : null);
	}

	/**
	 * Linear scan comparing mId that returns the first match, or null when there are no items or
	 * no match.
	 */
	public GameInfo getItemById(int id) {
		if (mItems != null) {
			Iterator it = mItems.iterator();
			while (it.hasNext()) {
				GameInfo item = (GameInfo) it.next();
				if (item.mId == id) {
					return item;
				}
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getPosition(int id) {
		GameInfo item = getItemById(id);
		// Example: if id 42 is the third item this returns 2; an unknown id returns -1.
		return item != null ? mItems.indexOf(item) : -1;
	}

	public void clearLoadBitmapTask() {
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Fresh rows get a holder tied to this adapter, and the button listener is attached once
		// here; recycled rows reuse the tagged holder and its listener.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.game_stress_recom_item, null);
			holder = new ViewHolder(this);
			holder.imgLogo = (RecyclingImageView) convertView
					.findViewById(R.id.game_iv_type_img);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.game_tv_type_name);
			holder.tvDesc = (TextView) convertView
					.findViewById(R.id.game_tv_type_desc);
			holder.tvSize = (TextView) convertView
					.findViewById(R.id.game_tv_type_size);
			holder.btnDown = (GameProgressTextView) convertView
					.findViewById(R.id.game_tv_type_net_downbtn);
			holder.btnDown.setOnClickListener(holder.btnClickListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GameInfo item = (GameInfo) getItem(position);
		if (item != null) {
			holder.game = item;
			if (mMemClass < mMemLimit) {
				holder.imgLogo.setImageResource(R.drawable.game_default_icon);
			}
			else {
				if (mImageLoader != null) {
					String url = (String) holder.imgLogo.getTag();
					// The load is skipped when the logo's tag already equals this item's URL; an
					// empty tag or a different URL starts a new display.
					if (TextUtils.isEmpty(url) || !url.equals(item.mImageUrl)) {
						mImageLoader.displayImage(item.mImageUrl,
								holder.imgLogo);
					}
				} else {
					// Without a loader, only a placeholder background is set.
					holder.imgLogo
							.setBackgroundResource(R.drawable.game_list_default_imageloder);
				}
			}
			holder.tvName.setText(item.mName);
			// H5-type games show a no-download label instead of type and size.
			if ("H5".equals(item.getGameClientType()))
				holder.tvSize.setText("免下载");
			else
				holder.tvSize.setText(item.mGameType + " " + item.mSize);
			holder.tvDesc.setText(item.mDesc);
			// Rebinding the holder's game before the download state refresh keeps a recycled row's
			// button acting on the current item.
			holder.setGameInfo(item);
			holder.updateDownloadState(item);
		}
		//------------统计---------------
		if(!isSend) {
			isSend=true;
			// Reports the position of whichever row happens to be bound first.
			UserManager.getGameHallMgr().sendGameShowStatic("SH_STR",0,"",position);
		}
		return convertView;
	}

	public void setItems(List items) {
		// Replaces only the reference; this method does not refresh the list.
		this.mItems = items;
	}
}
