/*
 * Builds one mixed list by turning each section of a KSingRootInfo into row adapters (SectionItem
 * objects) and appending them with addItem. setData walks the sections in order and sends each
 * one, by its runtime type, to a builder method. Some builders add one row per entry, some group
 * entries into rows, and some add rows of their own such as menus and titles. Row adapters often
 * get a flag marking the final entry. Each row takes its view type from its section, and
 * countViewTypes reports how many types the list can show.
 */
package cn.zenrevik.sing.ui.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.KSingComment;
import cn.zenrevik.sing.bean.KSingCompetition;
import cn.zenrevik.sing.bean.KSingHottestWorks;
import cn.zenrevik.sing.bean.KSingRomoteMusic;
import cn.zenrevik.sing.bean.KSingRomteMusicList;
import cn.zenrevik.sing.bean.base.KSingInfo;
import cn.zenrevik.sing.bean.base.KSingRootInfo;
import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.bean.kSingMenu;
import cn.zenrevik.sing.bean.section.KSingAccompanySection;
import cn.zenrevik.sing.bean.section.KSingBannerSection;
import cn.zenrevik.sing.bean.section.KSingFlowerListUserSection;
import cn.zenrevik.sing.bean.section.KSingListenerUserSection;
import cn.zenrevik.sing.bean.section.KSingMainAccompanySection;
import cn.zenrevik.sing.bean.section.KSingMainBreakSection;
import cn.zenrevik.sing.bean.section.KSingMainMatchSection;
import cn.zenrevik.sing.bean.section.KSingMainNoLocSection;
import cn.zenrevik.sing.bean.section.KSingMainProSection;
import cn.zenrevik.sing.bean.section.KSingMenuSection;
import cn.zenrevik.sing.bean.section.KSingPlayCommandSection;
import cn.zenrevik.sing.bean.section.KSingPlayHotProsSection;
import cn.zenrevik.sing.bean.section.KSingRemoteMusicSection;
import cn.zenrevik.sing.bean.section.KSingRomoteListSection;
import cn.zenrevik.sing.bean.section.KSingSecTitleSection;
import cn.zenrevik.sing.bean.section.KSingSingHottestWorksSection;
import cn.zenrevik.sing.bean.section.KSingSongTitleSection;
import cn.zenrevik.sing.bean.section.KSingSongerListMusicSection;
import cn.zenrevik.sing.bean.section.KSingUserInfoSection;
import cn.zenrevik.sing.ui.adapter.KSingAccompanyListAdapter;
import cn.zenrevik.sing.ui.adapter.KSingBannerAdapter;
import cn.zenrevik.sing.ui.adapter.KSingCommnetAdapter;
import cn.zenrevik.sing.ui.adapter.KSingMainAccompanyAdapter;
import cn.zenrevik.sing.ui.adapter.KSingMainMatchAdapter;
import cn.zenrevik.sing.ui.adapter.KSingMainNoLocAdapter;
import cn.zenrevik.sing.ui.adapter.KSingRomoteMusicAdapter;
import cn.zenrevik.sing.ui.adapter.KSingRomoteMusicListAdapter;
import cn.zenrevik.sing.ui.adapter.KSingSongListMenuAdapter;
import cn.zenrevik.sing.ui.adapter.KSingSongerHotWorkAdapter;
import cn.zenrevik.sing.ui.adapter.KSingSquareAdapter;
import cn.zenrevik.sing.ui.adapter.KSingSquareFlowersAdapter;
import cn.zenrevik.sing.ui.adapter.KSingSquareHotsAdapter;
import cn.zenrevik.sing.ui.adapter.KSingSubTitleAdapter;
import cn.zenrevik.sing.ui.adapter.KSingUserInfoAdapter;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;
import cn.zenrevik.sing.ui.task.KSingRequestTask;

import java.util.List;

//所有区域采用多种 viewtype 在同一列表中
public class KSingMultiTypeAdapter extends BaseSectionAdapter{
	
