/*
 * Shows a single MV as one row, with a cover image, the title, and a subtitle. getView inflates or
 * reuses the row, attaches a click handler, then runs the image and text binders, which read item
 * 0. A click may first log a stat depending on the extra, then forwards to the shared multi-type
 * click listener with a position string of the form "position,0".
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.BigSetTypeHelper;
import cn.zenrevik.base.log2.StatAction;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;

public class MvAdapter extends SingleViewAdapterV3 {
	private ViewHolder mViewHolder;
	/**
	 * Placeholder drawable used by the image loader for the cover.
	 */
	private DisplayOptions mDisplayOptions = DisplayOptions.create(R.drawable.ic_online_list_mv_bg);

	public MvAdapter(Context context, ImageLoader imageLoader, BaseQukuItem info, String psrc, OnlineExtra extra,
			MultiTypeClickListenerV3 multiTypeClickListener, MultiTypeAdapterV3 multiTypeAdapter) {
		super(context, imageLoader, info, psrc, extra, multiTypeClickListener, multiTypeAdapter);
	}

	private static class ViewHolder {
		public ImageView mvImg;
		public TextView mvTitle, mvDesc;
	}

	private View inflaterNewView(ViewGroup parent, ViewHolder viewHolder, int position) {
		View view = getLayoutInflater().inflate(R.layout.online_mv_v3, parent, false);
		viewHolder.mvImg = (ImageView) view.findViewById(R.id.mv_img_v3);
		viewHolder.mvTitle = (TextView) view.findViewById(R.id.mv_title_v3);
		viewHolder.mvDesc = (TextView) view.findViewById(R.id.mv_desc_v3);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflaterNewView(parent, mViewHolder, position);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// A new listener is set on each bind, so a recycled row always refers to the current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnlineExtra onlineExra = getOnlineExra();
				// A non-empty search key takes precedence; the reference log for from 138 is sent
				// only when there is no search key, and it casts item 0 to MvInfo.
				if (!TextUtils.isEmpty(onlineExra.getSearchKey())) {
					BigSetTypeHelper.getInstance().logDhjClick(
							StatAction.MV.toString(),
							onlineExra.getmDHJType(),
							onlineExra.getmDHJName(), onlineExra.getSearchKey());
				}else if(onlineExra.getFrom() == 138){
					BigSetTypeHelper.getInstance().logReference("MV", "-400",
							String.valueOf(((MvInfo) getItem(0)).getMvId()));
				}

				getMultiTypeClickListener().onMultiTypeClick(getContext(), v, mPsrc, getOnlineExra(), position + ",0", (BaseQukuItem)getItem(position));

			}
		});

		onImageChange();
		onShadeChange();
		onTextChange();

		return convertView;
	}

	@Override
	public void onTextChange() {
		// For an MvInfo the subtitle is the artist; any other item shows its description instead.
		BaseQukuItem t = (BaseQukuItem) getItem(0);
		String mvTitle = t.getName();
		String mvArtist;
		if (t instanceof MvInfo) {
			mvArtist = ((MvInfo) t).getArtist();
		} else {
			mvArtist = t.getDescription();
		}
		mViewHolder.mvTitle.setText(mvTitle);
		mViewHolder.mvDesc.setText(mvArtist);
	}

	@Override
	public void onImageChange() {
		BaseQukuItem t = (BaseQukuItem) getItem(0);
		String imageUrl = t.getImageUrl();
		ImageLoader imageLoader = getImageLoader();
		imageLoader.displayImage(imageUrl, mViewHolder.mvImg, mDisplayOptions);
	}

	@Override
	public void onShadeChange() {
	}
}
