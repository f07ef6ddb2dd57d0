/*
 * Binds a list of FasInfo entries to rows with a nickname, singer and rich level badges, an avatar
 * and a cancel button. Each bind records the row's position and singer id in the holder tag. The
 * shared OnlineResultClickListener reads that tag when the cancel button is tapped. Badges are
 * resolved by name through EmoticonParser, and the avatar through an ImageLoader created on first
 * use.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.drawable.DrawableIds;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.FasInfo;
import cn.zenrevik.show.ui.room.EmoticonParser;

import java.util.ArrayList;

public class OnlineResultAdapter extends BaseAdapter {
	private ArrayList items;
	/**
	 * Package-visible so that OnlineResultClickListener can show its toast with it.
	 */
	Context mContext;
	private DisplayOptions mvOptions;
	private ImageLoader imageLoader;

	/**
	 * Placeholder drawable and 60 by 60 size for loaded avatars.
	 */
	public OnlineResultAdapter(Context context) {
		this.mContext = context;
		mvOptions = DisplayOptions.create(R.drawable.ic_online_list_mv_bg);
		mvOptions.width = 60;
		mvOptions.height = 60;
	}

	public OnlineResultAdapter(ArrayList items, Context context) {
		this.items = items;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public FasInfo getItem(int position) {
		return items != null ? (FasInfo) items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OnlineResultViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.online_list_item,
					null);
			holder = new OnlineResultViewHolder();
			holder.nickname = (TextView) convertView
					.findViewById(R.id.online_result_tv_nickname);
			holder.richlvl = (ImageView) convertView
					.findViewById(R.id.online_result_iv_richlvl);
			holder.singerlvl = (ImageView) convertView
					.findViewById(R.id.online_result_iv_singerlvl);
			holder.icon = (KwImageView) convertView
					.findViewById(R.id.online_result_iv_icon);
			holder.tm = (TextView) convertView
					.findViewById(R.id.online_result_tv_tm);
			holder.tv_cancal = (TextView) convertView
					.findViewById(R.id.tv_cancal);
			convertView.setTag(holder);
			
			// The listener is attached once per inflated row; it finds its row through the holder,
			// so it stays correct after recycling.
			holder.tv_cancal.setOnClickListener(myClick);
		} else {
			holder = (OnlineResultViewHolder) convertView.getTag();
		}
		// Updated on every bind, so a recycled row's cancel button acts on the entry the row now
		// shows, not the one it was inflated for.
		holder.position =position;
		FasInfo item = getItem(position);
		holder.singerId = item.getSingerId() ;
		String nickname = item.getName();
		if (!TextUtils.isEmpty(nickname))
			holder.nickname.setText(nickname);
		else
			holder.nickname.setText("");

		int imgidsinger = 0;
		EmoticonParser util = EmoticonParser.getInstance();
		// A singer level of 5 looks up g5, and rich levels use the f prefix; a non-positive id
		// clears the badge.
		imgidsinger = util.getImageResId("g" + item.getSingerlvl(), mContext,
				DrawableIds.class);
		if (imgidsinger > 0) {
			Drawable draw = mContext.getResources().getDrawable(imgidsinger);
			holder.singerlvl.setImageDrawable(draw);
		} else {
			holder.singerlvl.setImageDrawable(null);
		}

		int imgidcoin = 0;
		EmoticonParser util1 = EmoticonParser.getInstance();
		imgidcoin = util1.getImageResId("f" + item.getRichlvl(), mContext,
				DrawableIds.class);
		if (imgidcoin > 0) {
			Drawable draw = mContext.getResources().getDrawable(imgidcoin);
			holder.richlvl.setImageDrawable(draw);
		} else {
			holder.richlvl.setImageDrawable(null);
		}

		if (item.getPicPath() != null) {
			if (imageLoader == null) {
				imageLoader = new ImageLoader(mContext);
			}
			imageLoader.displayImage(item.getPicPath(), holder.icon, mvOptions);
		} else {
			// With no picture path the row shows the placeholder drawable instead of a stale
			// avatar.
			holder.icon.setImageResource(R.drawable.ic_online_list_mv_bg);
		}

		return convertView;
	}
	
	/*
	 * viewHolder中的按钮设置监听器
	 */
	View.OnClickListener myClick = new OnlineResultClickListener(this);

	/**
	 * Only swaps the list; the caller has to trigger the refresh.
	 */
	public void setData(ArrayList items) {
		this.items = items;
	}
}
