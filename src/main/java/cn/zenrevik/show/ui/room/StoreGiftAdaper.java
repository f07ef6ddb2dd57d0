/*
 * Binds a list of GifInfo items to gift tiles, each showing a price, a name and an icon, and
 * tracks a single selected gift. The adapter is also the item click listener: a click stores the
 * gift in selectGift and refreshes. getView then shows the highlight on each row whose gid
 * matches. Names come from the gift module by gid, and icons load through the ImageLoader passed
 * in.
 */
package cn.zenrevik.show.ui.room;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.GifInfo;

import java.util.ArrayList;

public class StoreGiftAdaper extends BaseAdapter implements AdapterView.OnItemClickListener{

	private Context context;	
	/**
	 * Kept as given; getCount and getItem read it directly.
	 */
	ArrayList giftInfoList;
	ImageLoader mLoader=null;
	/**
	 * Null means nothing is selected; rows are matched to it by gid, not by reference.
	 */
	public GifInfo selectGift=null;

	public StoreGiftAdaper(Context context, ArrayList giftInfoList, ImageLoader loader) {
		this.context = context;
		this.giftInfoList = giftInfoList;
		mLoader = loader;
	}

	@Override
	public int getCount() {
		return giftInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return giftInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ValueHolder holder = null;
		// Recycled rows reuse the ValueHolder stored in their tag instead of calling findViewById
		// again.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gift_page_item, null);

			holder = new ValueHolder();
			holder.cion = (TextView) convertView.findViewById(R.id.gift_item_cion);
			holder.icon = (ImageView) convertView.findViewById(R.id.gift_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.gift_item_name);
			holder.selectBg = (ImageView) convertView.findViewById(R.id.gift_item_icon_select);
			convertView.setTag(holder);

		} else {
			holder = (ValueHolder) convertView.getTag();
		}

		GifInfo info = (GifInfo) getItem(position);
		
		if(selectGift!=null&&selectGift.getGid()==info.getGid())
		{
			holder.selectBg.setVisibility(View.VISIBLE);
		}else
		{
			holder.selectBg.setVisibility(View.GONE);
		}
		// The price shown is the item's count value.
		int price = info.getCnt();
		holder.cion.setText(price + "");
		GifInfo gifInfo = UserManager.getGiftModule().getGiftById(info.getGid());
		// A gid unknown to the gift module shows a fixed fallback name.
		holder.name.setText(gifInfo == null ? "未知" : gifInfo.getName());
		mLoader.displayImage(info.getIcon(),
				holder.icon);
		return convertView;
	}

	class ValueHolder {
		TextView cion;
		ImageView icon;
		TextView name;
		ImageView selectBg;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectGift=(GifInfo) getItem(position);
		AppLogger.logDebugToFile("show", "select "+selectGift.getGid()+" name="+selectGift.getName());
		// Redraws every row so the old highlight clears and the new one appears.
		this.notifyDataSetChanged();
		
	}

}
