/*
 * Turns an OnlineRootInfo's sections into a flat, ordered run of child row adapters, each added to
 * the PiecesAdapterV3 base through addAdapter, so rows appear in the order the build methods run.
 * setRootInfo stores the root, and initOrResetAdapter clears every child and sends each section
 * through buildAdapter, which picks a builder by the section's runtime type. addRootInfo handles a
 * later page: it either merges it into the last section and adds rows only for the new items, or
 * appends it as a new section. Filter methods remove items from a section's own list in place
 * before rows are made. Most child adapters share this object's context, ImageLoader, click
 * listener and extra.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.ContentCollInfo;
import cn.zenrevik.base.bean.online.ContentCollSection;
import cn.zenrevik.base.bean.online.GroupCollInfo;
import cn.zenrevik.base.bean.online.GroupCollSection;
import cn.zenrevik.base.bean.online.OnlineAreaInfo;
import cn.zenrevik.base.bean.online.OnlineArtistList;
import cn.zenrevik.base.bean.online.OnlineBanner;
import cn.zenrevik.base.bean.online.OnlineCreateIcon;
import cn.zenrevik.base.bean.online.OnlineLibraryMain;
import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineMusicBatchItem;
import cn.zenrevik.base.bean.online.OnlineMv;
import cn.zenrevik.base.bean.online.OnlineMvSquare;
import cn.zenrevik.base.bean.online.OnlineMvSquareItem;
import cn.zenrevik.base.bean.online.OnlinePanBanner;
import cn.zenrevik.base.bean.online.OnlinePanSquare;
import cn.zenrevik.base.bean.online.OnlinePanTagSquare;
import cn.zenrevik.base.bean.online.OnlinePopularizeSection;
import cn.zenrevik.base.bean.online.OnlineRecadSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.online.OnlineSectionItem;
import cn.zenrevik.base.bean.online.OnlineSquare;
import cn.zenrevik.base.bean.online.OnlineSquare3s;
import cn.zenrevik.base.bean.online.OnlineSquare4s;
import cn.zenrevik.base.bean.online.OnlineSquareItem;
import cn.zenrevik.base.bean.online.OnlineTab;
import cn.zenrevik.base.bean.online.OnlineTabItem;
import cn.zenrevik.base.bean.online.SearchSetBase;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.RecadInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.flow.FlowUtils;
import cn.zenrevik.mod.flow.FlowUtils.SimOperator;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;

import java.util.Iterator;
import java.util.List;

/**
 * The position of each row is set by the order of addAdapter calls, so reordering build calls
 * inside a builder reorders the visible rows (for example, a section header is always added before
 * that section's item rows).
 */
public class MultiTypeAdapterV3 extends PiecesAdapterV3 {

	/**
	 * Starts as AdapterView.INVALID_POSITION, meaning no row; nothing in this class changes it.
	 */
	public int mLastMenuOpenPosition = AdapterView.INVALID_POSITION;
	/**
	 * Overwritten by buildTabAdapter with the focus index of each collection section's set info,
	 * so after a rebuild it holds the value from the last such section built.
	 */
	public long mFocusIndex = 0;
	private Context mContext;
	private MultiTypeClickListenerV3 mListener;
	/**
	 * Created once per adapter in the constructor and shared by most child adapters; the scroll
	 * and release methods below forward to it.
	 */
	private ImageLoader mImageLoader;
	private OnlineExtra mExtra;
	/**
	 * Null until setRootInfo runs; AddHeadSection, addRootInfo, buildListAdapter and
	 * buildMusicAdapter dereference it, so a root must be set before they are used.
	 */
	private OnlineRootInfo mRootInfo;

	/**
	 * Builds no rows; the list stays empty until resetRootInfo, or setRootInfo followed by
	 * initOrResetAdapter.
	 */
	public MultiTypeAdapterV3(Context context, OnlineExtra extra, MultiTypeClickListenerV3 listener) {
		super();
		this.mExtra = extra;
		this.mContext = context;
		this.mListener = listener;
		this.mImageLoader = new ImageLoader(mContext);
		// Child adapters that get this loader show the default song-list drawable while their
		// images load.
		this.mImageLoader.setImageLoadingResId(R.drawable.song_list_default);
	}

