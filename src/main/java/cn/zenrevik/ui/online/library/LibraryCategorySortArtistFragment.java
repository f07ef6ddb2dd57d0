/*
 * Shows the library's artists grouped by index letter, with a pinned group header and a letter
 * side bar for jumping between groups. onCreate turns the arguments written by newInstance into an
 * OnlineExtra. onCreateContentView parses the fetched JSON into a flat list of Item rows, where
 * the first artist of each letter group is a SECTION row, and hands that list to
 * ArtistSortAdapter. The adapter, the side bar listener and the touch listener all share the
 * fragment's mItems, mSections and mIndexNameSection lists, and the adapter writes saveItemPostion
 * and the visible range back into the fragment. Tapping an artist opens LibraryArtistTabFragment
 * for that artist.
 */
package cn.zenrevik.ui.online.library;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.PinyinUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwPinnedHeaderListView;
import cn.zenrevik.ui.common.KwPinnedHeaderListView.PinnedHeaderAdapter;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.widget.SideBar;
import cn.zenrevik.ui.mine.widget.SideBar.OnTouchingLetterChangedListener;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.parser.OnlineParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 曲库 歌手界面，显示歌手的首字母对应的分类
 */
public class LibraryCategorySortArtistFragment extends OnlineFragment {

	ArtistSortAdapter adapter;
	KwPinnedHeaderListView listView;
	SideBar artistSideBar;
	
	/**
	 * Filled from the arguments in onCreate; mPsrc is rewritten there so that it ends with the
	 * title.
	 */
	private long mId = 0;
	private int mFrom = -1;
	private String mTitle, mDigest, mPsrc;
	OnlineExtra mExtra;

	/**
	 * Flat row list in display order; each Item's listPosition is its index here, so adapter
	 * positions and click positions index this list directly.
	 */
	List mItems = new ArrayList();
	/**
	 * Holds only the first Item of each letter group, in the order the groups appear, so entry n
	 * has sectionPosition n.
	 */
	List mSections = new ArrayList();
	/**
	 * Group names parallel to mSections. They serve as the set of seen names while parsing and as
	 * the SectionIndexer sections; the marker '@' is stored as 热门.
	 */
	List mIndexNameSection = new ArrayList();
	
	/**
	 * Written by ArtistSortAdapter.setVisibleIndex.
	 */
	protected int visibleStart = -1, visibleEnd = -1;
	/**
	 * Last row bound by getView, or -1 before any row is bound; the touch listener reads it on
	 * finger up.
	 */
	protected int saveItemPostion = -1;
	/**
	 * When false, rows hide their image instead of loading it; onCreate sets it from the
	 * ARTIST_SHOW_IMG config switch.
	 */
	boolean isNeedImg=true;

	/**
	 * Packs the keys that onCreate reads back: from, psrc, and the item's id, title and digest.
	 */
	public static LibraryCategorySortArtistFragment newInstance(String psrc, int from, BaseQukuItemList info) {
		LibraryCategorySortArtistFragment f = new LibraryCategorySortArtistFragment();
		Bundle args = new Bundle();
		args.putInt("from", from);
		args.putString("psrc", psrc);
		args.putLong("id", info.getId());
		args.putString("title", info.getName());
		args.putString("digest", info.getDigest());
		f.setArguments(args);
		return f;
	}

	@Override
	protected String getUrl() {
		// Built from mExtra, so it only holds real values after onCreate; the same URL keys the
		// cache entry that is deleted when parsing fails.
		return OnlineUrlUtils.createOnlineUrl(mExtra, 0, 30);
	}

	@Override
	protected int getFrom() {
		return 133;
	}
	
	@Override
	protected OnlineExtra getOnlineExtra() {
		return mExtra;
	}

