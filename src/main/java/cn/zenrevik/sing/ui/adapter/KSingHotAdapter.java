/*
 * Lays out productions two per row, with a left and a right card in each list item, and a tapped
 * card is handed to SingUtils.showWifiLimitForList. getCount halves the production count, rounding
 * up. getView maps row r to productions 2r and 2r+1 and stores each card's list index as a view
 * tag, which ProductClickListener reads back. addDataList appends and resetDataList replaces the
 * contents in place, and both notify. If the constructor gets a null activity or list, it only
 * creates an empty list and leaves the other fields unset.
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
import cn.zenrevik.sing.ui.widget.RankView;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class KSingHotAdapter extends BaseAdapter {

	private List<KSingProduction> mProductionList;
	private ImageLoader mListImageLoader;
	private Context mContext;
	private String mPsrc;
	private boolean mIsFromNearby;

	public KSingHotAdapter(FragmentActivity activity, ImageLoader listImageLoader, List<KSingProduction> productionList, boolean isFromNearby, String psrc) {
		if (activity != null && productionList != null) {
			mContext = activity;
			mProductionList = productionList;
			mListImageLoader = listImageLoader;
			mIsFromNearby = isFromNearby;
			mPsrc = psrc;
		} else {
			mProductionList = new ArrayList<KSingProduction>();
		}
	}

	/**
	 * Appends to the existing productions and notifies. Row count follows getCount, so 3
	 * productions plus 2 added goes from 2 rows to 3.
	 */
	public void addDataList(List<KSingProduction> list) {
		if (mProductionList == null) {
			mProductionList = new ArrayList<KSingProduction>();
		}

		mProductionList.addAll(list);

		notifyDataSetChanged();
	}

	/**
	 * Clears and refills the same list object instead of replacing the reference, so any holder of
	 * the list passed to the constructor sees the new contents too.
	 */
	public void resetDataList(List<KSingProduction> list) {
		if (mProductionList == null) {
			mProductionList = new ArrayList<KSingProduction>();
		}
		mProductionList.clear();
		mProductionList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Shared by both cards of a row. The tag read here is the index into mProductionList, not the
	 * row number, so the right card of row 2 opens production 5.
	 */
	public class ProductClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.left_square:
			case R.id.right_square:
				Integer position = (Integer) view.getTag(R.id.tag_list_item_position);
				// Passes the whole list along with the tapped production, so the callee gets the
				// full set, not just one item.
				SingUtils.showWifiLimitForList(mProductionList, mProductionList.get(position), mPsrc);
				break;
			}
		}

	}

	@Override
	public int getCount() {
		// two productions per row
		int count = mProductionList.size();
		// Rounds up so a trailing odd production still gets a row: 7 productions make 3 full rows
		// plus 1 row with only a left card, 4 rows in total.
		if (count % 2 == 0) {
			count = count / 2;
		} else {
			count = count / 2 + 1;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return mProductionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ksing_hot_list_item, parent, false);

			holder = new ViewHolder();
			holder.leftProductImage = (ImageView) convertView.findViewById(R.id.left_product_image);
			holder.leftPlayCount = (TextView) convertView.findViewById(R.id.left_play_count);
			holder.leftProductName = (TextView) convertView.findViewById(R.id.left_product_name);
			holder.leftUserName = (TextView) convertView.findViewById(R.id.left_user_name);
			holder.rightProductImage = (ImageView) convertView.findViewById(R.id.right_product_image);
			holder.rightPlayCount = (TextView) convertView.findViewById(R.id.right_play_count);
			holder.rightProductName = (TextView) convertView.findViewById(R.id.right_product_name);
			holder.rightUserName = (TextView) convertView.findViewById(R.id.right_user_name);
			holder.leftSquare = (SquareLayout) convertView.findViewById(R.id.left_square);
			holder.rightSquare = (SquareLayout) convertView.findViewById(R.id.right_square);
			holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.right_layout);
			holder.leftRankView = (RankView) convertView.findViewById(R.id.left_rank_view);
			holder.rightRankView = (RankView) convertView.findViewById(R.id.right_rank_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The left card is always filled. Row r shows production 2r with rank 2r+1, so row 0 shows
		// ranks 1 and 2, and row 3 shows ranks 7 and 8.
		KSingProduction production = mProductionList.get(position * 2);
		mListImageLoader.displayImage(production.getWorkPic(), holder.leftProductImage, DisplayOptions.createListImageOptions(R.drawable.ksing_song_works_list_default_chart));
		holder.leftPlayCount.setText(NumberFormatUtils.formatCount(production.getPlay()));
		holder.leftProductName.setText(production.getTitle());
		holder.leftUserName.setText(production.getWartist());
		holder.leftSquare.setTag(R.id.tag_list_item_position, position * 2);
		holder.leftRankView.setRank((position) * 2 + 1);
		// The right card is filled only when a production exists at index 2r+1. For the last row
		// of an odd-sized list it becomes INVISIBLE rather than GONE, so it still takes its space
		// in the row. VISIBLE is set again in the other branch because a recycled row may have
		// been hidden before.
		if (mProductionList.size() > (position) * 2 + 1) {
			holder.rightLayout.setVisibility(View.VISIBLE);
			production = mProductionList.get(position * 2 + 1);
			mListImageLoader.displayImage(production.getWorkPic(), holder.rightProductImage, DisplayOptions.createListImageOptions(R.drawable.ksing_song_works_list_default_chart));
			holder.rightPlayCount.setText(NumberFormatUtils.formatCount(production.getPlay()));
			holder.rightProductName.setText(production.getTitle());
			holder.rightUserName.setText(production.getWartist());
			holder.rightSquare.setTag(R.id.tag_list_item_position, position * 2 + 1);
			holder.rightRankView.setRank((position) * 2 + 2);
		} else {
			holder.rightLayout.setVisibility(View.INVISIBLE);
		}

		// A new listener is created on each bind. It holds no per-row state, since the index comes
		// from the tapped view's tag.
		ProductClickListener listener = new ProductClickListener();
		holder.leftSquare.setOnClickListener(listener);
		holder.rightSquare.setOnClickListener(listener);

		return convertView;
	}

	/**
	 * Holds the child views of both cards of one row, looked up once when the row is inflated.
	 */
	class ViewHolder {
		private ImageView leftProductImage;
		private ImageView rightProductImage;
		private TextView leftPlayCount;
		private TextView leftProductName;
		private TextView leftUserName;
		private TextView rightPlayCount;
		private TextView rightProductName;
		private TextView rightUserName;
		private SquareLayout leftSquare;
		private SquareLayout rightSquare;
		private RelativeLayout rightLayout;
		private RankView leftRankView;
		private RankView rightRankView;
	}

}