	/**
	 * Inserts the section at index 0 of the root's own section list and rebuilds all rows; a
	 * section already in the list (by equals) or a null list leaves everything unchanged.
	 */
	public void AddHeadSection(BaseOnlineSection onlineSection) {
		List<BaseOnlineSection> sectionList = mRootInfo.getSections();
		if (sectionList != null && !sectionList.contains(onlineSection)) {
			sectionList.add(0, onlineSection);
			resetRootInfo(mRootInfo);
		}
	}

	/**
	 * Drops MV items with no URL, then needs at least two items left; it adds a section header and
	 * one row per pair of items. With 5 items the pairs are (0,1) and (2,3); at i = 4 the check 6
	 * > 5 stops the loop, so the odd item 4 gets no row.
	 */
	private void buidlMVSquareAapter(BaseOnlineSection onlineSection, OnlineExtra extra) {
		filterMvInfo(onlineSection);
		if (onlineSection.getItemCount() >= 2) {
			buildSectionAdapter(onlineSection, extra);
			List<Object> mvInfoList = onlineSection.getItems();
			int mvSize = mvInfoList.size();
			for (int i = 0; i < mvSize; i = i + 2) {
				if (i + 2 > mvSize)
					break;
				BaseQukuItem mvInfo1 = (BaseQukuItem) mvInfoList.get(i);
				BaseQukuItem mvInfo2 = (BaseQukuItem) mvInfoList.get(i + 1);
				OnlineMvSquareItem mvSquareItem = new OnlineMvSquareItem(mvInfo1, mvInfo2);
				// Only the first pair of the section starts selected.
				if (i == 0) {
					mvSquareItem.setSelected(true);
				}
				MvSquareAdapter midAdapter = new MvSquareAdapter(mContext, mImageLoader, mvSquareItem, onlineSection
						.getSectionId(), extra, mListener, this);
				addAdapter(midAdapter);
			}
		}
	}

	/**
	 * The first matching instanceof test wins, so a section that passes more than one test goes to
	 * the earlier branch; a section matching none adds no rows.
	 */
	private void buildAdapter(BaseOnlineSection onlineSection, OnlineExtra extra) {
		if (onlineSection instanceof OnlineBanner) {
			buildBannerAdapter(onlineSection, extra);
		} else if (onlineSection instanceof OnlineSquare3s) {
			buildSquare3sAdapter(onlineSection, extra);
		} else if (onlineSection instanceof OnlineSquare4s) {
			buildSquare4sAdapter(onlineSection, extra);
		} else if (onlineSection instanceof OnlineArtistList) {  // 类型是热门艺术人
			buildArtistListAdapter(onlineSection, extra);
		} else if (onlineSection instanceof OnlineList) {
			// An empty list section adds neither a header nor rows.
			if (onlineSection.getItemCount() != 0) {
				buildSectionAdapter(onlineSection, extra);
				buildListAdapter(onlineSection, extra);
			}
		} else if (onlineSection instanceof OnlineSquare) {
			buildSquareAdapter(onlineSection, extra);
		} else if (onlineSection instanceof OnlineMvSquare) {
			buidlMVSquareAapter(onlineSection, extra);
		} else if (onlineSection instanceof OnlinePanBanner) {
			buildBannerAdapter(onlineSection, extra);
		} else if (onlineSection instanceof OnlinePanSquare) {
			buildSquareAdapter(onlineSection, extra);
		} else if (onlineSection instanceof OnlinePanTagSquare) {
			buildPanTagSquare(onlineSection, extra);
		} else if (onlineSection instanceof OnlineMusic) {
			if (onlineSection.getItemCount() != 0) {
				buildSectionAdapter(onlineSection, extra);
				// Search results and similar-song screens get no batch row between the header and
				// the songs.
				if (OnlineType.SEARCH_RESULT != extra.getOnlineType() && OnlineType.SIMILARSONG != extra.getOnlineType()) {
					buildMusicBatchAdapter((OnlineMusic) onlineSection, extra);
				}
				buildMusicAdapter(onlineSection, extra);
			}
		} else if (onlineSection instanceof OnlineMv) {
			if (onlineSection.getItemCount() != 0) {
				buildSectionAdapter(onlineSection, extra);
				buildMvAdapter(onlineSection, extra);
			}
		} else if (onlineSection instanceof OnlineLibraryMain) {
			buildLibraryAdapter((OnlineLibraryMain) onlineSection, extra);
		} else if (onlineSection instanceof GroupCollSection) {
			// Rows come out in this order: the group row, then the tab row if there are several
			// children, then the area row if the set has a usable id.
			buildGroupCollAdapter((GroupCollSection) onlineSection, extra);
			buildTabAdapter(onlineSection, extra);
			buildAreaAdapter(onlineSection, extra);

		} else if (onlineSection instanceof ContentCollSection) {
			buildContentCollAdapter((ContentCollSection) onlineSection, extra);
			buildTabAdapter(onlineSection, extra);
			buildAreaAdapter(onlineSection, extra);
		} else if (onlineSection instanceof OnlineCreateIcon) {
			buildCreateIconAdapter((OnlineCreateIcon) onlineSection, extra);
		} else if (onlineSection instanceof OnlinePopularizeSection) {
			buildPopuAdapter((OnlinePopularizeSection) onlineSection, extra);
		} else if (onlineSection instanceof OnlineRecadSection) {
			buildRecadAdapter((OnlineRecadSection) onlineSection, extra);
		}
	}

