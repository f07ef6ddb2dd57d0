/*
 * Binds one row of three items, taken from the adapter's OnlineSquareItem as first, second and
 * third, into the left, middle and right cells of a three-column layout. Each cell gets a cover
 * image, a first text line, a second line shown only for radio items, and a badge background
 * chosen from the item's extend text. getView inflates the row or reuses it through the ViewHolder
 * kept in the view's tag, then stores that holder and the row position in fields. onImageChange,
 * onTextChange and setOnClickListener read those fields, so they must run after getView has set
 * them. Image clicks report a "row,column" position string to the multi-type click listener.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.OnlineSquareItem;
import cn.zenrevik.base.bean.quku.AdHsyInfo;
import cn.zenrevik.base.bean.quku.AdInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.extra.OnlineUtils;

import java.math.BigDecimal;

public class SquareAdapter extends SingleViewAdapterV3 {

	/**
	 * Holder of the row being bound right now; getView replaces it on every call, so it is only
	 * valid during that call.
	 */
	private ViewHolder mViewHolder;
	
	/**
	 * Placeholder picture used by all three cells while their images load.
	 */
	private DisplayOptions mDisplayOptions = DisplayOptions.create(R.drawable.square_default_pic);
	
	/**
	 * Row index from the latest getView call; it becomes the first half of each click position
	 * string.
	 */
	private int mRowPosition;
	
	public SquareAdapter(Context context, ImageLoader mImageLoader,
			OnlineSquareItem mRefFragmentItem, String mPsrc,
			OnlineExtra mOnlineExtra,
			MultiTypeClickListenerV3 mMultiTypeClickListener,
			MultiTypeAdapterV3 mParentAdapter) {
		super(context, mImageLoader, mRefFragmentItem, mPsrc, mOnlineExtra,
				mMultiTypeClickListener, mParentAdapter);
	}

	private void displayDesc(BaseQukuItem item, TextView view) {
		if (OnlineUrlUtils.isFromPanContent(getOnlineExra().getFrom())) {
			String desc = "";// 描述
			if (item instanceof AlbumInfo) {
				AlbumInfo album = (AlbumInfo) item;
				desc = OnlineUtils.getDefaultString(album.getName(), "");
			} else if (item instanceof RadioInfo) {// 电台
				RadioInfo radio = (RadioInfo) item;
				desc = OnlineUtils.getDefaultString(radio.getName(), "");
			} else if (item instanceof AdInfo || item instanceof AdHsyInfo) {// 广告
				desc = OnlineUtils.getDefaultString(item.getName(), "");
			} else {
				desc = OnlineUtils.getDefaultString(item.getName(), "");
			}
			view.setText(desc);
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * For album and ad items, the update time replaces the name when isFromPanContent accepts the
	 * extra's source; radio items and every other type always show their name.
	 */
	private void displayShade1(BaseQukuItem item, TextView view) {
		OnlineExtra from = getOnlineExra();
		String rowv1 = "";

		if (item instanceof AlbumInfo) {// 专辑
			AlbumInfo album = (AlbumInfo) item;
			if (OnlineUrlUtils.isFromPanContent(from.getFrom())) {
				rowv1 = OnlineUtils.getDefaultString(album.getUpdateTime(), "");
			} else {
				rowv1 = OnlineUtils.getDefaultString(album.getName(), "");
			}
		} else if (item instanceof RadioInfo) {// 电台
			RadioInfo radio = (RadioInfo) item;
			rowv1 = OnlineUtils.getDefaultString(radio.getName(), "");
		} else if (item instanceof AdInfo || item instanceof AdHsyInfo) {// 广告
			if (OnlineUrlUtils.isFromPanContent(from.getFrom())) {
				rowv1 = OnlineUtils.getDefaultString(item.getUpdateTime(), "");
			} else {
				rowv1 = OnlineUtils.getDefaultString(item.getName(), "");
			}
		} else if (item instanceof BaseQukuItemList) {
			rowv1 = OnlineUtils.getDefaultString(item.getName(), "");
		} else {
			rowv1 = OnlineUtils.getDefaultString(item.getName(), "");
		}

		view.setText(rowv1);
	}

	/**
	 * Only radio items get a visible second line; every other type hides it with GONE, so it takes
	 * no layout space.
	 */
	private void displayShade2(BaseQukuItem item, TextView view) {
		if (item instanceof RadioInfo) {// 电台
			view.setVisibility(View.VISIBLE);
			RadioInfo radio = (RadioInfo) item;
			// The value from getRadioId goes through getListenCnt, which shortens values of 10000
			// and up.
			String count = getListenCnt(radio.getRadioId());
			String rowv2 = OnlineUtils.getDefaultString("" + count, "");
			view.setText(rowv2);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Tests are made in a fixed order and the first match wins, so "HOT,NEW" gets the NEW badge.
	 * An empty or null extend, or one with no known word, clears the background with resource 0.
	 * It is static, so other code can call it without an adapter instance.
	 */
	public static void displayTag(BaseQukuItem item, TextView tv) {
		String tag = item.getExtend();
		if (TextUtils.isEmpty(tag)) {
			tv.setBackgroundResource(0);
		} else if (tag.contains("NEW")) {
			tv.setBackgroundResource(R.drawable.rec_new);
		} else if (tag.contains("HOT")) {
			tv.setBackgroundResource(R.drawable.rec_hot);
		} else if (tag.contains("ORIGIN")) {
			tv.setBackgroundResource(R.drawable.rec_origin);
		} else if (tag.contains("SUBJECT")) {
			tv.setBackgroundResource(R.drawable.rec_subject);
		} else if (tag.contains("RECOM")) {
			tv.setBackgroundResource(R.drawable.rec_recom);
		} else {
			tv.setBackgroundResource(0);
		}
	}
	
	/**
	 * Values below 10000 are returned as plain digits. Larger values are divided by 10000, rounded
	 * half-up to one decimal and suffixed with 万. For example, 123456 becomes 12.3456, then
	 * "12.3万", and 10000 becomes "1.0万".
	 */
	private String getListenCnt(int count) {
		String str = "";
		if (count < 10000) {
			str = String.valueOf(count);
			return str;
		}
		double tmp = (double) count / 10000;
		String string = String.valueOf(tmp);
		// Building the BigDecimal from the double's string form rounds the decimal digits that are
		// shown, not the double's exact binary value.
		BigDecimal b = new BigDecimal(string);
		tmp = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		str = String.valueOf(tmp) + "万";
		return str;
	}
	
	/**
	 * Looks up all twelve cell views once. It stores the holder as the view's tag so recycled rows
	 * skip the findViewById calls.
	 */
	private View inflaterNewView(ViewGroup parent, ViewHolder viewHolder, int position) {
		View convertView = getLayoutInflater().inflate(R.layout.online_square_v3, parent, false);
		viewHolder.leftImg = (ImageView) convertView.findViewById(R.id.square_left_img);
		viewHolder.leftShade1 = (TextView) convertView.findViewById(R.id.square_left_shade_1);
		viewHolder.leftShade2 = (TextView) convertView.findViewById(R.id.square_left_shade_2);
		viewHolder.leftTag = (TextView) convertView.findViewById(R.id.square_left_tag);
		viewHolder.middleImg = (ImageView) convertView.findViewById(R.id.square_middle_img);
		viewHolder.middleShade1 = (TextView) convertView.findViewById(R.id.square_middle_shade_1);
		viewHolder.middleShade2 = (TextView) convertView.findViewById(R.id.square_middle_shade_2);
		viewHolder.middleTag = (TextView) convertView.findViewById(R.id.square_middle_tag);
		viewHolder.rightImg = (ImageView) convertView.findViewById(R.id.square_right_img);
		viewHolder.rightShade1 = (TextView) convertView.findViewById(R.id.square_right_shade_1);
		viewHolder.rightShade2 = (TextView) convertView.findViewById(R.id.square_right_shade_2);
		viewHolder.rightTag = (TextView) convertView.findViewById(R.id.square_right_tag);
		convertView.setTag(viewHolder);
		return convertView;
	}

	private void setOnClickListener() {
		OnlineSquareItem squareItem = (OnlineSquareItem) (getItem(0));
		// Position strings take the form "row,column"; for example, the middle image of row 4
		// reports "4,1".
		setOnClickListener(mViewHolder.leftImg, mRowPosition + ",0", squareItem.getFirst());
		setOnClickListener(mViewHolder.middleImg, mRowPosition + ",1", squareItem.getSecond());
		setOnClickListener(mViewHolder.rightImg, mRowPosition + ",2", squareItem.getThird());
	}
	
	/**
	 * A new listener is set on every bind, so a recycled row always reports its current item and
	 * position rather than the ones it held before.
	 */
	private void setOnClickListener(ImageView view,
			final String position, final BaseQukuItem item) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnlineExtra onlineExra = getOnlineExra();
				// The source and extra are read when the click happens, not when the listener is
				// created.
				getMultiTypeClickListener().onMultiTypeClick(getContext(), v, mPsrc, onlineExra, position, item);
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Must be stored before setOnClickListener runs, because the click position strings are
		// built from it.
		mRowPosition = position;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflaterNewView(parent, mViewHolder, position);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Images, texts and listeners all read mViewHolder, so they must run after the holder has
		// been assigned above.
		onImageChange();
		onShadeChange();
		onTextChange();
		
		setOnClickListener();
		
		return convertView;
	}

	@Override
	public void onImageChange() {
		// The adapter's single item, item 0, holds all three cells; each of the three items must
		// be non-null here.
		OnlineSquareItem squareItem = (OnlineSquareItem) (getItem(0));
		getImageLoader().displayImage(squareItem.getFirst().getImageUrl(), mViewHolder.leftImg, mDisplayOptions);
		getImageLoader().displayImage(squareItem.getSecond().getImageUrl(), mViewHolder.middleImg, mDisplayOptions);
		getImageLoader().displayImage(squareItem.getThird().getImageUrl(), mViewHolder.rightImg, mDisplayOptions);
	}

	@Override
	public void onShadeChange() {
		
	}

	@Override
	public void onTextChange() {
		OnlineSquareItem squareItem = (OnlineSquareItem) (getItem(0));
		
		BaseQukuItem first = squareItem.getFirst();
		BaseQukuItem second = squareItem.getSecond();
		BaseQukuItem third = squareItem.getThird();
				
		// Each of the three kinds of field is filled for all three columns in turn, using the same
		// rules for each column.
		displayShade1(first, mViewHolder.leftShade1);
		displayShade1(second, mViewHolder.middleShade1);
		displayShade1(third, mViewHolder.rightShade1);
		
		displayShade2(first, mViewHolder.leftShade2);
		displayShade2(second, mViewHolder.middleShade2);
		displayShade2(third, mViewHolder.rightShade2);
		
		displayTag(first, mViewHolder.leftTag);
		displayTag(second, mViewHolder.middleTag);
		displayTag(third, mViewHolder.rightTag);
	}
	
	/**
	 * References to the twelve views of one row, stored in the row view's tag: an image, two text
	 * lines and a tag badge per column.
	 */
	static class ViewHolder {
		public ImageView leftImg;
		public TextView leftShade1;
		public TextView leftShade2;
		public TextView leftTag;
		public ImageView middleImg;
		public TextView middleShade1;
		public TextView middleShade2;
		public TextView middleTag;
		public ImageView rightImg;
		public TextView rightShade1;
		public TextView rightShade2;
		public TextView rightTag;
	}

}
