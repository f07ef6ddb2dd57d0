/*
 * Shows received gifts with the sender, the count, the send time and an icon. The adapter is also
 * its list's scroll and click listener: a click records the position, and reaching scroll idle
 * resets a redraw counter; both then redraw the list. getView counts back-to-back draws of row 0
 * and clears the parent's background when row 0 repeats and was not the clicked row. Icons come
 * from a local drawable named "a" plus the gift id when one is found, otherwise from a remote URL.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.SingerGiftInfo;

import java.util.ArrayList;

public class CurrentPressentAdapter extends BaseAdapter implements OnScrollListener, OnItemClickListener
{
	/**
	 * Raw list whose elements are cast to SingerGiftInfo; null counts as empty.
	 */
	private ArrayList items;
	private DateTime sendTime = new DateTime();
	private Context mContext;
	private SingerGiftInfo singerGiftInfo = null;
	private GifInfo giftInfo = null;
	private  ImageLoader loader = null;
	/**
	 * Number of back-to-back getView calls for position 0; a call for any other position resets it
	 * to 0.
	 */
	int mCount = 0;
	boolean isOnScroll = false;
	/**
	 * Last clicked position, or -1 when none is recorded.
	 */
	int position1 = -1;

	public CurrentPressentAdapter(Context context, ImageLoader loader)
	{
		this.mContext = context;
		this.loader = loader;
	}

	public CurrentPressentAdapter(ArrayList list, Context context, ImageLoader loader)
	{
		this.items = list;
		this.mContext = context;
		this.loader = loader;
	}

	@Override
	public int getCount()
	{
		return items != null ? items.size() : 0;
	}

	@Override
	public SingerGiftInfo getItem(int position)
	{
		return items != null ? (SingerGiftInfo) items.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View contentView = convertView;
		// Example: rows drawn 0, 0 make mCount 2, so the background is cleared unless position1 is
		// 0; drawing row 1 between them resets the count.
		if(position == 0){
			mCount++;
		}else{
			mCount = 0;
		}
		//位置0被重复绘制且不是点击项时，清除父视图背景
		if(mCount > 1 && parent != null && position1 != position){
			parent.setBackgroundDrawable(null);
		}
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				contentView = View.inflate(mContext, R.layout.current_pressent_list, null);
				holder = new ViewHolder();
				holder.senderName = (TextView) contentView.findViewById(R.id.tv_sendname);
				holder.icon = (ImageView) contentView.findViewById(R.id.iv_current_pressent);
				holder.pressentCnt = (TextView) contentView.findViewById(R.id.tv_count);
				holder.sendTime = (TextView) contentView.findViewById(R.id.tv_sendtime);
				contentView.setTag(holder);
			}
			else
			{
				contentView = convertView;
				holder = (ViewHolder) contentView.getTag();
			}
			singerGiftInfo = getItem(position);
			if (!TextUtils.isEmpty(singerGiftInfo.getCount()))
			{
				// For example, a count of "3" is shown as " X 3".
				holder.pressentCnt.setText(" X " +singerGiftInfo .getCount());
			}
			else
			{
				holder.pressentCnt.setText("");
			}
			
			if (!TextUtils.isEmpty(singerGiftInfo.getTm()))
			{
				holder.sendTime.setText(sendTime.formatTime(singerGiftInfo.getTm()));
			}
			else
			{
				holder.sendTime.setText("");
			}
			
			if(!TextUtils.isEmpty(singerGiftInfo.getSender())){
				String status = singerGiftInfo.getOnlinestatus();
				// When the online status is exactly "0", a fixed placeholder name is shown instead
				// of the sender; null or any other status shows the real sender.
				if (status==null || !status.equals("0")) {
					holder.senderName.setText(singerGiftInfo.getSender());
				}else holder.senderName.setText("神秘人");
			}else{
				holder.senderName.setText("");
			}
			//通过礼物ID获取图片
			if ("6701".equals(singerGiftInfo.getGiftId()) || "6702".equals(singerGiftInfo.getGiftId())) {
				int id = mContext.getResources().getIdentifier("a" + singerGiftInfo.getGiftId(),
						"drawable", "cn.zenrevik.player");
				if (id > 0) {
					loader.setImageResource(id, holder.icon);
				}
			}else{
				// Other gift ids are parsed as integers and looked up in the gift manager; a known
				// gift prefers a local drawable and falls back to its icon URL.
				giftInfo = UserManager.getGiftManager().getGiftById(Integer.valueOf(singerGiftInfo.getGiftId()));
				if (giftInfo != null)
				{
					int id = mContext.getResources().getIdentifier("a" + giftInfo.getId(),
							"drawable", "cn.zenrevik.player");
					if (id > 0)
					{
						loader.setImageResource(id, holder.icon);
					}
					else
					{

						loader.displayImage(giftInfo.getIcon(), holder.icon);
					}
				}
				else
				{
					// Gifts unknown to the gift manager load the URL built by GifInfo.getGiftSrc.
					loader.displayImage(GifInfo.getGiftSrc(Integer.valueOf(singerGiftInfo.getGiftId())), holder.icon);
				}
			}
		}
		return contentView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// At idle the repeat counter is reset and the list redrawn; every other state only marks
		// scrolling.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
		{
			isOnScroll = false;
			mCount = 0;
			notifyDataSetChanged();
		}
		else
		{
			isOnScroll = true;
		}
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must refresh the list.
	 */
	public void setData(ArrayList list)
	{
		items = list;
	}

	public void resetPosition()
	{
		position1 = -1;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Recording the clicked row and resetting the counter keeps the parent background for that
		// row on the redraw.
		this.position1 = position;
		mCount = 0;
		notifyDataSetChanged();
	}

	public class ViewHolder
	{
		public TextView senderName;
		public ImageView icon;
		public TextView pressentCnt;
		public TextView sendTime;

		protected ViewHolder()
		{
			icon = null;
			senderName = null;
			sendTime = null;
			pressentCnt = null;
		}
	}

}