	/**
	 * Adds an area row only when the section's set info has an id that is neither empty nor "0";
	 * the casts require the set info to be GroupCollInfo or ContentCollInfo to match the section
	 * type.
	 */
	private void buildAreaAdapter(BaseOnlineSection onlineSection, OnlineExtra extra) {
		SearchSetBase basetSection = null;
		if (onlineSection instanceof GroupCollSection) {
			basetSection = (GroupCollInfo) onlineSection.getSetInfo();
		} else if (onlineSection instanceof ContentCollSection) {
			basetSection = (ContentCollInfo) onlineSection.getSetInfo();
		}
		if (basetSection != null) {
			String id = basetSection.getId();
			if (!TextUtils.isEmpty(id)&&!id.equals("0")) {
				OnlineAreaInfo onlineAreaInfo = new OnlineAreaInfo();
				onlineAreaInfo.setAreaId(basetSection.getId());
				onlineAreaInfo.setAreaName(basetSection.getName());
				AreaAdapter areaAdapter = new AreaAdapter(mContext, mImageLoader, onlineAreaInfo, onlineSection.getSectionId(),
						extra, mListener, this);
				addAdapter(areaAdapter);
			}
		}
	}

	// 热门艺术家布局
	private void buildArtistListAdapter(BaseOnlineSection section, OnlineExtra extra) {
		// Each artist becomes its own row; the last-item flag is written on the item objects
		// themselves, so only the final artist is marked and any earlier mark is cleared.
		List<Object> itemList = section.getItems();
		int size = itemList.size();
		for (int i = 0; i<size; i++) {
			BaseQukuItem baseQukuItem = (BaseQukuItem) itemList.get(i);
			baseQukuItem.setOnlineSectionType(OnlineSectionType.LIST);  // 设置类型
			if (i == size-1) {
				baseQukuItem.setLastItem(true);
			}else {
				baseQukuItem.setLastItem(false);
			}
			ArtistListAdapter artistListAdapter = new  ArtistListAdapter(mContext,mImageLoader,baseQukuItem,section.getSectionId(),
					extra,mListener,this);
			addAdapter(artistListAdapter);
		}
	}

	/**
	 * The three filters run only on the library recommendation screen and remove items from the
	 * section's list in place; if they leave the list empty, no banner row is added.
	 */
	private void buildBannerAdapter(BaseOnlineSection onlineSection, OnlineExtra extra) {
		if (OnlineType.LIBRARY_RECOMMEND == extra.getOnlineType()) {
			filterAppInfo(onlineSection);
			filterRecadInfo(onlineSection);
			filterUnicomFlowInfo(onlineSection);
		}
		if (onlineSection.getItemCount() > 0) {
			// The banner row uses the shared ImageLoader from getInstance rather than this
			// adapter's own loader.
			ImageLoader imageLoader = ImageLoader.getInstance(mContext);
			BannerAdapter bannerAdapter = new BannerAdapter(mContext, imageLoader, onlineSection, extra, mListener,
					this);
			addAdapter(bannerAdapter);
		}
	}