	@Override
	protected OnlineType getOnlineType() {
		return OnlineType.LIBRARY_SUBLIST;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		
		if (args != null) {
			mFrom = args.getInt("from");
			mId = args.getLong("id", 0);
			mPsrc = args.getString("psrc");
			mTitle = args.getString("title");
			mDigest = args.getString("digest");
		}
		
		// The extra is created even when the arguments are missing, so the setters below and
		// getOnlineExtra never see null; a missing bundle or an id of 0 only marks the fragment as
		// errored.
		mExtra = OnlineExtra.createOnlineExtra(mId, mDigest, getOnlineType());
		
		if (args == null || mId == 0) {
			setFragmentStateError();
		}
		
		String title = OnlineUtils.getDefaultString(mTitle, "未知");
		
		// Example: psrc "曲库" with no title gives "曲库->未知"; with no psrc either, it gives "其他->未知".
		mPsrc = OnlineUtils.getDefaultString(mPsrc, "其他") + "->" + title;
		
		mExtra.setFrom(mFrom);
		mExtra.setPsrc(mPsrc);
		// The raw title is stored here, not the defaulted one used in psrc.
		mExtra.setTitle(mTitle);
		
		AppLogger.logWarn("OnlineFragment", "psrc:" + mPsrc);
		
		isNeedImg=BitmapSizeUtils.isEnabled(ConfigKey.ARTIST_SHOW_IMG);

	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			String jsonStr) {
		View v = inflater.inflate(R.layout.artist_online_quku,
				getContentContainer(), false);
		listView = (KwPinnedHeaderListView) v
				.findViewById(R.id.listview_music);
		artistSideBar = (SideBar) v.findViewById(R.id.listview_sidebar);
		// The side bar shows the fixed mIndex labels, not the groups actually parsed; a touched
		// letter with no matching group leaves the list where it is.
		artistSideBar.setSections(mIndex);

		TextView sectionText = (TextView) v
				.findViewById(R.id.listview_dialog_text);

		artistSideBar.setVisibility(View.VISIBLE);
		artistSideBar.setTextView(sectionText);
		artistSideBar
				.setOnTouchingLetterChangedListener(onTouchRightLetterListener);
		listView.setOnTouchListener(new sideBarChangeOnTouchListener());
		try {
			
			OnlineRootInfo mOnlineRootInfo = OnlineParser.parse(getActivity(), jsonStr);
			
			int sectionPosition = 0, listPosition = 0;
			HashMap<String, Integer> sectionMap = new HashMap<String, Integer>();
			
			// For the first artist under a new index, a SECTION Item takes the next
			// sectionPosition and is recorded in mSections and mIndexNameSection; later artists
			// under that index become ITEM rows sharing it. Example: groups @ {x, y} and A {z}
			// give the rows 热门 SECTION (0,0), 热门 ITEM (0,1) and A SECTION (1,2), written as
			// (sectionPosition, listPosition).
			Iterator<BaseOnlineSection> it = mOnlineRootInfo.getSectionList().iterator();
			while (it.hasNext()) {
				BaseOnlineSection section = it.next();
				String index = section.getIndexLetter();
				
				// '@' groups are labelled 热门 so that the side bar's 热 entry matches them through
				// contains.
				if("@".equalsIgnoreCase(index)){
					index="热门";
				}
				
				for (BaseQukuItem info2 : (List<BaseQukuItem>) section.getItems()) {
					// Items that are not ArtistInfo are skipped and take no list position; a group
					// with no artists gets no header row.
					if (info2 instanceof ArtistInfo) {

						ArtistInfo artistInfo = (ArtistInfo) info2;
						// An index that repeats in a later group joins the earlier group's
						// sectionPosition instead of starting a new header.
						if (!mIndexNameSection.contains(index)) {
							sectionMap.put(index, sectionPosition);
							Item item = new Item(Item.SECTION, artistInfo);
							item.sectionPosition = sectionMap.get(index);
							item.listPosition = listPosition++;
							mSections.add(item);
							mIndexNameSection.add(index);
							item.index = index;
							mItems.add(item);
							sectionPosition++;
						} else {
							Item item = new Item(Item.ITEM, artistInfo);
							item.sectionPosition = sectionMap.get(index);
							item.listPosition = listPosition++;
							item.index = index;
							mItems.add(item);
						}
					}
				}
			}
			
			adapter = new ArtistSortAdapter(this,getActivity(), mSections, mItems);
			listView.setAdapter(adapter);
			listView.setPinnedHeaderView(inflater.inflate(
					R.layout.artist_list_head, listView, false));
			// The adapter is also the scroll listener, so the pinned header follows the first
			// visible row.
			listView.setOnScrollListener(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					FragmentControl fragmentControl = FragmentControl
							.getInstance();
					Fragment fragment = fragmentControl
							.getFragment("LibraryArtistTabFragment");
					// Any artist tab already open under this tag is closed before a new one is
					// shown.
					if (fragment != null && !fragment.isDetached()) {
						fragmentControl.closeFragmentUp("LibraryArtistTabFragment");
					}
					// position is a flat row index equal to the Item's listPosition, so it indexes
					// mItems directly.
					ArtistInfo info = ((Item) mItems.get(position)).artist;
					FragmentControl.getInstance().showSubFrag(
					LibraryArtistTabFragment.newInstance(mExtra.getPsrc(),false, info),
							"LibraryArtistTabFragment");
				}
			});
		} catch (Exception e) {
			// On any parse or build failure the method returns null instead of a half-built view
			// and deletes the cached response stored under this URL.
			v = null;
			AppLogger.logException(e);
			CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
		}
		return v;
	}

	/**
	 * 手指抬起时，让侧边栏选中最近显示的条目所在的字母
	 */
	public class sideBarChangeOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Always returns false, so the list still handles the touch itself. On finger up the
			// side bar highlights the first character of the group name of the last bound row;
			// nothing happens if no row has been bound yet.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (saveItemPostion < 0) {
					break;
				}
				Item its = adapter.getItem(saveItemPostion);
				artistSideBar.setChoose(its.index.charAt(0));
				artistSideBar.invalidate();
				break;
			}
			return false;
		}
	}

	OnTouchingLetterChangedListener onTouchRightLetterListener = new OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterChanged(String s) {

			// Jumps to the first row of the first group whose name contains s; -1 means no group
			// matched. Example: touching 热 finds the 热门 group.
			int position = adapter.getExactPositionForSectionLetter(s);
			if (position != -1)
				listView.setSelection(position);

			EventStatistics.logSideBarTouch(getActivity());
		}

		@Override
		public void onThouchFinish() {

		}
	};
	
	public String[] mIndex = new String[] { "·", "热", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z", "#" };

	/**
	 * Caches a row's child views in the convert view's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public LinearLayout headerParent;
		public TextView headerText;
		public ImageView listImg;
		public TextView listTitle;
		public TextView listDesc;
	}

	/**
	 * Serves the flat mItems rows. It uses each Item's sectionPosition and listPosition to answer
	 * SectionIndexer and pinned-header queries, and owns the image loader for artist pictures.
	 */
	public static class ArtistSortAdapter extends BaseAdapter implements
			AbsListView.OnScrollListener, SectionIndexer, PinnedHeaderAdapter {

		private final LibraryCategorySortArtistFragment fragment;
		private List items;
		private List sections;
		private LayoutInflater inflater;
		private ImageLoader imageLoader;

		public ArtistSortAdapter(LibraryCategorySortArtistFragment fragment,
				Context context, List sections, List items) {
			this.fragment = fragment;
			this.items = items;
			this.sections = sections;
			this.inflater = LayoutInflater.from(context);
			imageLoader = new ImageLoader(context);
			// Placeholder drawable shown while an artist image loads.
			imageLoader.setImageLoadingResId(R.drawable.artist_list_default);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Item getItem(int position) {
			return (Item) items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// One layout serves every row; a group's first row shows the header built into that
			// layout instead of using a separate view type.
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			int section = getSectionForPosition(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.artist_list_item,
						parent, false);
				holder = new ViewHolder();
				holder.listImg = (ImageView) convertView
						.findViewById(R.id.list_img_v3);
				holder.listTitle = (TextView) convertView
						.findViewById(R.id.list_title_v3);
				holder.headerParent = (LinearLayout) convertView
						.findViewById(R.id.artist_item_header_parent);
				holder.headerText = (TextView) convertView
						.findViewById(R.id.artist_item_header_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Item item = (Item) sections.get(section);
			int exactPotion = getExactPositionForSection(section);
			// The header shows only on the row whose position equals its group's first
			// listPosition, and recycled rows hide it otherwise.
			if (exactPotion == position) {
				holder.headerParent.setVisibility(View.VISIBLE);
				holder.headerText.setText(item.index);
			} else {
				holder.headerParent.setVisibility(View.GONE);
			}

			// Records the most recently bound row for the finger-up side bar highlight.
			fragment.saveItemPostion = position;

			ArtistInfo info = getItem(position).artist;
			String url=info.getImageUrl();
			if(fragment.isNeedImg){
			  imageLoader.displayImage(url, holder.listImg);
			}else{
				holder.listImg.setVisibility(View.GONE);
			}

			String title = info.getName();
			holder.listTitle.setText(title);
			
			
			
			return convertView;
		}

		private int mLocationPosition = -1;

		public void setVisibleIndex(int start, int end) {

			fragment.visibleStart = start;
			fragment.visibleEnd = end;

		}

		/**
		 * Returns the first row of a group, or -1 past the last group; getPinnedHeaderState relies
		 * on that -1 for the final group.
		 */
		public int getExactPositionForSection(int section) {
			if (section >= sections.size()) {
				return -1;
			}
			return ((Item) sections.get(section)).listPosition;
		}

		public int getExactPositionForSectionLetter(String letter) {
			for (Object obj : fragment.mSections) {
				Item item = (Item) obj;
				if (item.index.contains(letter)) {
					return item.listPosition;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Positions past the end are clamped to the last row before its group is looked up.
			if (position >= getCount()) {
				position = getCount() - 1;
			}
			return getItem(position).sectionPosition;
		}

		@Override
		public int getPositionForSection(int section) {
			// section is compared as a character code. Outside the '#' case, the result is the
			// first row whose pinyin initial equals that code, and the search stops with -1 at the
			// first row whose first character converts to an empty string.
			if ('#' == section) {
				// '#' 的位置为首字母在 A-Z 之间的条目数
				int count = 0;
				for (int i = 0; i < this.getCount(); i++) {
					String index = this.getItem(i).index;
					// The unknown-artist and unknown-album labels count as blank and are not
					// counted.
					if (TextUtils.isEmpty(index) || index.equals("未知歌手")
							|| index.equals("未知专辑")) {
						index = " ";
					}
					index = index.toUpperCase();
					String apple = "" + index.charAt(0);
					apple = PinyinUtils.toPinyin(apple);
					if (TextUtils.isEmpty(apple))
						continue;
					char firstChar = apple.toUpperCase().charAt(0);
					if (firstChar >= 'A' && firstChar <= 'Z')
						count++;
				}
				return count;
			} else
				for (int i = 0; i < this.getCount(); i++) {
					String index = this.getItem(i).index;
					if (TextUtils.isEmpty(index)) {
						index = " ";
					}
					index = index.toUpperCase();
					String apple = "" + index.charAt(0);
					apple = PinyinUtils.toPinyin(apple);
					if (apple.length() == 0)
						return -1;
					char firstChar = apple.toUpperCase().charAt(0);
					if (firstChar == section) {
						return i;
					}
				}
			return -1;
		}

		@Override
		public Object[] getSections() {
			// Group names are in sectionPosition order, so index n is the name of group n.
			return fragment.mIndexNameSection.toArray();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Lets the pinned-header list reposition or restyle its header for the first visible
			// row.
			if (view instanceof KwPinnedHeaderListView) {
				((KwPinnedHeaderListView) view)
						.configureHeaderView(firstVisibleItem);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void configurePinnedHeader(View header, int position, int alpha) {
			int section = getSectionForPosition(position);
			// The header text is the group name of this position, found through its
			// sectionPosition; alpha fades the header background.
			String title = (String) getSections()[section];
			((TextView) header.findViewById(R.id.artist_list_header_text))
					.setText(title);
			header.getBackground().setAlpha(alpha);
		}

		@Override
		public int getPinnedHeaderState(int position) {
			// 0: 隐藏, 1: 显示, 2: 被下一分组顶起
			if (position < 0) {
				return 0;
			}
			if (mLocationPosition != -1 && mLocationPosition == position) {
				return 0;
			}
			mLocationPosition = -1;
			int section = getSectionForPosition(position);
			int nextSectionPosition = getExactPositionForSection(section + 1);
			// Example: with groups starting at rows 0 and 2, position 1 returns 2 so the next
			// header pushes this one up, and positions 0 and 2 return 1. In the last group, the
			// next group's start is -1, so the state stays 1.
			if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
				return 2;
			}

			return 1;
		}

	}

	/**
	 * One list row: an artist, the group it belongs to (index, sectionPosition) and its flat row
	 * index (listPosition); type marks a group's first row as SECTION.
	 */
	static class Item {
		public final static int ITEM = 0;
		public final static int SECTION = 1;

		public final int type;
		public final ArtistInfo artist;

		public int sectionPosition;
		public int listPosition;
		public String index;

		public Item(int type, ArtistInfo info) {
			this.type = type;
			this.artist = info;
		}

	}

}
