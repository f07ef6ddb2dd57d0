/*
 * Lays out productions two per row: row n shows items 2n and 2n+1, ranked 2n+1 and 2n+2 when
 * showRank is set. Each square carries its item index as a tag, and one ProductGridClickListener
 * per row reads that tag to find the clicked production. Views are cached in a ProductGridHolder
 * on the row view's tag. replaceData refills the stored list in place and notifies, so the list
 * handed to the constructor is the one mutated.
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
import cn.zenrevik.sing.util.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductGridAdapter extends BaseAdapter {

	/**
	 * Package-private because ProductGridClickListener reads it to resolve clicks; it holds the
	 * caller's list by reference.
	 */
	List products;
	private ImageLoader imageLoader;
	private boolean showRank;
	/**
	 * Passed along with every click to SingUtils.showWifiLimitForList.
	 */
	String sourceTag;
	/**
	 * Also left null when the activity is given but the list is null, so getView falls back to the
	 * parent's context then too.
	 */
	private Context context;

	public ProductGridAdapter(FragmentActivity activity,
			ImageLoader imageLoader, List products, boolean showRank,
			String source) {
		// With a null activity or list, the list starts empty; without an activity, getView
		// inflates rows from the parent's context.
		this.imageLoader = imageLoader;
		this.showRank = showRank;
		this.sourceTag = source;
		if (activity == null || products == null) {
			this.products = new ArrayList();
		} else {
			this.context = activity;
			this.products = products;
		}
	}

	public void replaceData(List newProducts) {
		if (this.products == null)
			this.products = new ArrayList();
		// Clears and refills the current list rather than swapping references, so whoever holds
		// that list sees the change; notifyDataSetChanged then rebinds the rows.
		this.products.clear();
		this.products.addAll(newProducts);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rows are half the item count rounded up: 5 items give 3 rows, the last holding only a
		// left item.
		int num = products.size();
		if (num % 2 == 0) {
			return num / 2;
		} else {
			return num / 2 + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProductGridHolder holder;
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false keeps the layout's root
			// parameters without adding the view to the parent.
			convertView = LayoutInflater.from(
					context != null ? context : parent.getContext()).inflate(
					R.layout.ksing_hot_list_item, parent, false);
			holder = new ProductGridHolder(this);
			holder.leftCover = (ImageView) convertView
					.findViewById(R.id.left_product_image);
			holder.leftPlayCount = (TextView) convertView
					.findViewById(R.id.left_play_count);
			holder.leftTitle = (TextView) convertView
					.findViewById(R.id.left_product_name);
			holder.leftUser = (TextView) convertView
					.findViewById(R.id.left_user_name);
			holder.rightCover = (ImageView) convertView
					.findViewById(R.id.right_product_image);
			holder.rightPlayCount = (TextView) convertView
					.findViewById(R.id.right_play_count);
			holder.rightTitle = (TextView) convertView
					.findViewById(R.id.right_product_name);
			holder.rightUser = (TextView) convertView
					.findViewById(R.id.right_user_name);
			holder.leftSquare = (SquareLayout) convertView
					.findViewById(R.id.left_square);
			holder.rightSquare = (SquareLayout) convertView
					.findViewById(R.id.right_square);
			holder.rightLayout = (RelativeLayout) convertView
					.findViewById(R.id.right_layout);
			holder.leftRank = (RankView) convertView
					.findViewById(R.id.left_rank_view);
			holder.rightRank = (RankView) convertView
					.findViewById(R.id.right_rank_view);
			convertView.setTag(holder);
		} else {
			holder = (ProductGridHolder) convertView.getTag();
		}

		// The left cell always has an item because getCount rounds up; row 2 of 5 items reads
		// index 4.
		KSingProduction product = (KSingProduction) products.get(position * 2);
		imageLoader.displayImage(product.getWorkPic(), holder.leftCover,
				DisplayOptions
						.create(R.drawable.ksing_song_works_list_default_chart));
		holder.leftPlayCount.setText(NumberFormatUtils.formatCount(product
				.getPlay()));
		holder.leftTitle.setText(product.getTitle());
		holder.leftUser.setText(product.getWartist());
		// The tag stores the item's index in products for ProductGridClickListener.
		holder.leftSquare.setTag(R.id.tag_list_item_position, position * 2);
		holder.leftRank.setRank(position * 2 + 1);
		holder.leftRank.setVisibility(showRank ? View.VISIBLE : View.GONE);

		// The right cell is filled only if index 2n+1 is in range. Otherwise it is made INVISIBLE,
		// which keeps its space in the layout.
		if (products.size() > position * 2 + 1) {
			holder.rightLayout.setVisibility(View.VISIBLE);
			KSingProduction product2 = (KSingProduction) products.get(
					position * 2 + 1);
			imageLoader.displayImage(product2.getWorkPic(), holder.rightCover,
					DisplayOptions
							.create(R.drawable.ksing_song_works_list_default_chart));
			holder.rightPlayCount.setText(NumberFormatUtils.formatCount(product2
					.getPlay()));
			holder.rightTitle.setText(product2.getTitle());
			holder.rightUser.setText(product2.getWartist());
			holder.rightSquare.setTag(R.id.tag_list_item_position,
					position * 2 + 1);
			holder.rightRank.setRank(position * 2 + 2);
			holder.rightRank.setVisibility(showRank ? View.VISIBLE : View.GONE);
		} else {
			holder.rightLayout.setVisibility(View.INVISIBLE);
		}

		// One listener serves both squares and tells them apart by view id and index tag.
		ProductGridClickListener productClickListener = new ProductGridClickListener(
				this);
		holder.leftSquare.setOnClickListener(productClickListener);
		holder.rightSquare.setOnClickListener(productClickListener);

		return convertView;
	}

}