	private void buildContentCollAdapter(ContentCollSection onlineSection, OnlineExtra extra) {
		// The cast requires the section's set info to be a ContentCollInfo.
		ContentCollInfo contentCollInfo = (ContentCollInfo) onlineSection.getSetInfo();
		ContentAdapter contentAdapter = new ContentAdapter(mContext, mImageLoader, contentCollInfo, onlineSection
				.getSectionId(), extra, mListener, this);
		addAdapter(contentAdapter);
	}

	private void buildCreateIconAdapter(OnlineCreateIcon onlineSection, OnlineExtra extra) {
		// The create-icon row is added only when the extra's from value equals 130; any other
		// value adds nothing.
		if (130 == extra.getFrom()) {
			CreateIconAdapter createIconAdapter = new CreateIconAdapter(mContext, mImageLoader, onlineSection, mExtra,
					mListener, this);
			addAdapter(createIconAdapter);
		}
	}

	private void buildGroupCollAdapter(GroupCollSection onlineSection, OnlineExtra extra) {
		// The cast requires the section's set info to be a GroupCollInfo.
		GroupCollInfo groupCollInfo = (GroupCollInfo) onlineSection.getSetInfo();
		GroupAdapter groupAdapter = new GroupAdapter(mContext, mImageLoader, groupCollInfo, onlineSection.getSectionId(), extra,
				mListener, this);
		addAdapter(groupAdapter);
	}

	private void buildLibraryAdapter(OnlineLibraryMain onlineSection, OnlineExtra extra) {
		LibraryAdapterV3 libraryAdapter = new LibraryAdapterV3(mContext, mImageLoader, onlineSection, extra, mListener,
				this);
		addAdapter(libraryAdapter);
	}

	/**
	 * When the section is not the root's last section, or either id is empty, every item's
	 * last-item flag is set again; when it is the last section, flags are left alone because later
	 * pages may be appended to it. For root sections A and B, A's final item is marked last and
	 * B's final item is not.
	 */
	private void buildListAdapter(BaseOnlineSection onlineSection, OnlineExtra extra) {
		BaseOnlineSection rootSection = mRootInfo.getLastSection();
		List<Object> itemList = onlineSection.getItems();
		String rootSectionId = rootSection.getSectionId();
		String onlineSectionId = onlineSection.getSectionId();
		if (TextUtils.isEmpty(rootSectionId) || TextUtils.isEmpty(onlineSectionId) || !rootSectionId.equals(onlineSectionId)) {
			int size = itemList.size();
			for (int i = 0; i < size; i++) {
				BaseQukuItem baseQukuItem = (BaseQukuItem) itemList.get(i);
				// 大图样式(bigset)的最后一项不标记为末项
				if (i == size - 1 && !"bigset".equals(onlineSection.getStyle())) {
					baseQukuItem.setLastItem(true);
				} else {
					baseQukuItem.setLastItem(false);
				}
				baseQukuItem.setOnlineSectionType(OnlineSectionType.LIST);
				// Items whose type is "artist", in any case, get the hot-artist row layout; all
				// other items get the plain list row.
				if ("artist".equalsIgnoreCase(baseQukuItem.getQukuItemType())) {
					ArtistHotListAdapter listAdapter = new ArtistHotListAdapter(mContext, mImageLoader, baseQukuItem,
							onlineSectionId, extra, mListener, this);
					addAdapter(listAdapter);
				} else {
					ListAdapter listAdapter = new ListAdapter(mContext, mImageLoader, baseQukuItem, onlineSectionId,
							extra, mListener, this);
					addAdapter(listAdapter);
				}
			}
		}else {
			for (Object obj : itemList) {
				BaseQukuItem baseQukuItem = (BaseQukuItem) obj;
				baseQukuItem.setOnlineSectionType(OnlineSectionType.LIST);
				if ("artist".equalsIgnoreCase(baseQukuItem.getQukuItemType())) {
					ArtistHotListAdapter listAdapter = new ArtistHotListAdapter(mContext, mImageLoader, baseQukuItem,
							onlineSectionId, extra, mListener, this);
					addAdapter(listAdapter);
				} else {
					ListAdapter listAdapter = new ListAdapter(mContext, mImageLoader, baseQukuItem, onlineSectionId,
							extra, mListener, this);
					addAdapter(listAdapter);
				}
			}
		}
	}

