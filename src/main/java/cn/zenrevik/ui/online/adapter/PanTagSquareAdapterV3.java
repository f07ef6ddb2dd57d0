/*
 * Renders one online section row as a grid of tag cells taken from an OnlinePanTagSquare, and
 * passes taps on ordinary cells to the shared MultiTypeClickListenerV3. The nested
 * TagSquareItemAdapter keeps one of three states. Lists of up to eight tags are shown whole.
 * Longer lists start contracted to eight cells, the last being a "more" toggle, and can expand to
 * the full list, which ends in a "collapse" toggle. The row's click listener reads that state to
 * decide whether a tap toggles the grid through optCount or opens the tapped item, and the row
 * holder is stored as the view tag so getView can reuse it.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlinePanTagSquare;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;

import java.util.List;

public class PanTagSquareAdapterV3 extends SingleViewAdapterV3 {
	/**
	 * Set to the position of the latest getView call and read when a grid cell is tapped, to build
	 * the "row,cell" string passed to the click listener.
	 */
	int mRowPosition;

	public PanTagSquareAdapterV3(Context context, ImageLoader loader,
			BaseOnlineSection section, OnlineExtra onlineExtra,
			MultiTypeClickListenerV3 clickListener, MultiTypeAdapterV3 adapter) {
		super(context, loader, section, section.getPsrc(), onlineExtra, clickListener,
				adapter);
	}

	@Override
	public void onImageChange() {
		//no implements
	}
	
	@Override
	public void onTextChange() {
		//no implements
	}
	
	@Override
	public void onShadeChange() {
		//no implements
	}

    	private View inflaterNewView(ViewGroup parent, 
				      final ViewHolder holder, int position)
	{
		View view = getLayoutInflater().inflate(R.layout.online_pan_tag_square_v3, parent,
						false);
		final OnlinePanTagSquare square = (OnlinePanTagSquare) this.getItem(position);

		holder.gridView = (GridView) view
				.findViewById(R.id.pan_tag_square_gridview_v3);

		Resources r = this.getContext().getResources();
		// Top and bottom padding both use the list picture's left margin dimension, resolved to
		// pixels.
		final int dp = r.getDimensionPixelSize(R.dimen.recommend_list_pic_marginLeft);
		view.setPadding(0, dp, 0, dp);

		holder.adapter = new TagSquareItemAdapter(square.getTagList(),
				this.getImageLoader(), this.getLayoutInflater());

		// The extra is set before setAdapter because the cell adapter reads it while inflating
		// each cell to choose its padding.
		holder.adapter.setOnlineExtra(this.getOnlineExra());

		holder.gridView.setAdapter(holder.adapter);

		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
						final Context context = getContext();
						String mPsrcAddOpt = mRowPosition + "," + position;
						GridViewState state = holder.adapter.getState();
						OnlineExtra extra = getOnlineExra();
						// getItemId returns the position, so the id equals the cell position and
						// this fetches the tapped BaseQukuItem.
						BaseQukuItem item = (BaseQukuItem)parent
							.getItemAtPosition((int) id);
						MultiTypeClickListenerV3 clickListener = getMultiTypeClickListener();
						// Example for 10 tags plus the appended placeholder: when contracted, a
						// tap on cell 7 expands the grid; when expanded, a tap on cell 10
						// contracts it again; every other tap opens the item.
						switch (state) {
						case NORMAL:
							clickListener.onMultiTypeClick(context, 
								v, mPsrc, extra, mPsrcAddOpt, item);
							break;
						case CONTRACT:
							if (position == TagSquareItemAdapter.COUNT - 1) {
								holder.adapter.optCount();
							} else {
								clickListener.onMultiTypeClick(context, 
									v, mPsrc, extra, mPsrcAddOpt, item);
							}
							break;
						case EXPAND:
							if (position == holder.adapter.getCount() - 1) {
								holder.adapter.optCount();
							} else {
								clickListener.onMultiTypeClick(context, 
									v, mPsrc, extra, mPsrcAddOpt, item);
							}
							break;
						default:
							break;
						}
			}
		});

		view.setTag(holder);
		return view;
    }


	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		mRowPosition = position;
		if (convertView == null) {
			final ViewHolder holder = new ViewHolder();
			convertView = inflaterNewView(container, holder, position);
		} else {
			// A reused row built for another tag list is inflated again. Otherwise only a redraw
			// is requested here.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder.adapter.panContents != ((OnlinePanTagSquare) this.getItem(position))
					.getTagList()) {
				convertView = inflaterNewView(container, new ViewHolder(), position);
			} else {
				holder.adapter.notifyDataSetChanged();
			}
		}

		return convertView;
	}

	enum GridViewState
	{
		NORMAL,
		EXPAND,
		CONTRACT,
	}

	static final class ViewHolder {
		public GridView gridView;
		public TagSquareItemAdapter adapter;
	}

	static final class TagSquareItemHolder
	{
		public TextView textView;
		public ImageView imageView;
	}

	static final class TagSquareItemAdapter extends BaseAdapter {
		/**
		 * Number of cells shown while contracted, including the "more" toggle; lists of this size
		 * or fewer never get a toggle.
		 */
		public static final int COUNT = 8;
		private DisplayOptions options;
		private ImageLoader loader;
		private LayoutInflater inflater;
		private GridViewState state;
		/**
		 * Held by reference as passed in; the outer getView compares it by identity to decide
		 * whether a reused row still shows the same tag list.
		 */
		private List panContents;
		private OnlineExtra onlineExtra;
		private TagSquareItemHolder holder;

		public TagSquareItemAdapter(List panContents, ImageLoader loader,
				LayoutInflater inflater) {
			this.loader = loader;
			this.inflater = inflater;
			this.panContents = panContents;
			if (panContents.size() <= COUNT) {
				this.state = GridViewState.NORMAL;
			} else {
				this.state = GridViewState.CONTRACT;
				// When the last entry is a BaseQukuItemList, an empty BaseQukuItem is appended to
				// fill the final "collapse" cell; e.g. 10 tags become 11 entries, showing 7 tags
				// plus "more" when contracted and 10 tags plus "collapse" when expanded.
				if (panContents.get(panContents.size() - 1) instanceof BaseQukuItemList) {
					panContents.add(new BaseQukuItem());
				}
			}
			this.options = DisplayOptions.create(R.drawable.quku_default_72);
		}

		private void displayImageView(BaseQukuItem item) {
			// Reads the holder field that getView set for the current cell; each displayed tag
			// must be a BaseQukuItemList, and a resource id of -1 means the small image is loaded
			// from its URL with the quku_default_72 options instead of a bundled resource.
			final int resId = ((BaseQukuItemList) item).getResId();
			if (resId == -1) {
				loader.displayImage(item.getSmallImageUrl(), this.holder.imageView,
						this.options);
			} else {
				loader.setImageResource(resId, this.holder.imageView);
			}
		}

		private View inflaterNewView(ViewGroup parent,
				final TagSquareItemHolder holder, int position) {
			View view = inflater.inflate(R.layout.pan_tag_square_item, parent,
					false);
			if (onlineExtra != null
					&& OnlineType.LIBRARY_RECOMMEND == onlineExtra.getOnlineType()) {
				// Adds 10 raw pixels of vertical padding, not a dimension resource, and only on
				// the library recommend page.
				view.setPadding(0, 10, 0, 10);
			}
			holder.imageView = (ImageView) view
					.findViewById(R.id.pan_tag_square_img);
			holder.textView = (TextView) view
					.findViewById(R.id.pan_tag_square_textview);
			view.setTag(holder);
			return view;
		}

		@Override
		public int getCount() {
			return getCurrentCount();
		}
		
		public int getCurrentCount() {
			int count = this.panContents.size();
			switch (this.state)
			{
			case NORMAL:
				break;
			case CONTRACT:
				// Contracted shows only the first COUNT entries; the other states show every
				// entry, including any appended placeholder.
				count = COUNT;
				break;
			case EXPAND:
				break;
			default:
				break;
			}
			
			return count;
		}

		@Override
		public BaseQukuItem getItem(int position) {
			return (BaseQukuItem) this.panContents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public GridViewState getState()
		{
			return this.state;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView == null) {
				// The holder lives in a field because displayImageView reads it, so it must be
				// assigned before this cell is drawn.
				this.holder = new TagSquareItemHolder();
				view = inflaterNewView(parent, this.holder, position);
			} else {
				view = convertView;
				this.holder = (TagSquareItemHolder) view.getTag();
			}

			final BaseQukuItem item = this.getItem(position);

			switch (this.state) {
			case NORMAL:
				this.displayImageView(item);
				this.holder.textView.setText(item.getName());
				break;
			case CONTRACT:
				// In contracted mode the eighth cell shows the "more" icon in place of its own
				// tag.
				if (position == COUNT - 1) {
					this.holder.imageView
							.setImageResource(R.drawable.pan_tag_more);
					this.holder.textView.setText("更多");
				} else {
					this.displayImageView(item);
					this.holder.textView.setText(item.getName());
				}
				break;
			case EXPAND:
				// The expanded toggle sits on the list's last entry, which is the appended
				// placeholder when one was added.
				if (position == this.panContents.size() - 1) {
					this.holder.imageView
							.setImageResource(R.drawable.pan_tag_contract);
					this.holder.textView.setText("收起");
				} else {
					this.displayImageView(item);
					this.holder.textView.setText(item.getName());
				}
				break;
			default:
				break;
			}

			return view;
		}
		
		/**
		 * Flips between contracted and expanded and redraws the grid; a NORMAL grid has no toggle
		 * cell and stays as it is.
		 */
		public void optCount()
		{
			switch (this.state)
			{
			case CONTRACT:
				this.state = GridViewState.EXPAND;
				this.notifyDataSetChanged();
				break;
			case EXPAND:
				this.state = GridViewState.CONTRACT;
				this.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

		/**
		 * 设置extra，传递一些信息
		 * 
		 * @param extra
		 */
		public void setOnlineExtra(OnlineExtra extra) {
			this.onlineExtra = extra;
		}
	}
}
