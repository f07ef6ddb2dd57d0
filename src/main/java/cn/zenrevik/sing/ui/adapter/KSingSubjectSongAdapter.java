/*
 * Adapts a list of theme song lists to item views that each show an image and a description. The
 * constructor keeps the context, image loader and list only when both the context and the list are
 * non-null; otherwise it starts with an empty list. addDataList appends entries and refreshes the
 * view. getView reuses rows through a holder in the default tag and also tags each view with its
 * position.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingThemeSongList;

import java.util.ArrayList;
import java.util.List;

public class KSingSubjectSongAdapter extends BaseAdapter{
	private Context mContext;
	private List<KSingThemeSongList> mSubjectList;
	private ImageLoader mListImageLoader;
	private DisplayOptions mOptions;
	class ViewHolder{
		ImageView subjectImage;
		TextView subjectDesc;
	}
	
	/**
	 * A null context or list leaves the context, loader and options unset and installs an empty
	 * list. A non-null list is kept by reference, not copied.
	 */
	public KSingSubjectSongAdapter(FragmentActivity cotaxt, ImageLoader listImageLoader, List<KSingThemeSongList> list) {
		if (cotaxt != null && list != null) {
			this.mContext = cotaxt;
			this.mSubjectList = list;
			this.mListImageLoader = listImageLoader;
			mOptions = DisplayOptions.createListImageOptions(R.drawable.ksing_match_default);
		}else{
			this.mSubjectList =  new ArrayList<KSingThemeSongList>();
		}
	}
	
	/**
	 * Appends to the current list, which may be the caller's original list object, then notifies
	 * so the view redraws. The argument must be non-null, because addAll throws on null.
	 */
	public void addDataList(List<KSingThemeSongList> list){
		if (mSubjectList == null) {
			mSubjectList = new ArrayList<KSingThemeSongList>();
		}
		mSubjectList.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mSubjectList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSubjectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View subjectView = convertView;
		if (subjectView == null) {
			subjectView = LayoutInflater.from(mContext).inflate(R.layout.ksing_songset_subject, parent, false);
			viewHolder = new ViewHolder();
			subjectView.setTag(viewHolder);
			viewHolder.subjectImage = (ImageView) subjectView.findViewById(R.id.subject_image);
			viewHolder.subjectDesc = (TextView) subjectView.findViewById(R.id.subject_desc);
		}else {
			viewHolder =  (ViewHolder) subjectView.getTag();
		}
		
		// Stores the position under a separate tag key so other code can tell which item a view
		// shows, while the holder stays on the default tag.
		subjectView.setTag(R.id.tag_list_item_position, Integer.valueOf(position));
		
		// The image loads by URL with the match default drawable as placeholder. The text comes
		// from the same entry's info.
		mListImageLoader.displayImage(mSubjectList.get(position).getImageUrl(), viewHolder.subjectImage, mOptions);
		viewHolder.subjectDesc.setText(mSubjectList.get(position).getInfo());
		
		return subjectView;
	}
}