	/**
	 * Follows the same last-section test as buildListAdapter, but only ever sets the last-item
	 * flag to true and never clears it, so a mark left from an earlier pass stays.
	 */
	private void buildMusicAdapter(BaseOnlineSection onlineSection, OnlineExtra extra) {
		BaseOnlineSection rootSection = mRootInfo.getLastSection();
		List<Object> itemList = onlineSection.getItems();
		String rootSectionId = rootSection.getSectionId();
		String onlineSectionId = onlineSection.getSectionId();
		if (TextUtils.isEmpty(rootSectionId) || TextUtils.isEmpty(onlineSectionId) || !rootSectionId.equals(onlineSectionId)) {
			int size = itemList.size();
			for (int i = 0; i < size; i++) {
				BaseQukuItem objectInfo = (BaseQukuItem) itemList.get(i);
				if (i == size - 1) {
					objectInfo.setLastItem(true);
				}
				objectInfo.setOnlineSectionType(OnlineSectionType.MUSIC);
				MusicAdapterV3 musicAdapter = new MusicAdapterV3(mContext, mImageLoader, objectInfo, onlineSectionId,
						extra, mListener, this);
				addAdapter(musicAdapter);
			}
		}else {
			for (Object object : itemList) {
				BaseQukuItem objectInfo = (BaseQukuItem) object;
				objectInfo.setOnlineSectionType(OnlineSectionType.MUSIC);
				MusicAdapterV3 musicAdapter = new MusicAdapterV3(mContext, mImageLoader, objectInfo, onlineSectionId,
						extra, mListener, this);
				addAdapter(musicAdapter);
			}
		}
	}

	private void buildMusicBatchAdapter(OnlineMusic onlineSection, OnlineExtra extra) {
		// Reads the adapter's own mExtra, not the extra argument; a from value of 115 suppresses
		// the batch row.
		if (115 != mExtra.getFrom()) {
			OnlineMusicBatchItem musicItem = new OnlineMusicBatchItem(onlineSection);
			MusicBatchAdapter musicAdapter = new MusicBatchAdapter(mContext, mImageLoader, musicItem, onlineSection
					.getSectionId(), extra, mListener, this);
			addAdapter(musicAdapter);
		}
	}

	/**
	 * Adds no header itself; buildAdapter adds it first, while addRootInfo calls this directly for
	 * a new page so that no second header appears.
	 */
	private void buildMvAdapter(BaseOnlineSection onlineSection, OnlineExtra extra) {
		// Removes MV items without a URL from this section's list before making one row per
		// remaining item.
		filterMvInfo(onlineSection);
		List<Object> itemList = onlineSection.getItems();
		for (Object object : itemList) {
			BaseQukuItem baseQukuItem = (BaseQukuItem) object;
			baseQukuItem.setOnlineSectionType(OnlineSectionType.MV);
			MvAdapter mvAdapter = new MvAdapter(mContext, mImageLoader, baseQukuItem, onlineSection.getSectionId(), extra,
					mListener, this);
			addAdapter(mvAdapter);
		}
	}

	private void buildPanTagSquare(BaseOnlineSection onlineSection, OnlineExtra extra) {
		PanTagSquareAdapterV3 panSquareAdapter = new PanTagSquareAdapterV3(mContext, mImageLoader, onlineSection,
				extra, mListener, this);
		addAdapter(panSquareAdapter);
	}

	private void buildPopuAdapter(OnlinePopularizeSection onlineSection, OnlineExtra extra) {
		PopuAdapter popuAdapter = new PopuAdapter(mContext, mImageLoader, onlineSection, onlineSection.getSectionId(), extra,
				mListener, this);
		addAdapter(popuAdapter);
	}

	private void buildRecadAdapter(OnlineRecadSection onlineSection, OnlineExtra extra) {
		// A recad section with an empty name adds no row at all.
		if (!TextUtils.isEmpty(onlineSection.getRecadName())) {
			RecadInfo baseQukuItem = new RecadInfo();
			baseQukuItem.setName(onlineSection.getRecadName());
			baseQukuItem.setImageUrl(onlineSection.getRecadImageUrl());
			baseQukuItem.setDescription(onlineSection.getRecadDescription());
			baseQukuItem.setSubtitle(onlineSection.getRecadSubtitle());
			String url = onlineSection.getRecadUrl();
			// An empty primary URL falls back to the section's fallback URL, which may itself be
			// empty.
			if (TextUtils.isEmpty(url)) {
				url = onlineSection.getRecadFallbackUrl();
			}
			baseQukuItem.setUrl(url);
			baseQukuItem.setOnlineSectionType(OnlineSectionType.RECAD);
			RecadAdapter square4sAdapter = new RecadAdapter(mContext, mImageLoader, baseQukuItem, extra, mListener,
					this);
			addAdapter(square4sAdapter);
		}
	}

