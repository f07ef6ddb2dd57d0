/*
 * Builds a singer list screen from parsed section data. onCreate reads the arguments, loadContent
 * supplies the request URL, onBackgroundParser turns the response XML into a KSingRootInfo, and
 * createContentView hands it to createArtistView, which flattens its sections into Item rows. One
 * ArtistSortAdapter feeds either a plain list in hot-singer mode or a pinned-header list with an
 * A–Z side bar. The adapter, the touch listener and the side bar listener share the fragment's
 * allItems, sectionItems, sectionNames and saveItemPostion fields, so createArtistView must fill
 * them before any of those run.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.PinyinUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingRomteMusicList;
import cn.zenrevik.sing.bean.base.KSingInfo;
import cn.zenrevik.sing.bean.base.KSingRootInfo;
import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.bean.section.KSingRomoteListSection;
import cn.zenrevik.sing.net.XmlSectionParser;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.ui.common.KwPinnedHeaderListView;
import cn.zenrevik.ui.common.KwPinnedHeaderListView.PinnedHeaderAdapter;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.mine.widget.SideBar;
import cn.zenrevik.ui.mine.widget.SideBar.OnTouchingLetterChangedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class KSingRomoteMusicListIndex extends KSingOnlineFragment {

	private long loadedTime = 0;

	private KSingRequestTask requestTask;

	KwPinnedHeaderListView pinnedListView;
	SideBar sideBar;
	ArtistSortAdapter adapter;
	/**
	 * Holds the position of the row most recently bound in getView. It stays -1 until the first
	 * bind, and the touch listener checks for that before reading it.
	 */
	private int saveItemPostion = -1;
	private KSingRootInfo rootInfo;
	/**
	 * Holds every row in display order, section starters included. It is the adapter's items list,
	 * and click listeners index it by list position.
	 */
	List<Item> allItems = new ArrayList<Item>();
	/**
	 * Holds the first row of each section in section order, so entry n gives section n's starting
	 * listPosition.
	 */
	List<Item> sectionItems = new ArrayList<Item>();
	/**
	 * Holds distinct section names in first-seen order. getSections returns them, so a row's
	 * sectionPosition is an index into this list.
	 */
	List<String> sectionNames = new ArrayList<String>();
	private String title4;
	private String parentPsrc3;
	private String singerTypeId;
	String singerTypeName;

	/**
	 * One row of the list. type is SECTION for the first artist of a section and ITEM for the
	 * rest. index holds the section name, sectionPosition the section's index in sectionNames, and
	 * listPosition the row's index in allItems.
	 */
	static class Item {
		public int sectionPosition;
		public int listPosition;
		public final int type;
		public String index;
		public final KSingRomteMusicList artist;
		public static final int SECTION = 1;
		public static final int ITEM = 0;

		public Item(int type, KSingRomteMusicList artist) {
			super();
			this.type = type;
			this.artist = artist;
		}

	}

	protected int mCurrentLoadState = -1;
	protected int mLastLoadState = -1;
	protected int mLoadErrorCode = -1;

	public static KSingRomoteMusicListIndex newInstance() {
		return new KSingRomoteMusicListIndex();
	}

	// index
	public String[] sectionLetters = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z", "#" };


	/**
	 * Inflates the content layout and flattens data into rows. Example: a section "A" with two
	 * artists, then "B" with one, gives allItems [A SECTION 0/0, A ITEM 0/1, B SECTION 1/2]
	 * (sectionPosition/listPosition), sectionItems [rows 0 and 2] and sectionNames [A, B]. Any
	 * exception is logged and null is returned instead of the view.
	 */
	public View createArtistView(LayoutInflater inflater, ViewGroup container,
			KSingRootInfo data) {
		View view = inflater.inflate(R.layout.ksing_artist_online,
				getContentContainer(), false);
		pinnedListView = (KwPinnedHeaderListView) view
				.findViewById(R.id.listview_music);

		ListView hotListView = (ListView) view
				.findViewById(R.id.listview_hot_music);

		sideBar = (SideBar) view.findViewById(R.id.listview_sidebar);
		TextView sideBarDialog = (TextView) view
				.findViewById(R.id.listview_dialog_text);
		sideBar.setSections(sectionLetters);
		sideBar.setVisibility(View.VISIBLE);
		sideBar.setTextView(sideBarDialog);
		sideBar.setOnTouchingLetterChangedListener(sideBarListener);
		// Lets the touch listener re-highlight the side bar letter when a finger lifts off the
		// list.
		pinnedListView.setOnTouchListener(new sideBarChangeOnTouchListener());
		try {
			Map<String, Integer> sections = new HashMap<String, Integer>();
			int position = 0;
			int sectionPosition = 0;
			List<KSingSection> sections2 = data.getKSingSections();
			for (KSingSection kSingSection : sections2) {
				if (kSingSection instanceof KSingRomoteListSection) {
					KSingRomoteListSection section2 = (KSingRomoteListSection) kSingSection;
					String sectionName = section2.getName();
					// The "@" section name, matched in any letter case, is shown under a fixed hot
					// label instead.
					if ("@".equalsIgnoreCase(sectionName)) {
						sectionName = "热门";
					}
					List<KSingInfo> serviceInfos2 = section2.getKSingInfos();
					for (KSingInfo kSingInfo : serviceInfos2) {
						if (kSingInfo instanceof KSingRomteMusicList) {
							KSingRomteMusicList article = (KSingRomteMusicList) kSingInfo;
							// A name already seen, even in a later section object, adds plain rows
							// to the existing section instead of starting a new one.
							if (!sectionNames.contains(sectionName)) {
								sections.put(sectionName, sectionPosition);
								Item entry = new Item(Item.SECTION,
										article);
								entry.sectionPosition = sections.get(sectionName);
								entry.listPosition = position++;
								sectionItems.add(entry);
								sectionNames.add(sectionName);
								entry.index = sectionName;
								allItems.add(entry);
								sectionPosition++;
							} else {
								Item entry = new Item(Item.ITEM,
										article);
								entry.sectionPosition = sections.get(sectionName);
								entry.listPosition = position++;
								entry.index = sectionName;
								allItems.add(entry);
							}
						}
					}

				}
			}

			adapter = new ArtistSortAdapter(getActivity(), sectionItems,
					allItems);

			// In hot-singer mode the side bar, its dialog and the pinned list are hidden, and the
			// adapter drives the plain list. Otherwise the pinned list gets a header view and the
			// side bar stays visible.
			if (singerTypeName.equals("热门歌星")) {
				sideBar.setVisibility(View.GONE);
				sideBarDialog.setVisibility(View.GONE);
				pinnedListView.setVisibility(View.GONE);
				hotListView.setVisibility(View.VISIBLE);
				hotListView.setAdapter(adapter);
				hotListView.setOnScrollListener(adapter);
				hotListView.setOnItemClickListener(new HotMusicItemClickListener(this));
			} else {
				// 设置Header的View
				pinnedListView.setPinnedHeaderView(inflater.inflate(
						R.layout.artist_list_head, pinnedListView, false));
				hotListView.setVisibility(View.GONE);
				pinnedListView.setAdapter(adapter);
				pinnedListView.setOnScrollListener(adapter);
				pinnedListView.setOnItemClickListener(new ArtistItemClickListener(this));
			}
		} catch (Exception e) {
			view = null;
			AppLogger.logException(e);
		}

		return view;
	}

	/**
	 * Returns false so the list still receives the touch and scrolls normally.
	 */
	public class sideBarChangeOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On finger lift, this highlights the side bar letter of the row last bound in
			// getView. The empty check below guards charAt(0).
			if (event.getAction() == MotionEvent.ACTION_UP && saveItemPostion >= 0) {
				// 当手指举起时，在放大一个字母上停留
				Item select = adapter.getItem(saveItemPostion);
				if (!select.index.equals("")) {
					sideBar.setChoose(select.index.charAt(0));
					sideBar.invalidate();
				}
			}

			return false;
		}

	}

	/**
	 * Created with the fragment, before createArtistView passes it to the side bar.
	 */
	OnTouchingLetterChangedListener sideBarListener = new SideBarChangeListener(
			this);

	/**
	 * 歌手列表
	 */
	public class ArtistSortAdapter extends BaseAdapter implements
			SectionIndexer, PinnedHeaderAdapter, AbsListView.OnScrollListener {
		/**
		 * items is the fragment's allItems and sections is its sectionItems, both passed in by
		 * createArtistView.
		 */
		private List<Item> items;
		private LayoutInflater inflater;
		private ImageLoader imageLoader;
		private List<Item> sections;
		private int mLocationPosition = -1;

		public ArtistSortAdapter(Context context,
				List<Item> sections, List<Item> items) {
			super();
			this.items = items;
			this.sections = sections;
			inflater = LayoutInflater.from(context);
			imageLoader = new ImageLoader(context);
			imageLoader.setImageLoadingResId(R.drawable.ksing_nopic_mem);
		}

		@Override
		public void configurePinnedHeader(View header, int position, int alpha) {
			int section = getSectionForPosition(position);
			String title = (String) getSections()[section];
			((TextView) header.findViewById(R.id.artist_list_header_text))
					.setText(title);
			header.getBackground().setAlpha(alpha);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Maps a section index to its first row. An index past the last section gives -1, which
		 * getPinnedHeaderState uses to detect the final section.
		 */
		public int getExactPositionForSection(int section) {
			if (section >= sections.size()) {
				return -1;
			}
			return sections.get(section).listPosition;
		}

		/**
		 * Scans the fragment's sectionItems (the same list the adapter holds) in section order. It
		 * returns the first row of the first section whose name contains the letter anywhere, or
		 * -1 when none does.
		 */
		public int getExactPositionForSectionLetter(String sortLetter) {
			int pos = -1;
			for (Item sec : sectionItems) {
				if (sec.index.contains(sortLetter)) {
					pos = sec.listPosition;
					return pos;
				}
			}
			return pos;
		}

		@Override
		public Item getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getPinnedHeaderState(int position) {
			if (position < 0
					|| (mLocationPosition != -1 && mLocationPosition == position)) {
				return 0;
			}
			mLocationPosition = -1;
			int nextSectionPosition = getExactPositionForSection(getSectionForPosition(position) + 1);
			if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
				return 2;
			}
			return 1;
		}

		@Override
		public int getPositionForSection(int section) {
			// 如果查询的为#
			if (section == '#') {
				char ch;
				int temp = 0;
				for (int i = 0; i < getCount(); i++) {
					Item item = getItem(i);
					String sortStr = item.index;

					String temp_sort = sortStr;

					if (TextUtils.isEmpty(temp_sort) || temp_sort.equals("未知歌手")
							|| temp_sort.equals("未知专辑")) {
						ch = ' ';
					} else {
						ch = temp_sort.toUpperCase().charAt(0);
					}

					String sort_text = PinyinUtils.toPinyin(String
							.valueOf(ch));
					if (sort_text == null || sort_text.length() == 0) {
						continue;
					}
					char firstChar = sort_text.toUpperCase().charAt(0);
					// 当判断到#开头的时判断为#所在的集合的下标
					if (firstChar >= 'A' && firstChar <= 'Z') {
						temp++;
					} else {
						continue;
					}
				}
				return temp;
			}
			for (int i = 0; i < getCount(); i++) {
				Item item = getItem(i);
				String sortStr = item.index;
				String temp_sort = sortStr;

				char ch;
				if (TextUtils.isEmpty(temp_sort)) {
					ch = ' ';
				} else {
					ch = temp_sort.toUpperCase().charAt(0);
				}
				String sort_text = PinyinUtils.toPinyin(String.valueOf(ch));
				if (sort_text.length() == 0)
					return -1;
				char firstChar = sort_text.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Positions past the end are clamped to the last row, so a too-large position maps to
			// the final section.
			if (position >= getCount()) {
				position = getCount() - 1;
			}
			return items.get(position).sectionPosition;
		}

		@Override
		public Object[] getSections() {
			return sectionNames.toArray();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int section = getSectionForPosition(position);
			ViewHolder holder;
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
				holder.line = convertView.findViewById(R.id.list_adapter_divider_v3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (getExactPositionForSection(section) == position) {
				holder.headerParent.setVisibility(View.VISIBLE);
				holder.headerText
						.setText(sectionItems.get(section).index);
			} else {
				holder.headerParent.setVisibility(View.GONE);
			}
			
			if (singerTypeName.equals("热门歌星")) {
				holder.headerParent.setVisibility(View.GONE);
			}
			
			if (position == getCount() - 1) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
			saveItemPostion = position;
			KSingRomteMusicList singer = getItem(position).artist;
			imageLoader.displayImage(singer.getImg(), holder.listImg,
					DisplayOptions
							.createListImageOptions(R.drawable.ksing_nopic_mem));
			String title = singer.getName();
			holder.listTitle.setText(title);
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Only the pinned list repositions its header; the plain hot list is skipped.
			if (view instanceof KwPinnedHeaderListView) {
				((KwPinnedHeaderListView) view)
						.configureHeaderView(firstVisibleItem);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

	}

	private static class ViewHolder {

		public TextView listTitle;
		public ImageView listImg;

		public TextView listDesc;
		public LinearLayout headerParent;
		public TextView headerText;
		public View line;
	}

	protected KSingRootInfo parseRootInfo(String[] data) throws IOException,
			XmlPullParserException {
		// Only data[0] is parsed; the result is also kept in rootInfo.
		String xml = new String(data[0]);
		XmlSectionParser parser = new XmlSectionParser();
		rootInfo = parser.parse(getActivity(), xml);
		return rootInfo;
	}

	@Override
	protected String getPageSourceCode() {
		// Joins the parent source and the subtitle with "->", so "P" and "S" give "P->S".
		return parentPsrc3 + "->" + getSubtitle();
	}

	@Override
	protected String getSubtitle() {
		return singerTypeName;
	}

	@Override
	protected Object onBackgroundParser(String[] data) throws IOException,
			XmlPullParserException {
		return parseRootInfo(data);
	}

	@Override
	protected View createTitleView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.kw_normal_titlebar, container,
				false);
		KwTitleBar title = (KwTitleBar) view;
		String subtitle = getSubtitle();
		// A null or empty type name falls back to a fixed placeholder title.
		subtitle = TextUtils.isEmpty(subtitle) ? "未知" : subtitle;
		title.setMainTitle(subtitle).setBackListener(new BackClickListener(this));
		return view;
	}

	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Object data) {
		KSingRootInfo info = (KSingRootInfo) data;
		return createArtistView(inflater, container, info);
	}


	@Override
	protected String loadContent() {
		// The request URL depends only on the type id read in onCreate.
		return KSingUrls.buildSongUrl(singerTypeId);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		title4 = args.getString("title");
		parentPsrc3 = args.getString("parentPsrc");
		singerTypeId = args.getString("singerTypeID");
		singerTypeName = args.getString("singerTypeName");
		// getPageSourceCode reads parentPsrc3 and singerTypeName, so the arguments must be read
		// before the request task is built.
		requestTask = new KSingRequestTask(1001,
				getPageSourceCode());
		disableCache();
	}

}