	/**
	 * The view type numbers are the constants' ordinals, so reordering or inserting constants
	 * changes the number every existing type maps to.
	 */
	public static enum MultiTypeViewType {
		ACCOMPANY_LIST,
		SQUARE_3S,
		MAIN_USER_IFNO,
		BANNER,
		MENU_LIST,
		SEC_TITLE,    //区域标题
		MAIN_PRODUCTOR,
		ROMOTE_MUSIC,
		ROMOTE_MUSIC_LIST,
		SONGERLIST_MUSIC, //用户点播历史及已点 列表
		FLOWER_LIST_USER, //鲜花列表
		PLAY_FLOWER_LIST_USER, //演唱页鲜花列表
		PLAY_HOT_PRO,//热门作品
		PLAY_COMMENTS, //评论列表
		KSING_HOTTEST_WORKS, //最热门作品
		KSING_MAIN_MATCH, //赛事
		KSING_MAIN_ACCOMPANY,//首页 精选推荐音频区域
		PLAY_LISTENER_LIST_USER, //听众列表
		MAIN_BREAK_VIEW,
		MAIN_NO_LOCATION, //无位置权限 
		KSING_SONG_TITLE; //歌曲标题

		public int getViewType() {
			return ordinal();
		}
	}
	
	public KSingMultiTypeAdapter(Context context, KSingRequestTask extra, ImageLoader imageLoader, KSingRootInfo data) {
		super(context, extra, imageLoader, data);
	}

	@Override
	protected void setData(Object info) {
		// Any object that is not a KSingRootInfo throws ClassCastException here. Sections are
		// handled in list order, and a section that matches no branch adds no rows.
		KSingRootInfo data = (KSingRootInfo) info;
		for (KSingSection section : (List<KSingSection>) data.getKSingSections()){
			// Only the first matching instanceof branch runs, so a section class that extends
			// another class tested here must be placed before that class's branch.
			if ( section instanceof KSingAccompanySection ){//录制页
				// The menu and song-title rows are added before the accompaniment rows, so they
				// come ahead of them among the added items.
				autoBuildMenuViewAdapter();
				buildKSingAccompanyListAdapter(section);
			}else if (section instanceof KSingUserInfoSection){//首页作品头部区分 
				KSingUserInfoAdapter adapter = new KSingUserInfoAdapter((KSingUserInfoSection)section,section.getViewType(), this);
				addItem(adapter);
			}else if (section instanceof KSingBannerSection){//banner
				buildBannerAdapter((KSingBannerSection)section);
			}else if (section instanceof KSingSecTitleSection){//区域标题
				// A title section with style 0 or below adds no row at all.
				if(((KSingSecTitleSection) section).style > 0){
					addItem(new KSingSubTitleAdapter((KSingSecTitleSection)section, section.getViewType(), this,((KSingSecTitleSection) section).style));
				}
			}else if (section instanceof KSingMainProSection) { //精选歌手
				buildMainProAdapter((KSingMainProSection)section);
			}else if (section instanceof KSingRemoteMusicSection) { //远程点歌 播放、已点
				buildRomoteMusicAdapter((KSingRemoteMusicSection)section);
			}else if (section instanceof KSingRomoteListSection) { //远程点歌 歌曲列表
				buildRomoteMusicListAdapter((KSingRomoteListSection)section);
			}else if (section instanceof KSingSongerListMusicSection) {
				buildSongerListMusicSectiondapter((KSingSongerListMusicSection)section);
			}else if (section instanceof KSingPlayCommandSection){//评论
				builderCommentAdapter(section);
			}else if (section instanceof KSingFlowerListUserSection) {
				// The flower list and the listener list below use the same adapter class and
				// differ only by the first argument, 1 here and 2 for listeners.
				KSingSquareFlowersAdapter adapter = new KSingSquareFlowersAdapter(1,section,section.getViewType(),this);
				addItem(adapter);
			}else if (section instanceof KSingPlayHotProsSection) {
				// Hot works are skipped entirely when the section holds no entries.
				if (section.getKSingInfoSize() > 0) {
					KSingSquareHotsAdapter adapter = new KSingSquareHotsAdapter((KSingPlayHotProsSection)section,section.getViewType(),this);
					addItem(adapter);
				}
			}else if (section instanceof KSingSingHottestWorksSection) {//精选作品
				buildSongerHotWorkSectiondapter((KSingSingHottestWorksSection)section);
			}else if (section instanceof KSingMainMatchSection) {//赛事
				builderMatchAdapter(section);
			}else if (section instanceof KSingMainAccompanySection) {//曲库 首页精选推荐音频
				bulilerKSingMainAccompanyListAdapte((KSingMainAccompanySection)section);
			}else if (section instanceof KSingListenerUserSection) {//听众列表
				KSingSquareFlowersAdapter adapter = new KSingSquareFlowersAdapter(2,section,section.getViewType(),this);
				addItem(adapter);
			}else if (section instanceof KSingMainBreakSection) {
				addMainBreakAdapter((KSingMainBreakSection) section);
			}else if (section instanceof KSingMainNoLocSection) {
				KSingMainNoLocAdapter adapter = new KSingMainNoLocAdapter((KSingMainNoLocSection)section, section.getViewType(), this);
				addItem(adapter);
			}
		} 
	}
	