	/**
	 * A section with an empty id gets no header row, while its item rows are still built by the
	 * caller.
	 */
	private void buildSectionAdapter(BaseOnlineSection onlineSection, OnlineExtra extra) {
		if (!TextUtils.isEmpty(onlineSection.getSectionId())) {
			OnlineSectionItem onlineSectionItem = new OnlineSectionItem(onlineSection);
			SectionAdapter sectionAdapter = new SectionAdapter(mContext, mImageLoader, onlineSectionItem, onlineSection
					.getSectionId(), extra, mListener, this);
			addAdapter(sectionAdapter);
		}
	}

	private void buildSquare3sAdapter(BaseOnlineSection onlineSection, OnlineExtra extra) {
		Square3sAdapterV3 square3sAdapter = new Square3sAdapterV3(mContext, mImageLoader, onlineSection, extra,
				mListener, this);
		addAdapter(square3sAdapter);
	}

	private void buildSquare4sAdapter(BaseOnlineSection onlineSection, OnlineExtra extra) {
		Square4sAdapterV3 square4sAdapter = new Square4sAdapterV3(mContext, mImageLoader, onlineSection, extra,
				mListener, this);
		addAdapter(square4sAdapter);
	}

	/**
	 * Used for both square and pan-square sections: after the MV filter, at least three items are
	 * needed, and items are grouped in threes. With 7 items the rows hold (0,1,2) and (3,4,5); at
	 * i = 6 the check 9 > 7 stops the loop, so item 6 gets no row.
	 */
	private void buildSquareAdapter(BaseOnlineSection onlineSection, OnlineExtra extra) {
		filterMvInfo(onlineSection);
		if (onlineSection.getItemCount() >= 3) {
			buildSectionAdapter(onlineSection, extra);
			List<Object> bannerArray = onlineSection.getItems();
			int bannerSize = bannerArray.size();
			for (int i = 0; i < bannerSize; i = i + 3) {
				if (i + 3 > bannerSize)
					break;
				BaseQukuItem qukuItem1 = (BaseQukuItem) bannerArray.get(i);
				BaseQukuItem qukuItem2 = (BaseQukuItem) bannerArray.get(i + 1);
				BaseQukuItem qukuItem3 = (BaseQukuItem) bannerArray.get(i + 2);
				OnlineSquareItem squareItem = new OnlineSquareItem(qukuItem1, qukuItem2, qukuItem3);
				if (i == 0) {
					squareItem.setSelected(true);
				}
				SquareAdapter midAdapter = new SquareAdapter(mContext, mImageLoader, squareItem,
						onlineSection.getSectionId(), extra, mListener, this);
				addAdapter(midAdapter);
			}
		}
	}

