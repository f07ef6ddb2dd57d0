/*
 * Shows at most the first five entries of a fan ranking as list rows. Each row shows a rank badge,
 * a rich-level icon looked up by name, the nickname and avatar, and the consume value. Ranks 1 to
 * 3 use the three bitmaps decoded in the constructor; later ranks show the number as text. A user
 * whose online status is not "1" is shown as "神秘人" with the default avatar. As a scroll listener
 * it tracks whether the list is moving and refreshes the rows once scrolling stops.
 */
package cn.zenrevik.show.ui.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.drawable.DrawableIds;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.UserInfo;

import java.util.ArrayList;

public class FansAdapter extends BaseAdapter implements AbsListView.OnScrollListener
{
	/**
	 * Held by reference, not copied, and may be null; getCount then reports zero rows.
	 */
	ArrayList mItems = null;
	Context context = null;
	ImageLoader imageLoad;
	private LayoutInflater mInflater;
	/**
	 * True while the list is being scrolled or flung, false once it settles to idle.
	 */
	boolean isOnScrolling = false;
	/**
	 * The three rank badges are decoded once and reused for every row at positions 0, 1 and 2.
	 */
	Bitmap fans_bitmapone;
	Bitmap fans_bitmaptwo;
	Bitmap fans_bitmapthree;

