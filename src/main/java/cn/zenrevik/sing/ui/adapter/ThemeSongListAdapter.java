/*
 * Lists theme song collections as rows with a picture and info text, each entry a
 * KSingThemeSongList. Rows are inflated once and reused through a ThemeSongHolder tag. Each row
 * also records its current position under tag_list_item_position. addSongLists appends entries and
 * refreshes the list in place.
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

public class ThemeSongListAdapter extends BaseAdapter {
	private DisplayOptions defaultImage;
	private ImageLoader imageLoader;
	private Context context;
	private List songLists;

    public ThemeSongListAdapter(FragmentActivity context, ImageLoader imageLoader,
			List songLists) {
        // A null activity or list gives an empty list. Context, loader and default image stay unset
        // only for a null activity, so entries added later to a null list can be shown.
        this.songLists = context == null || songLists == null ? new ArrayList() : songLists;
        if (context == null) {
            return ;
        }
		this.context = context;
		this.imageLoader = imageLoader;
		defaultImage = DisplayOptions
				.create(R.drawable.ksing_match_default);
	}

	/**
	 * The argument must be non-null for addAll; the list is created first if missing, and
	 * notifyDataSetChanged makes the list redraw with the new rows.
	 */
	public void addSongLists(List songLists){
		if (this.songLists == null) {
			this.songLists = new ArrayList();
		}
		this.songLists.addAll(songLists);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return songLists.size();
	}

	@Override
	public Object getItem(int position) {
		return songLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ThemeSongHolder holder = null;
		if (view == null) {
			// Uses the context set in the constructor, so rows can only be drawn when the adapter
			// was built with a non-null activity; the image loader and default image depend on
			// that too.
			view = LayoutInflater.from(context).inflate(
					R.layout.ksing_songset_subject, parent, false);
			holder = new ThemeSongHolder(this);
			view.setTag(holder);
			holder.imageView = (ImageView) view
					.findViewById(R.id.subject_image);
			holder.infoView = (TextView) view.findViewById(R.id.subject_desc);
		} else {
			holder = (ThemeSongHolder) view.getTag();
		}
		// Stored under its own key beside the holder tag and refreshed on every bind, since a
		// recycled view moves between positions.
		view.setTag(R.id.tag_list_item_position, position);
		imageLoader.displayImage(
				((KSingThemeSongList) songLists.get(position)).getImageUrl(),
				holder.imageView, defaultImage);
		holder.infoView.setText(((KSingThemeSongList) songLists.get(position))
				.getInfo());
		return view;
	}
}
