/*
 * Renders a section of productions as a three-column grid inside one list row. The outer getView
 * builds the row and an inner TagSquareItemAdapter once, then on reuse swaps in the section's
 * current production list and notifies the grid. Each grid cell shows a production's picture and
 * title. Taps go to a single item-click listener field that calls SingUtils.showWifiLimitForList
 * with the section's production list, the tapped production and the request task's context.
 */
package cn.zenrevik.sing.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.bean.section.KSingMainProSection;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.util.SingUtils;

import java.util.List;

public class KSingSquareAdapter extends SectionItem {

	/**
	 * One listener instance per section item, set again on the grid each time a row is bound.
	 */
	private AdapterView.OnItemClickListener itemClcikListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			KSingProduction production = (KSingProduction) ((KSingMainProSection) getItem(position)).getKSingInfos().get(position);
			// The adapter state is cast to KSingRequestTask to get the context that the call
			// needs.
			SingUtils.showWifiLimitForList(((KSingMainProSection) getItem(position)).getKSingInfos(), production, ((KSingRequestTask) getAdapterState()).context);
		}
	};

	public KSingSquareAdapter(KSingMainProSection item, int position, BaseSectionAdapter globleAdapter) {
		super(item, position, globleAdapter);
	}

	/**
	 * The view argument is not read; the row is always freshly inflated and returned.
	 */
	private View inflaterNewView(View view, ViewGroup parent, ViewHolder holder, int position) {
		view = LayoutInflater.from(getContext()).inflate(R.layout.ksing_square_main, parent, false);
		holder.gridView = (GridView) view.findViewById(R.id.ksing_online_square);
		holder.gridView.setNumColumns(3);
		holder.adapter = new TagSquareItemAdapter(((KSingMainProSection) getItem(position)).getKSingInfos(), getImageLoader(), LayoutInflater.from(getContext()));

		holder.gridView.setAdapter(holder.adapter);

		view.setTag(holder);
		return view;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflaterNewView(convertView, parent, holder, position);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row keeps its grid and inner adapter; only the data list is swapped, and
			// the notify makes the grid redraw with it.
			holder.adapter.setInfos(((KSingMainProSection) getItem(position)).getKSingInfos());
			holder.adapter.notifyDataSetChanged();
		}

		holder.gridView.setOnItemClickListener(itemClcikListener);
		return convertView;
	}

	private static final class TagSquareItemHolder {
		public ImageView imageView;
		public TextView textView;

		private TagSquareItemHolder() {
		}
	}

	private final class TagSquareItemAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ImageLoader loader;
		private List<KSingProduction> panContents;
		/**
		 * Holds only the holder of the most recent cell bound; getView replaces it on every call.
		 */
		private TagSquareItemHolder holder;

		public TagSquareItemAdapter(List<KSingProduction> panContents, ImageLoader loader, LayoutInflater inflater) {
			this.loader = loader;
			this.inflater = inflater;
			this.panContents = panContents;
		}

		private View inflaterNewView(ViewGroup parent, TagSquareItemHolder holder) {
			View view = this.inflater.inflate(R.layout.ksing_square_item, parent, false);
			holder.imageView = (ImageView) view.findViewById(R.id.square_middle_img);
			holder.textView = (TextView) view.findViewById(R.id.square_left_desc);
			view.setTag(holder);
			return view;
		}

		public int getCount() {
			return this.panContents.size();
		}

		public KSingProduction getItem(int position) {
			return (KSingProduction) this.panContents.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				this.holder = new TagSquareItemHolder();
				view = inflaterNewView(parent, this.holder);
			} else {
				view = convertView;
				this.holder = (TagSquareItemHolder) convertView.getTag();
			}
			KSingProduction information = getItem(position);
			DisplayOptions options = DisplayOptions.createListImageOptions(R.drawable.square_default_pic);
			// The production's pic is shown when it is not empty, otherwise its work pic.
			this.loader.displayImage(TextUtils.isEmpty(information.getPic()) ? information.getWorkPic() : information.getPic(), this.holder.imageView, options);
			this.holder.textView.setText(information.getTitle());
			return view;
		}

		/**
		 * Only replaces the reference; callers must call notifyDataSetChanged afterwards, as the
		 * outer getView does.
		 */
		public void setInfos(List<KSingProduction> panContents) {
			this.panContents = panContents;
		}
	}

	private static final class ViewHolder {
		public TagSquareItemAdapter adapter;
		public GridView gridView;

		private ViewHolder() {
		}
	}
}
