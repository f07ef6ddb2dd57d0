/*
 * Renders an online section as a four-column grid of tiles built from OnlineSquare4s items. Each
 * row view gets its inner TagSquareItemAdapter once, at inflation, bound to the item list of that
 * position; a recycled row view only calls notifyDataSetChanged on its existing adapter. A tile
 * with an image url is taller, uses 13dp text and loads its image. A tile without one is shorter,
 * uses 15dp text and hides the image. Tile taps go to the shared click listener.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineSquare4s;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;

import java.util.List;

public class Square4sAdapterV3 extends SingleViewAdapterV3 {

	/**
	 * Context kept so displayView can resolve the tile height dimensions.
	 */
	Context mContext;
	final static class ViewHolder {
		public GridView gridView;
		public TagSquareItemAdapter adapter;
	}

	/**
	 * Inner adapter over one row's item list. The holder field points at the tile currently being
	 * bound, and displayView reads it.
	 */
	final class TagSquareItemAdapter extends BaseAdapter {

		private ImageLoader loader;
		private LayoutInflater inflater;
		private List panContents;
		private TagSquareItemHolder holder;
		private DisplayOptions options;

		public TagSquareItemAdapter(List panContents, ImageLoader loader, LayoutInflater rootInflater) {
			this.loader = loader;
			this.inflater = rootInflater;
			this.panContents = panContents;
			// Display options built from a default drawable and passed with every remote image
			// load.
			options = DisplayOptions.create(R.drawable.quku_default_72);
		}

		@Override
		public int getCount() {
			return panContents.size();
		}

		@Override
		public BaseQukuItem getItem(int position) {
			return (BaseQukuItem) panContents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private View inflaterNewView(ViewGroup parent, TagSquareItemHolder holder) {
			View convertView = inflater.inflate(R.layout.online_square_4s_item, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.pan_tag_square_img);
			holder.textView = (TextView) convertView.findViewById(R.id.pan_tag_square_textview);
			convertView.setTag(holder);
			return convertView;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				holder = new TagSquareItemHolder();
				convertView = inflaterNewView(parent, holder);
			} else {
				holder = (TagSquareItemHolder) convertView.getTag();
			}

			BaseQukuItem onlineParam = getItem(position);
			displayView(convertView, onlineParam);
			holder.textView.setText(onlineParam.getName());
			return convertView;
		}

		/**
		 * Sets the tile height from a dimension resource, chosen by whether the item has an image.
		 * An empty or null url selects the no-picture height and hides the image view. The view
		 * must already have layout params, which inflating against a parent provides.
		 */
		private void displayView(View convertView, BaseQukuItem onlineParam) {

			ViewGroup.LayoutParams params = convertView.getLayoutParams();
			Resources resources = mContext.getResources();
			if (!TextUtils.isEmpty(onlineParam.getImageUrl())) {
				params.height = resources.getDimensionPixelOffset(R.dimen.square_4s_item_height_has_pic);
				holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				holder.imageView.setVisibility(View.VISIBLE);
				loader.displayImage(onlineParam.getImageUrl(), holder.imageView, options);
			} else {
				params.height = resources.getDimensionPixelOffset(R.dimen.square_4s_item_height_no_pic);
				holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				holder.imageView.setVisibility(View.GONE);
			}
			// Re-applied so the new height takes effect on a recycled tile as well.
			convertView.setLayoutParams(params);
		}
	}

	final static class TagSquareItemHolder {
		public ImageView imageView;
		public TextView textView;
	}

	public Square4sAdapterV3(Context context, ImageLoader loader, BaseOnlineSection dataItem,
			OnlineExtra onlineExtra, MultiTypeClickListenerV3 clickListener, MultiTypeAdapterV3 multiTypeAdapter) {
		super(context, loader, dataItem, dataItem.getType(), onlineExtra, clickListener, multiTypeAdapter);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflaterNewView(parent, holder, position);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row keeps the adapter and item list of the position it was first inflated
			// for; only a refresh is requested here.
			holder.adapter.notifyDataSetChanged();
		}

		return convertView;
	}

	/**
	 * Inflates the row layout shared with the 3s adapter, switches the grid to four columns, and
	 * binds the item list at this position.
	 */
	private View inflaterNewView(ViewGroup parent, final ViewHolder holder, int position) {
		View convertView;
		convertView = getLayoutInflater().inflate(R.layout.online_square_3s4s_v3, parent, false);
		OnlineSquare4s dateItem = (OnlineSquare4s) getItem(position);

		holder.gridView = (GridView) convertView.findViewById(R.id.online_square_3s_v3);
		holder.gridView.setNumColumns(4);
		holder.adapter = new TagSquareItemAdapter(dateItem.getItems(), getImageLoader(), getLayoutInflater());
		holder.gridView.setAdapter(holder.adapter);
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Context context = getContext();
				OnlineExtra onlineExra = getOnlineExra();
				// getItemId returns the position, so looking up by id yields the tapped item.
				BaseQukuItem tag = (BaseQukuItem) parent.getItemAtPosition((int) id);
				MultiTypeClickListenerV3 clickListener = getMultiTypeClickListener();
				clickListener.onMultiTypeClick(context, view, mPsrc, onlineExra, String.valueOf(position), tag);
			}
		});
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public void onImageChange() {

	}

	@Override
	public void onTextChange() {

	}

	@Override
	public void onShadeChange() {

	}
}
