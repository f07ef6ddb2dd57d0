/*
 * Shows nearby productions in a two-column list, where row p displays the productions at indices
 * 2p and 2p+1 of one backing list. getView fills the left and right cells with the cover image,
 * play count, distance, title and artist. It stores each cell's list index in a view tag and
 * attaches a click listener. The listener reads the tag back and passes the chosen production and
 * the whole list to SingUtils.showWifiLimitForList. addDataList and resetDataList change the list
 * and then refresh the view.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.dynamicgrid.SquareLayout;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class KSingNearByAdapter extends BaseAdapter {
	private List<KSingProduction> mProductionList;
	private ImageLoader mListImageLoader;

	private Context mContext;
	private boolean mIsFromNearby;
	private String mPsrc;

	public KSingNearByAdapter(FragmentActivity fragment,
			ImageLoader imageLoader, List<KSingProduction> list,
			boolean isFromNearby, String source) {
		// With no activity or no list, the adapter starts with an empty list and leaves the
		// context, loader, flag and source unset.
		if (fragment == null || list == null) {
			mProductionList = new ArrayList<KSingProduction>();
		} else {
			mContext = fragment;
			mProductionList = list;
			mListImageLoader = imageLoader;
			mIsFromNearby = isFromNearby;
			mPsrc = source;
		}
	}
	
	public void addDataList(List<KSingProduction> list) {
		// Creates the list if needed so that addAll has a target; the new items go at the end.
		if (mProductionList == null) {
			mProductionList = new ArrayList<KSingProduction>();
		}
		mProductionList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = mProductionList.size();
		// Counts rows and rounds up, e.g. 5 productions give 3 rows, the last holding only a left
		// cell.
		return count % 2 == 0 ? count / 2 : count / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		// The index here is a production index, not a row index.
		return mProductionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ksing_nearby_list_item, parent, false);
			holder = new ViewHolder();
			holder.leftProductImage = (ImageView) convertView
					.findViewById(R.id.left_product_image);
			holder.leftPlayCount = (TextView) convertView
					.findViewById(R.id.left_play_count);
			holder.leftDistance = (TextView) convertView
					.findViewById(R.id.left_distance);
			holder.leftProductName = (TextView) convertView
					.findViewById(R.id.left_product_name);
			holder.leftUserName = (TextView) convertView
					.findViewById(R.id.left_user_name);
			holder.rightProductImage = (ImageView) convertView
					.findViewById(R.id.right_product_image);
			holder.rightPlayCount = (TextView) convertView
					.findViewById(R.id.right_play_count);
			holder.rightDistance = (TextView) convertView
					.findViewById(R.id.right_distance);
			holder.rightProductName = (TextView) convertView
					.findViewById(R.id.right_product_name);
			holder.rightUserName = (TextView) convertView
					.findViewById(R.id.right_user_name);
			holder.leftSquare = (SquareLayout) convertView
					.findViewById(R.id.left_square);
			holder.rightSquare = (SquareLayout) convertView
					.findViewById(R.id.right_square);
			holder.rightLayout = (RelativeLayout) convertView
					.findViewById(R.id.right_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The left cell always has data, because any row below getCount has index 2p within the
		// list.
		KSingProduction tempProduction = mProductionList.get(position * 2);
		mListImageLoader
				.displayImage(
						tempProduction.getWorkPic(),
						holder.leftProductImage,
						DisplayOptions
								.createListImageOptions(R.drawable.ksing_song_works_list_default_chart));
		holder.leftPlayCount.setText(NumberFormatUtils.formatCount(tempProduction
				.getPlay()));
		holder.leftDistance.setText(NumberFormatUtils.formatDistance(tempProduction
				.getDistance()));
		holder.leftProductName.setText(tempProduction.getTitle());
		holder.leftUserName.setText(tempProduction.getWartist());
		// Records the list index for ProductClickListener, e.g. row 2 tags its cells with 4 and 5.
		holder.leftSquare.setTag(R.id.tag_list_item_position, position * 2);
		// The right cell is filled only when index 2p+1 exists; otherwise it is made INVISIBLE, so
		// it keeps its space in the row.
		if (mProductionList.size() > position * 2 + 1) {
			holder.rightLayout.setVisibility(View.VISIBLE);
			tempProduction = mProductionList.get(position * 2 + 1);
			mListImageLoader
					.displayImage(
							tempProduction.getWorkPic(),
							holder.rightProductImage,
							DisplayOptions
									.createListImageOptions(R.drawable.ksing_song_works_list_default_chart));
			holder.rightPlayCount.setText(NumberFormatUtils
					.formatCount(tempProduction.getPlay()));
			holder.rightDistance.setText(NumberFormatUtils
					.formatDistance(tempProduction.getDistance()));
			holder.rightProductName.setText(tempProduction.getTitle());
			holder.rightUserName.setText(tempProduction.getWartist());
			holder.rightSquare.setTag(R.id.tag_list_item_position,
					position * 2 + 1);
		} else {
			holder.rightLayout.setVisibility(View.INVISIBLE);
		}
		// A new listener is made on each bind; both cells share it and are told apart by view id.
		ProductClickListener clickListener = new ProductClickListener();
		holder.leftSquare.setOnClickListener(clickListener);
		holder.rightSquare.setOnClickListener(clickListener);
		return convertView;
	}

	public void resetDataList(List<KSingProduction> list) {
		if (mProductionList == null) {
			mProductionList = new ArrayList<KSingProduction>();
		}
		// Empties the list in place and refills it, so the same list object stays shared with the
		// click listener.
		mProductionList.clear();
		mProductionList.addAll(list);
		notifyDataSetChanged();
	}

	class ViewHolder {
		private ImageView leftProductImage;
		private TextView leftPlayCount;
		private TextView leftDistance;
		private TextView leftProductName;
		private TextView leftUserName;
		private ImageView rightProductImage;
		private TextView rightPlayCount;
		private TextView rightDistance;
		private TextView rightProductName;
		private TextView rightUserName;
		private SquareLayout leftSquare;
		private SquareLayout rightSquare;
		private RelativeLayout rightLayout;
	}

	public class ProductClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the two cell ids are handled; clicks from any other view do nothing.
			switch (v.getId()) {
			case R.id.left_square:
			case R.id.right_square:
				// The index was stored by getView for the cell that was tapped.
				Integer position = (Integer) v
						.getTag(R.id.tag_list_item_position);
				KSingProduction tempKSingProduction = mProductionList
						.get(position);
				SingUtils.showWifiLimitForList(mProductionList,
						tempKSingProduction, mPsrc);
				break;
			default:
				break;
			}
		}
	}
}
