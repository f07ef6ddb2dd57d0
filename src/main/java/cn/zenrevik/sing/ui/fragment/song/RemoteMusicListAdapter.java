/*
 * Adapter for a remote music list grouped by initial letter, with a pinned section header and
 * side-bar lookup. It reads two lists. musicItems holds one ListEntry per row, and each entry in
 * sectionItems gives the first row of a section. Header text and section names come from the
 * shared index object. getView draws the rows and records the last bound position in
 * index.mLoadErrorCode. onScroll passes the first visible row to the pinned header list view.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.PinyinUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingRomteMusicList;
import cn.zenrevik.ui.common.KwPinnedHeaderListView;
import cn.zenrevik.ui.common.KwPinnedHeaderListView.PinnedHeaderAdapter;

import java.util.List;

public class RemoteMusicListAdapter extends BaseAdapter implements
		OnScrollListener, SectionIndexer, PinnedHeaderAdapter {
	private List<ListEntry> musicItems;
	private List<ListEntry> sectionItems;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * -1 means no pinned position is remembered.
	 */
	private int lastPinnedPosition = -1;
	final KSingRomoteMusicListIndex index;

	/**
	 * 构造器
	 */
	public RemoteMusicListAdapter(KSingRomoteMusicListIndex index,
			Context context, List<ListEntry> sectionItems,
			List<ListEntry> musicItems) {
		this.index = index;
		this.musicItems = musicItems;
		this.sectionItems = sectionItems;
		this.inflater = LayoutInflater.from(context);

	    imageLoader = new ImageLoader(context);
        imageLoader.setImageLoadingResId(R.drawable.ksing_nopic_mem);
	}

	/**
	 * 获取指定名字中的歌曲的索引
	 */
	public int findPositionByName(String name) {
		// Searches the index's own Item list, not this adapter's sectionItems, and returns the
		// listPosition of the first item whose index contains name, or -1.
		for (KSingRomoteMusicListIndex.Item item : index.sectionItems) {
            if (item.index.contains(name)) {
                return item.listPosition;
            }
        }
		return -1;
	}

	@Override
	public int getCount() {
		return musicItems.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	public ListEntry getEntry(int position) {
		return musicItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getSectionPosition(int section) {
		// Returns -1 past the last section, which getPinnedHeaderState reads as no next section.
		return section >= sectionItems.size() ? -1 : sectionItems.get(section).position;
	}

	/**
	 * 获取列表顶部的标题
	 */
	@Override
	public void configurePinnedHeader(View v, int position, int alpha) {
		// The title is the section name at the row's section index, and alpha sets the header
		// background opacity.
		int section = getSectionForPosition(position);
		String title = (String) getSections()[section];
		((TextView) v.findViewById(R.id.artist_list_header_text)).setText(title);
		v.getBackground().setAlpha(alpha);
	}

	/**
	 * 获取列表顶部标题状态
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		// Returns 0 for a negative position or for the remembered one. Otherwise it returns 2 when
		// the row is the last one before the next section starts, and 1 in all other cases. For
		// example, with sections starting at rows 0 and 5, row 4 gives 2 and row 3 gives 1. In the
		// last section the next start is -1, so the result is 1.
		if ((position < 0)
				|| (lastPinnedPosition != -1 && lastPinnedPosition == position)) {
			return 0;
		}
		lastPinnedPosition = -1;
		int section = getSectionForPosition(position);
		int nextSectionPosition = getSectionPosition(section + 1);
		if ((nextSectionPosition != -1) && (position == nextSectionPosition - 1)) {
			return 2;
		}
		return 1;
	}

	/**
	 * 获取歌曲列表中，首字首字母的索引
	 */
	@Override
	public int getPositionForSection(int section) {
		// section is a character code from the side bar. Each row's name is uppercased, its first
		// character is converted to pinyin, and the first pinyin letter is compared with section;
		// the first matching row is returned.
		if (section != '#') {
			for (int i = 0; i < getCount(); i++) {
				// 当前位置显示的标记和侧边栏显示的标记的ascii码相同即可返回
				String name = getEntry(i).name;
				// An empty name becomes a space so that charAt(0) has a character to read.
				if (TextUtils.isEmpty(name)) {
					name = " ";
				}
				String digit = PinyinUtils.toPinyin(String.valueOf(name.toUpperCase()
						.charAt(0)));
				// A first character with empty pinyin ends the whole search with -1, even if later
				// rows would match.
				if (digit.length() == 0) {
					return -1;
				}
				if (digit.toUpperCase().charAt(0) == section) {
					return i;
				}
			}
		} else {
			// 当前位置显示的如果是数字的话
			int position = 0;
			// For '#' the result is the count of rows whose pinyin starts with A to Z. That count
			// equals the first non-letter row only when all letter rows come first.
			for (int i = 0; i < getCount(); i++) {
				String name = getEntry(i).name;
				// Empty names and the unknown-singer and unknown-album names are replaced by a
				// space before conversion.
				if (TextUtils.isEmpty(name) || name.equals("未知歌手")
						|| name.equals("未知专辑")) {
					name = " ";
				}
				String digit = PinyinUtils.toPinyin(String.valueOf(name.toUpperCase()
						.charAt(0)));
				if ((digit == null) || (digit.length() == 0)) {
					continue;
				}
				char tag = digit.toUpperCase().charAt(0);
				if (tag >= 'A' && tag <= 'Z') {
					position++;
					continue;
				}
			}
			return position;
		}
		return -1;
	}

	/**
	 * 获取歌曲列表中，首字首字母的索引
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Positions past the end are clamped to the last row, so position 12 in a 10-row list
		// reads row 9; the list must not be empty.
		int index = position >= getCount() ? getCount() - 1 : position;
		return getEntry(index).sectionIndex;
	}

	@Override
	public Object[] getSections() {
		return index.sectionNames.toArray();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int sectionIndex = getSectionForPosition(position);
		final ListItemViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.artist_list_item, parent, false);
			holder = new ListItemViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.list_img_v3);
			holder.title = (TextView) convertView.findViewById(R.id.list_title_v3);
			holder.headerParent = ((LinearLayout) convertView
					.findViewById(R.id.artist_item_header_parent));
			holder.headerText = ((TextView) convertView
					.findViewById(R.id.artist_item_header_text));
			holder.divider = convertView.findViewById(R.id.list_adapter_divider_v3);
			convertView.setTag(holder);
		} else {
			holder = (ListItemViewHolder) convertView.getTag();
		}
		// The header shows only on a section's first row, with text from the index's Item at the
		// same section index, so both section lists must line up.
		if (getSectionPosition(sectionIndex) == position) {
			holder.headerParent.setVisibility(View.VISIBLE);
			holder.headerText.setText(index.sectionItems.get(sectionIndex).index);
		} else {
			holder.headerParent.setVisibility(View.GONE);
		}

		// For the hot-singer category, headers are hidden on every row.
		if (index.singerTypeName.equals("热门歌星")) {
			holder.headerParent.setVisibility(View.GONE);
		}
		// 判断分割条是否需要隐藏
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		// Records the position just bound; IndexTouchListener reads it when a finger lifts to pick
		// the side-bar letter.
		index.mLoadErrorCode = position;
		KSingRomteMusicList music = getEntry(position).music;
		index.getImageLoader().displayImage(music.getImg(), holder.cover,
				DisplayOptions.create(R.drawable.ksing_nopic_mem));
		String name = music.getName();
		holder.title.setText(name);
		return convertView;
	}

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a KwPinnedHeaderListView gets the first visible row so it can place its header.
		if (view instanceof KwPinnedHeaderListView) {
			((KwPinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
