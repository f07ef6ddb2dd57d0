/*
 * Shows productions as a ranked list. Each row gets a name, a cover loaded through ImageLoader, a
 * play count with a fixed suffix, and a rank cell. The rank cell uses background images for the
 * first three positions and the product's sort number otherwise. Rows are inflated from the
 * constructor's context, and their views are cached in a ProductRankHolder on the view tag.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.util.NumberFormatUtils;

import java.util.List;

public class ProductRankAdapter extends BaseAdapter {
	/**
	 * Overwritten on each getView, so it only refers to the holder of the row bound last.
	 */
	private ProductRankHolder holder;
	private List products;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private String sourceName;
	private Context context;

	public ProductRankAdapter(String rankListName, Context context,
			ImageLoader imageLoader, List products) {
		this.sourceName = rankListName;
		this.products = products;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public KSingProduction getProduct(int position) {
		return (KSingProduction) products.get(position);
	}

	/**
	 * Appends to the constructor's list in place and ignores null. It does not notify, so callers
	 * need notifyDataSetChanged for new rows to appear.
	 */
	public void addProducts(List addProducts) {
		if (addProducts != null) {
			products.addAll(addProducts);
		}
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return getProduct(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.ksing_hot_rank, null);
			holder = new ProductRankHolder();
			holder.picView = (ImageView) view.findViewById(R.id.ksing_item_pic);
			holder.sortView = (TextView) view.findViewById(R.id.ksing_item_sort);
			holder.titleView = (TextView) view
					.findViewById(R.id.ksing_item_title);
			holder.descView = (TextView) view.findViewById(R.id.ksing_item_desc);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ProductRankHolder) convertView.getTag();
		}

		final KSingProduction product = getProduct(position);
		String name = product.getWartist();
		// TextUtils.isEmpty covers both null and empty, so a missing artist name falls back to the
		// title.
		if(TextUtils.isEmpty(name)){
			name = product.getTitle();
		}
		holder.titleView.setText(name);

		// Positions 0 to 2 clear the text and use a background image. Later rows show getSort and
		// reset the background to 0, which a recycled view from the top three would otherwise
		// still carry.
		if(position == 0){
			holder.sortView.setText("");
			holder.sortView.setBackgroundResource(R.drawable.ksing_flowers_list_1);
		}else if(position == 1){
			holder.sortView.setText("");
			holder.sortView.setBackgroundResource(R.drawable.ksing_flowers_list_2);
		}else if(position == 2){
			holder.sortView.setText("");
			holder.sortView.setBackgroundResource(R.drawable.ksing_flowers_list_3);
		}else{
			holder.sortView.setText(String.valueOf(product.getSort()));
			holder.sortView.setBackgroundResource(0);
		}
		
		String logoUrl = product.getPic();

		imageLoader.displayImage(logoUrl, holder.picView,
				DisplayOptions.create(R.drawable.square_default_pic));
		holder.descView.setText(NumberFormatUtils.formatCount(product.getPlay()) + "人听过");

		return view;
	}
}