	/**
	 * Sets mFocusIndex even when no tab row is made; a tab row is added only when the set info has
	 * more than one child.
	 */
	private void buildTabAdapter(BaseOnlineSection onlineSection, OnlineExtra extra) {
		if (onlineSection instanceof ContentCollSection) {
			SearchSetBase baseSet = onlineSection.getSetInfo();
			mFocusIndex = baseSet.getFocusIndex();
			int itemSize = baseSet.getChildren().size();
			if (itemSize > 1) {
				List<Object> itemList = baseSet.getChildren();
				OnlineTab onlineTab = new OnlineTab();
				for (Object object : itemList) {
					// Children of a content collection are read as BaseQukuItem, with the name as
					// the tab title and the node id as the tab id.
					BaseQukuItem baseQukuItem = (BaseQukuItem) object;
					OnlineTabItem tabItem = new OnlineTabItem();
					tabItem.setTitle(baseQukuItem.getName());
					tabItem.setItemId(baseQukuItem.getNodeID());
					// Each tab's position is the tab count before it is added, so positions run 0,
					// 1, 2 in child order.
					tabItem.setPosition(onlineTab.getItems().size());
					onlineTab.getItems().add(tabItem);
				}
				TabAdapter tabAdapter = new TabAdapter(mContext, mImageLoader, onlineTab, onlineSection.getSectionId(), extra,
						mListener, this);
				addAdapter(tabAdapter);
			}
		} else if (onlineSection instanceof GroupCollSection) {
			SearchSetBase baseSet = onlineSection.getSetInfo();
			mFocusIndex = baseSet.getFocusIndex();
			int itemSize = baseSet.getChildren().size();
			if (itemSize > 1) {
				// Children of a group collection are read as ContentCollInfo, with the title as
				// the tab title and the index as the tab id.
				List<ContentCollInfo> itemList = baseSet.getChildren();
				OnlineTab onlineTab = new OnlineTab();
				for (ContentCollInfo collInfo : itemList) {

					OnlineTabItem tabItem = new OnlineTabItem();
					tabItem.setTitle(collInfo.getTitle());
					tabItem.setItemId(collInfo.getIndex());
					tabItem.setPosition(onlineTab.getItems().size());
					onlineTab.getItems().add(tabItem);
				}
				TabAdapter tabAdapter = new TabAdapter(mContext, mImageLoader, onlineTab, onlineSection.getSectionId(), extra,
						mListener, this);
				addAdapter(tabAdapter);
			}
		}
	}

	/**
	 * Removes items typed exactly "app" when the game-hall shield is on.
	 */
	private void filterAppInfo(BaseOnlineSection onlineSection) {
		boolean gameHallShield = false;
		ShieldInfo shieldInfo = UserManager.getShieldMgr().getShieldInfo();
		if (shieldInfo != null) {
			gameHallShield = shieldInfo.isGameHallShield();
		}
		// Without shield info from the shield manager, the flag falls back to
		// AppEnvironment.gameHallShield; with shield info, its own value is used.
		gameHallShield = shieldInfo == null ? AppEnvironment.gameHallShield : gameHallShield;
		if (gameHallShield) {
			List<Object> itemList = onlineSection.getItems();
			if (itemList != null && itemList.size() > 0) {
				Iterator<Object> iterator = itemList.iterator();
				while (iterator.hasNext()) {
					BaseQukuItem itemInfo = (BaseQukuItem) iterator.next();
					if ("app".equals(itemInfo.getQukuItemType())) {
						iterator.remove();
					}
				}
			}
		}
	}

