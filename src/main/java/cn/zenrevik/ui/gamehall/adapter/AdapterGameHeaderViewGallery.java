/*
 * Feeds a ViewPager of game banners, each page an icon plus a name, and icon taps go to the
 * caller's listener. setItems copies the given list and pads it with the last item in front and
 * the first item at the end. Positions 1 to n then hold the real items, and the outer two mirror
 * them for wrap-around paging. instantiateItem inflates and adds a page on each call, and
 * destroyItem removes it.
 */
package cn.zenrevik.ui.gamehall.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameInfo;

import java.util.ArrayList;
import java.util.List;

public class AdapterGameHeaderViewGallery extends PagerAdapter {
	private LayoutInflater lf;
	private Context mContext;
	private List pageItemList = new ArrayList();
	private final View.OnClickListener itemClickListener;

	public AdapterGameHeaderViewGallery(Context ctx, View.OnClickListener clickListener) {
		itemClickListener = clickListener;
		mContext = ctx;
		lf = (LayoutInflater) mContext.getSystemService("layout_inflater");

	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	public int getCount() {
		// After padding, any non-empty list has at least 3 entries, so a count of 1 is returned
		// only for an empty list; instantiateItem then finds no item and adds no page.
		return pageItemList.size() < 3 ? 1 : pageItemList.size();
	}

	public GameInfo getItem(int position) {
		if ((position <= -1) || (pageItemList.size() <= position)) {
			return null;
		}
		return (GameInfo) pageItemList.get(position);
	}
	
	public List getItems(){
		if(pageItemList != null && pageItemList.size() > 0){
			return pageItemList;
		}else{
			return null;
		}
	}

	public Object instantiateItem(ViewGroup container, int position) {
		GameInfo mInfo = getItem(position);
		View v = null;
		if (mInfo != null) {
			// Each call inflates a new page; no views are recycled between positions.
			v = lf.inflate(R.layout.list_item_headerview_gallery, null);
			AdapterGameHeaderViewGalleryViewHolder handler = new AdapterGameHeaderViewGalleryViewHolder(this);
			handler.imgLogo = (RecyclingImageView) v.findViewById(R.id.list_header_gallery_logo);
			handler.imgLogo.setTag(R.id.tag_first,Integer.valueOf(position));
			// getTag() reads the view's unkeyed tag, which is separate from the tag_first entry
			// just set.
			if(handler.imgLogo.getTag() == null){
			ImageLoader.getInstance(mContext).displayImage(mInfo.mBannerBigIconUrl , handler.imgLogo);}
			handler.tvName = (TextView) v.findViewById(R.id.list_header_gallery_title);
			handler.tvName.setText(mInfo.getName());
			handler.imgLogo.setOnClickListener(itemClickListener);
			((ViewPager) container).addView(v);
		}
		return v;
	}

	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	public void setItems(List pageItemList){
		KwDebug.classicAssert(pageItemList != null);
		this.pageItemList.clear();
		this.pageItemList.addAll(pageItemList);
		// copy the last item to the front and the first item to the end for wrap-around paging
		if(this.pageItemList.size()>0){
			// Example: [A,B,C] becomes [C,A,B,C] here, then index 1 (A) is appended, giving
			// [C,A,B,C,A] and a count of 5.
			this.pageItemList.add(0, this.pageItemList.get(this.pageItemList.size()-1));
			this.pageItemList.add(this.pageItemList.get(1));
		}
	}
}
