/*
 * Shows one section row either as a six-column grid of user avatars or, when the section's info
 * list is null or empty, as an empty-state text. getView reuses rows through a ViewHolder kept in
 * the view tag. On a recycled row it points the nested grid adapter at the current section's list
 * and notifies it. The style given to the constructor decides whether grid cells show a flower
 * count and whether the empty text reacts to clicks. Tapping an avatar opens a user page. Tapping
 * the flower-style empty text starts a load task for the production now playing, if there is one,
 * and logs a flower event.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingFlowerListUser;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.sing.bean.base.KSingInfo;
import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.log.KSingLog;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;

import java.util.List;

public class KSingSquareFlowersAdapter extends
		SectionItem {

	/**
	 * Style codes for the constructor. STYLE_FLOWER shows each user's flower count under the
	 * avatar and makes the empty text clickable. STYLE_LISTENER hides the cell text and leaves the
	 * empty text inert.
	 */
	public static final int STYLE_FLOWER = 1;
	public static final int STYLE_LISTENER = 2;
	
	private int style;
	
	/**
	 * Calls getItem with the grid position, takes the entry at that same position from the
	 * section's info list and casts it to a user. It then opens that user's page with the name and
	 * uid, using the context held by the adapter state cast to KSingRequestTask.
	 */
	private AdapterView.OnItemClickListener itemClcikListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			KSingFlowerListUser user = (KSingFlowerListUser) ((KSingSection) getItem(position)).getKSingInfos().get(position);
			KSingNavigator.showUserMain(((KSingRequestTask) getAdapterState()).context, user.getUserName(), user.getUid());
		}
	};
	
	/**
	 * Acts only when the now-playing content is a KSingPlayProduction with a non-null curPro; in
	 * every other case the click does nothing. It starts a load task with that production's work
	 * id and uid and sends a K_FLOWER log about the same production.
	 */
	private View.OnClickListener onClcikListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			IContent content = UserManager.getPlayControl().getNowPlayingContent();
			KSingPlayProduction pro = null;
			if(content != null && content instanceof KSingPlayProduction){
				pro = (KSingPlayProduction) content;
			}
			if(pro != null && pro.curPro != null){
				SingUtils.startLoadTask(KSingSquareFlowersAdapter.this.getContext(), pro.curPro.getWid(), pro.curPro.getUid());
				KSingLog.sendLog(LogEvent.K_FLOWER.toString(), null, pro.curPro);
			}
		}
	};

	/**
	 * The style is stored without checking it. Any value other than STYLE_FLOWER takes the
	 * listener path for the empty text, and a value matching neither constant leaves the cell text
	 * as inflated.
	 */
	public KSingSquareFlowersAdapter(int style, KSingSection baseInfo,
			int position, BaseSectionAdapter parent) {
		super(baseInfo, position, parent);
		this.style = style;
	}

	/**
	 * Builds a fresh row. It inflates the layout without attaching it, fills the holder, fixes the
	 * grid at six columns and binds a new grid adapter to the section list at this position. The
	 * holder is stored as the tag so a recycled row can find its grid and adapter again.
	 */
	private View inflaterNewView(View converterView, ViewGroup parent,
			ViewHolder holder, int position) {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.ksing_square_play_flows, parent, false);
		holder.gridView = (GridView) view.findViewById(R.id.ksing_online_square);
		holder.emptyView = (TextView) view.findViewById(R.id.ksing_info_empty);
		holder.gridView.setNumColumns(6);
		holder.adapter = new TagSquareItemAdapter(((KSingSection) getItem(position)).getKSingInfos(), this.getImageLoader(),
				LayoutInflater.from(getContext()));
		holder.gridView.setAdapter(holder.adapter);
		view.setTag(holder);
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// The list is read once and used both to refresh a recycled grid and to choose between the
		// grid and the empty text.
		List<KSingInfo> infos = ((KSingSection) getItem(position)).getKSingInfos();
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflaterNewView(convertView, parent, holder, position);
		} else {
			// A recycled row may have shown another section. The nested adapter is pointed at this
			// list and notified so the grid redraws with the right users.
			holder = (ViewHolder) convertView.getTag();
			holder.adapter.setInfos(infos);
			holder.adapter.notifyDataSetChanged();
			view = convertView;
		}
		// A null list and an empty list both take the empty branch.
		if(infos != null && infos.size() > 0){
			holder.emptyView.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.VISIBLE);
			holder.gridView.setOnItemClickListener(itemClcikListener);
		}else{
			holder.emptyView.setVisibility(View.VISIBLE);
			holder.gridView.setVisibility(View.GONE);
			// Both style branches set the text and the click listener, so a recycled empty view
			// never keeps the other style's handler. The listener style clears it with null.
			if(style == STYLE_FLOWER){
				holder.emptyView.setText(R.string.ksing_nowplay_empty_flowers);
				holder.emptyView.setOnClickListener(onClcikListener);
			}else{
				holder.emptyView.setText(R.string.ksing_nowplay_empty_listener);
				holder.emptyView.setOnClickListener(null);
			}
		}
		return view;
	}

	private final static class ViewHolder {
		public GridView gridView;
		public TextView emptyView;
		public TagSquareItemAdapter adapter;
	}

	/**
	 * Inner, non-static adapter that builds one grid cell per info entry and reads the outer style
	 * for each cell.
	 */
	private final class TagSquareItemAdapter extends BaseAdapter {
		
		private List<KSingInfo> panContents;
		private ImageLoader loader;
		private LayoutInflater inflater;
		/**
		 * Shared field that each getView call overwrites; it refers to the current cell only
		 * during that call.
		 */
		private TagSquareItemHolder holder;

		public TagSquareItemAdapter(List<KSingInfo> panContents,
				ImageLoader imageLoader, LayoutInflater inflater) {
			super();
			this.loader = imageLoader;
			this.inflater = inflater;
			this.panContents = panContents;
		}

		private View inflaterNewView(ViewGroup parent, TagSquareItemHolder holder) {
			View view = inflater.inflate(R.layout.ksing_cicle_square_item,
					parent, false);
			holder.imageView = (ImageView) view.findViewById(R.id.square_middle_img);
			holder.textView = (TextView) view.findViewById(R.id.square_left_desc);
			view.setTag(holder);
			return view;
		}

		@Override
		public int getCount() {
			// A null list counts as zero cells, so the grid draws nothing instead of failing.
			return panContents == null ? 0 : panContents.size();
		}

		@Override
		public KSingInfo getItem(int position) {
			return panContents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView == null) {
				holder = new TagSquareItemHolder();
				view = inflaterNewView(parent, holder);
			} else {
				holder = (TagSquareItemHolder) convertView
						.getTag();
				view = convertView;
			}
			// Each entry is cast to KSingFlowerListUser. The avatar loads with the default artist
			// drawable as placeholder.
			KSingFlowerListUser pan = (KSingFlowerListUser) getItem(position);
			DisplayOptions opts = DisplayOptions
					.createListImageOptions(R.drawable.artist_list_default);
			loader.displayImage(pan.getUserHeadPic(), holder.imageView, opts);
			// The flower style shows the count as text. The listener style sets "0" and hides the
			// text, so no number appears.
			if(style == STYLE_FLOWER){
				holder.textView.setText(String.valueOf(pan.getGiveFlowerNum()));
				holder.textView.setVisibility(View.VISIBLE);
			}else if(style == STYLE_LISTENER){
				holder.textView.setText(String.valueOf(0));
				holder.textView.setVisibility(View.GONE);
			}
			return view;
		}

		/**
		 * Swaps only the list reference. The caller must call notifyDataSetChanged for the grid to
		 * redraw, as the outer getView does.
		 */
		public void setInfos(List<KSingInfo> infos) {
			this.panContents = infos;
		}
	}

	private final static class TagSquareItemHolder {
		public ImageView imageView;
		public TextView textView;
	}
}