	/**
	 * Removes items typed "mv", in any case, whose MV URL is empty; such items must be MvInfo
	 * objects for the cast to work. The list is read without a null check, so the section must
	 * have one.
	 */
	private void filterMvInfo(BaseOnlineSection onlineSection) {
		List<Object> itemList = onlineSection.getItems();
		Iterator<Object> iterator = itemList.iterator();
		while (iterator.hasNext()) {
			BaseQukuItem baseQukuItem = (BaseQukuItem) iterator.next();
			if ("mv".equalsIgnoreCase(baseQukuItem.getQukuItemType())) {
				MvInfo mvInfo = (MvInfo) baseQukuItem;
				if (TextUtils.isEmpty(mvInfo.getMvUrl())) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Removes items typed exactly "recad" unless the config key quku_recommend_ad_on is true and
	 * the shield does not block them; because the config default is false, a missing setting also
	 * removes them.
	 */
	private void filterRecadInfo(BaseOnlineSection onlineSection) {
		ShieldInfo shieldInfo = UserManager.getShieldMgr().getShieldInfo();
		boolean filterRecad = false;
		if (shieldInfo != null) {
			filterRecad = shieldInfo.isRecadShield();
		}
		boolean isRecadOn = ConfigManager.getBooleanValue("quku","quku_recommend_ad_on",false);
		if (!isRecadOn || filterRecad) {
			List<Object> itemList = onlineSection.getItems();
			if (itemList != null && itemList.size() > 0) {
				Iterator<Object> iterator = itemList.iterator();
				while (iterator.hasNext()) {
					BaseQukuItem itemInfo = (BaseQukuItem) iterator.next();
					if ("recad".equals(itemInfo.getQukuItemType())) {
						iterator.remove();
					}
				}
			}
		}
	}

	private void filterUnicomFlowInfo(BaseOnlineSection onlineSection) {
		List<Object> itemList = onlineSection.getItems();
		if (itemList != null && itemList.size() > 0) {
			Iterator<Object> iterator = itemList.iterator();
			while (iterator.hasNext()) {
				BaseQukuItem itemInfo = (BaseQukuItem) iterator.next();
				if ("unicombag".equals(itemInfo.getQukuItemType())) {
					// An item typed exactly "unicombag" is kept only when FlowUtils reports
					// SimOperator.UNICOM; other item types are never removed here.
					if (SimOperator.UNICOM != FlowUtils.getSimOperator()) {
						iterator.remove();
					}

				}
			}
		}
	}

	/**
	 * Only the first section of the incoming root is used; a null root or an empty section list
	 * does nothing. The current root must already be set, because its last section is read.
	 */
	public void addRootInfo(OnlineRootInfo rootInfo) {
		if (rootInfo != null) {
			List<BaseOnlineSection> sectionList = rootInfo.getSections();
			if (sectionList != null && sectionList.size() != 0) {
				BaseOnlineSection rootSection = sectionList.get(0);
				String rootSectionframeId = mRootInfo.getLastSection().getSectionId();
				String frameId = rootSection.getSectionId();
				// 同一栏目的后续数据：并入已有栏目，只追加新条目
				if (rootSectionframeId != null && frameId != null && rootSectionframeId.equals(frameId)) {
					// Appending to the stored last section lets a later full rebuild include every
					// page loaded so far.
					mRootInfo.getLastSection().addItems(rootSection.getItems());
					mRootInfo.getLastSection().setPaging(rootSection.getPaging());
					// Merged sections of any other type get their data stored but no new rows
					// until the next full rebuild.
					if (rootSection instanceof OnlineList) {
						buildListAdapter(rootSection, mExtra);
					} else if (rootSection instanceof OnlineMv) {
						buildMvAdapter(rootSection, mExtra);
					} else if (rootSection instanceof OnlineMusic) {
						buildMusicAdapter(rootSection, mExtra);
					}
				} else {
					mRootInfo.addSection(rootSection);
					// The new section goes through the full type dispatch, so it can get its own
					// header and rows.
					buildAdapter(rootSection, mExtra);
				}

			}
		}
	}

	public OnlineRootInfo getRootInfo() {
		return mRootInfo;
	}

	/**
	 * Hand this to the list view so the shared loader can react to scrolling.
	 */
	public final AbsListView.OnScrollListener getScrollListener() {
		return mImageLoader.getScrollListener();
	}

	/**
	 * Forwards a list scroll state to the shared loader's image task handling.
	 */
	public final void handleImageTaskOnScrollStateChanged(int scrollState) {
		mImageLoader.handleImageTaskOnScrollStateChanged(scrollState);
	}

	/**
	 * Does nothing when no root is set; otherwise it drops every child adapter and rebuilds all
	 * sections in order, running the in-place filters again on lists that were already filtered.
	 */
	public void initOrResetAdapter() {
		if (mRootInfo != null) {
			this.clearAdapters();
			List<BaseOnlineSection> sectionList = mRootInfo.getSections();
			for (BaseOnlineSection onlineSection : sectionList) {
				buildAdapter(onlineSection, mExtra);
			}
		}
	}

	/**
	 * Delegates to the shared loader's release.
	 */
	public final void release() {
		mImageLoader.release();
	}

	/**
	 * Delegates to the shared loader's releaseAll.
	 */
	public final void releaseAll() {
		mImageLoader.releaseAll();
	}

	/**
	 * Use this when the whole root changes; setRootInfo alone leaves the old rows in place.
	 */
	public void resetRootInfo(OnlineRootInfo rootInfo) {
		setRootInfo(rootInfo);
		initOrResetAdapter();
	}

	/**
	 * A null or empty value leaves the extra's current psrc unchanged.
	 */
	public void setPsrc(String psrc) {
		if (!TextUtils.isEmpty(psrc))
			mExtra.setPsrc(psrc);
	}

	/**
	 * Only stores the reference and builds no rows; call initOrResetAdapter or use resetRootInfo
	 * to show the new root.
	 */
	public void setRootInfo(OnlineRootInfo rootInfo) {
		this.mRootInfo = rootInfo;
	}
}
