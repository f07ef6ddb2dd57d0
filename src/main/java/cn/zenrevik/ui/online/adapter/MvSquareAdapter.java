/*
 * Shows two MVs side by side in one grid row, each with an image, a caption, and a tag, both read
 * from an OnlineMvSquareItem at position 0. The constructor sizes the shared DisplayOptions from
 * the screen width, and inflation applies that size to both images and both column containers.
 * getView records the row position, binds images and texts, then attaches click handlers. Each
 * handler forwards its own item with a "row,column" position string to the multi-type click
 * listener.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.OnlineMvSquareItem;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineUtils;

public class MvSquareAdapter extends SingleViewAdapterV3 {
	private ViewHolder mViewHolder;
	/**
	 * Field initializers run after the super constructor, so getContext() is already available
	 * here.
	 */
	private int mMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.size_10dp);
	private DisplayOptions mDisplayOptions = DisplayOptions.create(R.drawable.square_mv_default_pic);
	/**
	 * Row index from the latest getView; click handlers built after it use it for the row part of
	 * their position.
	 */
	private int mRowPosition;

	public MvSquareAdapter(Context context, ImageLoader imageLoader, OnlineMvSquareItem info, String psrc, OnlineExtra extra,
			MultiTypeClickListenerV3 multiTypeClickListener, MultiTypeAdapterV3 multiTypeAdapter) {
		super(context, imageLoader, info, psrc, extra, multiTypeClickListener, multiTypeAdapter);
		// Three margins are subtracted because each column has a left margin and one more gap is
		// left at the edge. Example: screen 1080, margin 30 gives (1080 - 90) / 2 = 495 wide, and
		// the height is 495 / 5 * 3 = 297. The height divides before multiplying, so integer
		// division can make it a little smaller than 3/5.
		mDisplayOptions.width = (ScreenUtils.screenWidth - mMargin * 3) / 2;
		mDisplayOptions.height = mDisplayOptions.width / 5 * 3;
	}

	private static class ViewHolder {
		public ImageView leftImg, rightImg;
		public TextView leftShade1, rightShade1;
		public TextView leftTag, rightTag;
	}

	/**
	 * An MvInfo caption reads "artist-name"; other items show their name passed through
	 * OnlineUtils.getDefaultString with an empty fallback.
	 */
	private void displayShade1(BaseQukuItem item, TextView shade) {
		String title=item.getName();
		if (item instanceof MvInfo) {
			MvInfo info = (MvInfo) item;
			title=info.getArtist()+"-"+info.getName();
		} else {
			title=OnlineUtils.getDefaultString(title, "");
		}
		shade.setText(title);
	}

	private View inflaterNewView(ViewGroup parent, ViewHolder viewHolder, int position) {
		View view = getLayoutInflater().inflate(R.layout.online_mv_square_v3, parent, false);
		viewHolder.leftImg = (ImageView) view.findViewById(R.id.mv_square_left_img);
		viewHolder.leftShade1 = (TextView) view.findViewById(R.id.mv_square_left_shade_1);
		viewHolder.leftTag = (TextView) view.findViewById(R.id.mv_square_left_tag);
		viewHolder.rightImg = (ImageView) view.findViewById(R.id.mv_square_right_img);
		viewHolder.rightShade1 = (TextView) view.findViewById(R.id.mv_square_right_shade_1);
		viewHolder.rightTag = (TextView) view.findViewById(R.id.mv_square_right_tag);

		int w = mDisplayOptions.width, h = mDisplayOptions.height;
		// One LayoutParams instance is shared by both images, and one by both columns, so both
		// sides are always the same size.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		viewHolder.leftImg.setLayoutParams(params);
		viewHolder.rightImg.setLayoutParams(params);
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
		mainParams.leftMargin = mMargin;
		view.findViewById(R.id.mv_square_left).setLayoutParams(mainParams);
		view.findViewById(R.id.mv_square_right).setLayoutParams(mainParams);
		view.setTag(viewHolder);
		return view;
	}

	private void setOnClickListener() {
		// The left item gets column 0 and the right item column 1, each paired with the current
		// row.
		OnlineMvSquareItem t = (OnlineMvSquareItem) getItem(0);
		setOnClickListener(mViewHolder.leftImg, mRowPosition + ",0", t.getLeftItem());
		setOnClickListener(mViewHolder.rightImg, mRowPosition + ",1", t.getRightItem());
	}

	private void setOnClickListener(ImageView view, final String position, final BaseQukuItem item) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnlineExtra extra = getOnlineExra();
				getMultiTypeClickListener().onMultiTypeClick(getContext(), v, mPsrc, extra, position, item);
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mRowPosition = position;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflaterNewView(parent, mViewHolder, mRowPosition);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		onImageChange();
		onShadeChange();
		onTextChange();
		
		// Handlers are attached after mRowPosition and mViewHolder are set for this bind, so a
		// recycled view gets the new row and items.
		setOnClickListener();
		return convertView;
	}

	@Override
	public void onTextChange() {
		OnlineMvSquareItem t = (OnlineMvSquareItem) getItem(0);
		BaseQukuItem leftItem = t.getLeftItem();
		BaseQukuItem rightItem = t.getRightItem();
		displayShade1(leftItem, mViewHolder.leftShade1);
		displayShade1(rightItem, mViewHolder.rightShade1);
		// Tags are drawn by SquareAdapter's static helper, the same as in the other square grid.
		SquareAdapter.displayTag(leftItem, mViewHolder.leftTag);
		SquareAdapter.displayTag(rightItem, mViewHolder.rightTag);
	}

	@Override
	public void onImageChange() {
		OnlineMvSquareItem t = (OnlineMvSquareItem) getItem(0);
		String leftUrl = t.getLeftItem().getImageUrl();
		String rightUrl = t.getRightItem().getImageUrl();
		ImageLoader imageLoader = getImageLoader();
		imageLoader.displayImage(leftUrl, mViewHolder.leftImg, mDisplayOptions);
		imageLoader.displayImage(rightUrl, mViewHolder.rightImg, mDisplayOptions);
	}

	@Override
	public void onShadeChange() {

	}
}