	public FansAdapter(ArrayList mItems, Context context,
			ImageLoader imageLoad)
	{
		this.mItems = mItems;
		this.context = context;
		this.imageLoad = imageLoad;
		mInflater = LayoutInflater.from(context);
		fans_bitmapone = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ranking_one);
		fans_bitmaptwo = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ranking_two);
		fans_bitmapthree = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.ranking_three);
	}

	@Override
	public int getCount()
	{
		// The row count is capped at five: a list of 8 gives 5, a list of 3 gives 3, and a null
		// list gives 0.
		int temp = 5;
		if (mItems != null)
		{
			if (mItems.size() <= 5)
			{
				temp = mItems.size();
			} else
			{
				temp = 5;
			}
		} else {
			temp = 0;
		}
		return temp;
	}

	@Override
	public Object getItem(int position)
	{
		// Only positions below 5 reach the list, matching the cap in getCount.
		if (mItems != null && position < 5)
		{
			return mItems.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ValueHold hold = null;
		// Each row's child views are looked up once, when the row is inflated, and kept in a
		// ValueHold stored as the row's tag; recycled rows just read them back.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.liveroom_fans_list_item,
					null);
			hold = new ValueHold();
			hold.userIcon = (ImageView) convertView
					.findViewById(R.id.fans_icon);
			hold.userRich = (ImageView) convertView
					.findViewById(R.id.fans_userlevel);
			hold.userNickname = (TextView) convertView
					.findViewById(R.id.fans_username);
			hold.itemNum_tv= (TextView) convertView
					.findViewById(R.id.fans_num_tv);
			
			hold.itemNum_iv = (ImageView) convertView
					.findViewById(R.id.fans_num_iv);
			
			hold.xiubi= (TextView) convertView
					.findViewById(R.id.fans_xuibi);
			
			convertView.setTag(hold);
		}
		else
		{
			hold = (ValueHold) convertView.getTag();
		}
		// Positions 0 to 2 show an image badge and hide the number text; later positions do the
		// reverse, so every branch resets both views for recycled rows.
		if (position == 0) {
			UserInfo info = (UserInfo) mItems.get(position);
			hold.itemNum_tv.setVisibility(View.GONE);
			hold.itemNum_iv.setVisibility(View.VISIBLE);
			// The level icon is looked up by the name "f" plus the rich level, so level 5 gives
			// "f5". It is cleared when that lookup returns no id above 0.
			int nResId = EmoticonParser.getInstance().getImageResId(
					"f" + info.getRichlvl(), context, cn.zenrevik.drawable.DrawableIds.class);
			if (nResId > 0) {
				Drawable drawable = context.getResources().getDrawable(nResId);
				hold.userRich.setImageDrawable(drawable);
			} else {
				hold.userRich.setImageDrawable(null);
			}
			// Only the exact string "1" counts as online; any other value, null included, hides
			// the real name and avatar.
			if (!"1".equals(info.getOnlinestatus())) {
				hold.userNickname.setText("神秘人");
				hold.userIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.user_head_default));
			}else{
				hold.userNickname.setText(info.getNickname());
				// A remote avatar is loaded only when pic is neither null nor empty; otherwise the
				// default head is shown, so a recycled row never keeps an old picture.
				if(!"".equals(info.getPic())&&info.getPic()!=null){
					imageLoad.displayImage(info.getPic(), hold.userIcon);
				}else{
					hold.userIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.user_head_default));
				}
			}
			// The badge is decoded again if it is null; both branches then set the same bitmap on
			// the row.
			if(fans_bitmapone==null){
				fans_bitmapone = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.ranking_one);
				hold.itemNum_iv.setImageBitmap(fans_bitmapone);
			}else{
				hold.itemNum_iv.setImageBitmap(fans_bitmapone);
			}
			hold.xiubi.setText(info.getConsume());
		} else if(position == 1){
			UserInfo info = (UserInfo) mItems.get(position);
			hold.itemNum_tv.setVisibility(View.GONE);
			hold.itemNum_iv.setVisibility(View.VISIBLE);
			int nResId = EmoticonParser.getInstance().getImageResId(
					"f" + info.getRichlvl(), context, DrawableIds.class);
			if (nResId > 0) {
				Drawable drawable = context.getResources().getDrawable(nResId);
				hold.userRich.setImageDrawable(drawable);
			} else {
				hold.userRich.setImageDrawable(null);
			}
			if (!"1".equals(info.getOnlinestatus())) {
				hold.userNickname.setText("神秘人");
				hold.userIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.user_head_default));
			}else{
				hold.userNickname.setText(info.getNickname());
				if(!"".equals(info.getPic())&&info.getPic()!=null){
					imageLoad.displayImage(info.getPic(), hold.userIcon);
				}else{
					hold.userIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.user_head_default));
				}
			}
			if(fans_bitmaptwo==null){
				fans_bitmaptwo = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.ranking_two);
				hold.itemNum_iv.setImageBitmap(fans_bitmaptwo);
			}else{
				hold.itemNum_iv.setImageBitmap(fans_bitmaptwo);
			}
			hold.xiubi.setText(info.getConsume());
		}else if(position == 2){
			UserInfo info = (UserInfo) mItems.get(position);
			hold.itemNum_tv.setVisibility(View.GONE);
			hold.itemNum_iv.setVisibility(View.VISIBLE);
			int nResId = EmoticonParser.getInstance().getImageResId(
					"f" + info.getRichlvl(), context, DrawableIds.class);
			if (nResId > 0) {
				Drawable drawable = context.getResources().getDrawable(nResId);
				hold.userRich.setImageDrawable(drawable);
			} else {
				hold.userRich.setImageDrawable(null);
			}
			if (!"1".equals(info.getOnlinestatus())) {
				hold.userNickname.setText("神秘人");
				hold.userIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.user_head_default));
			}else{
				hold.userNickname.setText(info.getNickname());
				if(!"".equals(info.getPic())&&info.getPic()!=null){
					imageLoad.displayImage(info.getPic(), hold.userIcon);
				}else{
					hold.userIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.user_head_default));
				}
			}
			if(fans_bitmapthree==null){
				fans_bitmapthree = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.ranking_three);
				hold.itemNum_iv.setImageBitmap(fans_bitmapthree);
			}else{
				hold.itemNum_iv.setImageBitmap(fans_bitmapthree);
			}
			hold.xiubi.setText(info.getConsume());
		}else if (position > 2) {
			UserInfo info = (UserInfo) mItems.get(position);
			hold.itemNum_tv.setVisibility(View.VISIBLE);
			hold.itemNum_iv.setVisibility(View.GONE);
			// The shown rank is one-based: position 3 displays "4".
			hold.itemNum_tv.setText(""+(position+1));
			int nResId = EmoticonParser.getInstance().getImageResId(
					"f" + info.getRichlvl(), context, DrawableIds.class);
			if (nResId > 0) {
				Drawable drawable = context.getResources().getDrawable(nResId);
				hold.userRich.setImageDrawable(drawable);
			} else {
				hold.userRich.setImageDrawable(null);
			}
			if (!"1".equals(info.getOnlinestatus())) {
				hold.userNickname.setText("神秘人");
				hold.userIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.user_head_default));
			}else{
				hold.userNickname.setText(info.getNickname());
				if(!"".equals(info.getPic())&&info.getPic()!=null){
					imageLoad.displayImage(info.getPic(), hold.userIcon);
				}else{
					hold.userIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.user_head_default));
				}
			}
			hold.xiubi.setText(info.getConsume());
		}
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Reaching idle clears the flag and redraws all rows through notifyDataSetChanged; any
		// other state sets the flag.
		if(scrollState == SCROLL_STATE_IDLE){
			isOnScrolling = false;
			notifyDataSetChanged();
		}else{
			isOnScrolling = true;
		}
	}
	
	/**
	 * Only the reference is swapped; the list shows the new items after notifyDataSetChanged is
	 * called.
	 */
	public void setItems(ArrayList items) {
		this.mItems = items;
	}

}