	private void addMainBreakAdapter(KSingMainBreakSection section) {
		// Shows a fixed layout with no data bound to it. A recycled convertView is returned
		// unchanged.
		SectionItem mAdapter = new SectionItem(section, section.getViewType(), this) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				if (convertView == null) {
					LayoutInflater inflater = LayoutInflater.from(getContext());
					convertView = inflater.inflate(R.layout.ksing_main_break_layout, parent, false);
				}
				return convertView;
			}
		};
		addItem(mAdapter);
	}

	@SuppressWarnings("incomplete-switch")
	private void autoBuildMenuViewAdapter(){
		// Assumes getState() holds a KSingRequestTask. Any other object throws ClassCastException.
		// Only request type 1001 adds the menu, and every other value adds nothing.
		switch (((KSingRequestTask) getState()).requestType) {
			case 1001:
						buildMenuViewAdaper();
				break;
		}
	}

	private void buildBannerAdapter(KSingBannerSection section) {
		int viewType = section.getViewType();
		KSingBannerAdapter bannerAdapter = new KSingBannerAdapter(section, viewType,this);
		addItem(bannerAdapter);
	}

	private void buildKSingAccompanyListAdapter(KSingSection section) {
		int viewType = section.getViewType();
		List<KSingInfo> infos = section.getKSingInfos();
		KSingInfo info = null;
		// Every entry is cast to KSingAccompany, so any other KSingInfo type throws. Only the last
		// entry gets true. For 3 entries the flags are false, false, true. An empty list adds no
		// rows.
		for (int i = 0; i < infos.size(); i++) {
			info = infos.get(i);
			if (i + 1 == infos.size()) {
			   KSingAccompanyListAdapter adapter = new KSingAccompanyListAdapter((KSingAccompany) info, viewType, this, true);
			   addItem(adapter);
			}else {
			   KSingAccompanyListAdapter adapter = new KSingAccompanyListAdapter((KSingAccompany) info, viewType, this, false);
			   addItem(adapter);
			}
		}
	}
	
	private void buildRomoteMusicAdapter(KSingRemoteMusicSection musicSection) {
		int viewType = musicSection.getViewType();
		List<KSingInfo> infos = musicSection.getKSingInfos();
		for (int i = 0; i < infos.size(); i++) {
		   KSingInfo info = infos.get(i);
		   // Entries that are not KSingRomoteMusic are skipped without adding a row.
		   if (info instanceof KSingRomoteMusic) {
			   KSingRomoteMusicAdapter adapter = new KSingRomoteMusicAdapter((KSingRomoteMusic) info, viewType, this);
			   addItem(adapter);
		   }
		}
	}
	
	private void buildRomoteMusicListAdapter(KSingRomoteListSection listSection) {
		int viewType = listSection.getViewType();
		List<KSingInfo> infos = listSection.getKSingInfos();
		for (int i = 0; i < infos.size(); i++) {
		   KSingInfo info = infos.get(i);
		   if (info instanceof KSingRomteMusicList) {
			   KSingRomoteMusicListAdapter adapter = new KSingRomoteMusicListAdapter((KSingRomteMusicList) info, viewType, this);
			   addItem(adapter);
		   }
		}
		// The title row is built from the list's name and added after all item rows. It uses the
		// new section's default style, and unlike in setData, no style check is applied here.
		KSingSecTitleSection secTitleSection = new KSingSecTitleSection();
		secTitleSection.setLable(listSection.getName());
		addItem(new KSingSubTitleAdapter(secTitleSection, secTitleSection.getViewType(), this,secTitleSection.style));
	}
	
	private void buildMainProAdapter(KSingMainProSection proSection) {
		if (proSection != null) {
			List<KSingInfo> infos = proSection.getKSingInfos();
			if (infos == null || infos.size() <= 0) {
				return;
			}
			// Groups entries three to a row. A new row section and its adapter are added at
			// indices 0, 3 and 6, and each entry is then appended to the current row section after
			// its adapter already exists. For 7 entries this gives 3 rows holding 3, 3 and 1
			// entries.
			KSingMainProSection tmpSection = null;
			for (int i = 0; i < infos.size(); i++) {
				if( i % 3 == 0){//3 个歌手一排
					tmpSection = new KSingMainProSection();
					KSingSquareAdapter adapter = new KSingSquareAdapter(tmpSection,tmpSection.getViewType(),this);
					addItem(adapter);
				}
				tmpSection.addKSingInfo(infos.get(i));
			}
		}
	}
	
	private void buildSongerListMusicSectiondapter(KSingSongerListMusicSection sectiondapter) {
		int viewType = sectiondapter.getViewType();
		List<KSingInfo> infos = sectiondapter.getKSingInfos();
		KSingInfo info = null;
		for (int i = 0; i < infos.size(); i++) {
		   info = infos.get(i);
		   if (info instanceof KSingAccompany) {
			   // The last-entry flag is compared against the full list's size, not the count of
			   // KSingAccompany entries. A last entry of another type therefore leaves no row
			   // flagged true.
			   if (i + 1 == infos.size()) {//最后一条
                   KSingAccompanyListAdapter adapter = new KSingAccompanyListAdapter((KSingAccompany) info, viewType, this ,true);
                   addItem(adapter);
			   } else {
				   KSingAccompanyListAdapter adapter = new KSingAccompanyListAdapter((KSingAccompany) info, viewType, this ,false);
				   addItem(adapter);
			   }
		   }
		}
	}
	
	private void buildSongerHotWorkSectiondapter(KSingSingHottestWorksSection sectiondapter) {
		int viewType = sectiondapter.getViewType();
		List<KSingInfo> infos = sectiondapter.getKSingInfos();
		KSingInfo info = null;
		for (int i = 0; i < infos.size(); i++) {
		   info = infos.get(i);
		   if (info instanceof KSingHottestWorks ) {
			   // The last entry is detected by comparing with getKSingInfoSize(), not
			   // infos.size(), and non-KSingHottestWorks entries are skipped.
			   if (i + 1 == sectiondapter.getKSingInfoSize()) {
				   KSingSongerHotWorkAdapter adapter = new KSingSongerHotWorkAdapter((KSingHottestWorks)info,viewType,this,true);
				   addItem(adapter);
			   }else {
				   KSingSongerHotWorkAdapter adapter = new KSingSongerHotWorkAdapter((KSingHottestWorks)info,viewType,this,false);
				   addItem(adapter);
			   }
		   }
		}
	}
	
	private void builderCommentAdapter(KSingSection commnetSection){
		// Every entry is cast to KSingComment, so a section holding any other type throws
		// ClassCastException.
		for (int i = 0; i < commnetSection.getKSingInfos().size(); i++) {
			KSingComment comment = (KSingComment)commnetSection.getKSingInfos().get(i);
			KSingCommnetAdapter adapter = new KSingCommnetAdapter(comment,commnetSection.getViewType(),this);
			addItem(adapter);
		}
	}
	
	private void builderMatchAdapter(KSingSection matchSection){
		// A null or empty section adds nothing. The loop then runs to getKSingInfoSize() and casts
		// each entry to KSingCompetition.
		if (matchSection == null || matchSection.getKSingInfos().size() <= 0) {
			return;
		}
		for (int i = 0; i < matchSection.getKSingInfoSize(); i++) {
			KSingMainMatchAdapter adapter = new KSingMainMatchAdapter((KSingCompetition)matchSection.getKSingInfos().get(i), matchSection.getViewType(), this);
			addItem(adapter);
		}
	}
	
	private void bulilerKSingMainAccompanyListAdapte(KSingMainAccompanySection accompanySection){
		if (accompanySection == null) {
			return;
		}
		// Entries are cast to KSingAccompany, and only the final index passes true.
		for (int i = 0; i < accompanySection.getKSingInfoSize(); i++) {
			if ((i+1) == accompanySection.getKSingInfoSize()) {//只是为了出现分辩线 
				KSingMainAccompanyAdapter adapter = new KSingMainAccompanyAdapter((KSingAccompany)accompanySection.getKSingInfos().get(i),accompanySection.getViewType(),this,true);
				addItem(adapter);
			}else {
				KSingMainAccompanyAdapter adapter = new KSingMainAccompanyAdapter((KSingAccompany)accompanySection.getKSingInfos().get(i),accompanySection.getViewType(),this,false);
				addItem(adapter);
			}
		}
	}

	public void buildMenuViewAdaper() {
		// The drawable array has three entries and is indexed by the same i as the names. A string
		// array with more than three names throws ArrayIndexOutOfBoundsException.
		String[] names = getContext().getResources().getStringArray(R.array.ksing_song_list);
		int[] drawableIds = new int[] {R.drawable.ksing_menu1_selector,R.drawable.ksing_menu2_selector,R.drawable.ksing_menu3_selector};
		KSingMenuSection menuSection = new KSingMenuSection();
		kSingMenu info = null;
		for (int i = 0; i < names.length; i++) {
			info = new kSingMenu();
			info.setName(names[i]);
			info.setDrawable(getContext().getResources().getDrawable(drawableIds[i]));
			menuSection.addKSingInfo(info);
		}
		
		if (menuSection != null) {
			int viewType = menuSection.getViewType();
			addItem(new KSingSongListMenuAdapter(menuSection, viewType,this));
		}
		// A fixed song-title row is added right after the menu row. It inflates its layout once
		// and returns any recycled view unchanged.
		KSingSongTitleSection songTitleSection = new KSingSongTitleSection();
		SectionItem mAdapter = new SectionItem(songTitleSection, songTitleSection.getViewType(), this) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				if (convertView == null) {
					LayoutInflater inflater = LayoutInflater.from(getContext());
					convertView = inflater.inflate(R.layout.ksing_song_title, parent, false);
				}
				return convertView;
			}
		};
		addItem(mAdapter);
	}

	@Override
	protected int countViewTypes() {
		// This is 21, one per enum constant. Ordinals run from 0 to 20, so they stay below it, and
		// a new constant raises the count without changing this line.
		return MultiTypeViewType.values().length;
	}
}
