/*
 * Builds the home screen rows by walking the sections of a KSingRootInfo and turning each one into
 * zero or more SectionItem rows, added in section order. addSections picks a handler by section
 * type. Most handlers add one row per info, a few add a single row for the whole section, and one
 * also appends a title row. The request task held as adapter state decides, when an accompany
 * section is met, whether menu and song title rows go ahead of it. View types are counted from
 * SectionViewType, so every row's type must be one of its ordinals.
 */
package cn.zenrevik.sing.ui.adapter.home;

import android.content.Context;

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
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.ui.adapter.AccompanyAdapter2;
import cn.zenrevik.sing.ui.adapter.BannerAdapter;
import cn.zenrevik.sing.ui.adapter.CommentAdapter;
import cn.zenrevik.sing.ui.adapter.CompetitionAdapter;
import cn.zenrevik.sing.ui.adapter.FlowerSectionAdapter;
import cn.zenrevik.sing.ui.adapter.HotProsSectionAdapter;
import cn.zenrevik.sing.ui.adapter.HottestWorksAdapter;
import cn.zenrevik.sing.ui.adapter.KSingAccompanyAdapter;
import cn.zenrevik.sing.ui.adapter.KSingUserInfoAdapter2;
import cn.zenrevik.sing.ui.adapter.MainMenuAdapter;
import cn.zenrevik.sing.ui.adapter.MainNoLocAdapter;
import cn.zenrevik.sing.ui.adapter.RemoteMusicAdapter;
import cn.zenrevik.sing.ui.adapter.RemoteMusicListAdapter;
import cn.zenrevik.sing.ui.adapter.SectionTitleAdapter;
import cn.zenrevik.sing.ui.adapter.SquareAdapter;

import java.util.List;

public class HomeSectionAdapter extends BaseSectionAdapter {

    private void addCompetitionSection(KSingSection kSingSection) {
        // Returns without rows for a null section or one with no infos; each info is cast to
        // KSingCompetition, so the section must hold only that type.
        if (kSingSection == null || kSingSection.getKSingInfos().size() <= 0) {
            return;
        }
        for (int i = 0; i < kSingSection.getKSingInfoSize(); i++) {
            addItem(new CompetitionAdapter((KSingCompetition) kSingSection.getKSingInfos()
                    .get(i), kSingSection.getViewType(), this));
        }
    }

    private void addBannerSection(KSingBannerSection bannerSection) {

        int viewType = bannerSection.getViewType();
        // A single banner row stands for the whole section, however many infos it holds.
        addItem(new BannerAdapter(bannerSection, viewType, this));
    }

    private void addMainAccompanySection(
            KSingMainAccompanySection mainAccompanySection) {
        if (mainAccompanySection != null) {
            // The last info gets true as the final argument and the rest get false; for three
            // infos the flags run false, false, true.
            for (int i = 0; i < mainAccompanySection.getKSingInfoSize(); i++) {
                if (i + 1 == mainAccompanySection.getKSingInfoSize()) {
                    addItem(new AccompanyAdapter2((KSingAccompany) mainAccompanySection.getKSingInfos().get(i),
                            mainAccompanySection.getViewType(), this, true));
                } else {
                    addItem(new AccompanyAdapter2((KSingAccompany) mainAccompanySection.getKSingInfos().get(i),
                            mainAccompanySection.getViewType(), this, false));
                }
            }
        }
    }

    private void addMainBreakSection(KSingMainBreakSection mainBreakSection) {
        // The adapter is passed twice, once as the home adapter kept by the item and once as its
        // base adapter.
        addItem(new MainBreakItem(this, mainBreakSection, mainBreakSection.getViewType(), this));
    }

    private void addMainProSection(KSingMainProSection mainProSection) {
        // Null sections and those with a null or empty info list add nothing.
        if (mainProSection == null) {
            return;
        }
        List<KSingInfo> infos = mainProSection.getKSingInfos();
        if (infos == null || infos.size() <= 0) {
            return;
        }
        // 每三个作品组成一行
        KSingMainProSection squareSection = null;
        for (int i = 0; i < infos.size(); i++) {
            // A new row section starts at each index divisible by three, and its row is added
            // before it is filled; the SquareAdapter keeps the same section object, so later
            // addKSingInfo calls still reach it. Seven infos give rows at indexes 0, 3 and 6
            // holding three, three and one work.
            if (i % 3 == 0) {
                squareSection = new KSingMainProSection();
                addItem(new SquareAdapter(squareSection, squareSection
                        .getViewType(), this));
            }
            squareSection.addKSingInfo(infos.get(i));
        }
    }

    private void addRemoteMusicSection(KSingRemoteMusicSection section) {
        int viewType = section.getViewType();
        List<KSingInfo> infos = section.getKSingInfos();
        for (int i = 0; i < infos.size(); i++) {
            KSingInfo info = infos.get(i);
            // Infos of any other type are skipped without adding a row.
            if (info instanceof KSingRomoteMusic) {
                addItem(new RemoteMusicAdapter((KSingRomoteMusic) info,
                        viewType, this));
            }
        }
    }

    private void addRemoteListSection(KSingRomoteListSection section) {
        int viewType = section.getViewType();
        List<KSingInfo> infos = section.getKSingInfos();
        for (int i = 0; i < infos.size(); i++) {
            KSingInfo info = infos.get(i);
            if (info instanceof KSingRomteMusicList) {
                addItem(new RemoteMusicListAdapter((KSingRomteMusicList) info,
                        viewType, this));
            }
        }
        // The title row carrying the section name is appended after the list rows, so it shows
        // below them.
        KSingSecTitleSection sectionTitle = new KSingSecTitleSection();
        sectionTitle.setLable(section.getName());
        addItem(new SectionTitleAdapter(sectionTitle, sectionTitle
                .getViewType(), this, sectionTitle.style));
    }
    private void addHottestWorksSection(KSingSingHottestWorksSection section){
        int viewType = section.getViewType();
        List<KSingInfo> infos = section.getKSingInfos();
        for (int i = 0; i < infos.size(); i++) {
            KSingInfo info = infos.get(i);
            if (info instanceof KSingHottestWorks) {
                // The last flag compares the index with getKSingInfoSize, so it is set only when
                // the final info is itself a KSingHottestWorks.
                if(i+1==section.getKSingInfoSize()){
                    addItem(new HottestWorksAdapter((KSingHottestWorks) info,
                            viewType, this,true));
                }else{
                    addItem(new HottestWorksAdapter((KSingHottestWorks) info,
                            viewType, this,false));
                }
            }
        }
    }
    private void addSongerListSection(KSingSongerListMusicSection section) {
        int viewType = section.getViewType();
        List<KSingInfo> infos = section.getKSingInfos();
        for (int i = 0; i < infos.size(); i++) {
            KSingInfo info = infos.get(i);
            if (info instanceof KSingAccompany) {
                // Only the entry at the final index gets the true flag; if that entry is not a
                // KSingAccompany, no row gets it.
                if(i+1==infos.size()){
                    addItem(new KSingAccompanyAdapter((KSingAccompany) info,
                            viewType, this, true));
                }else{
                    addItem(new KSingAccompanyAdapter((KSingAccompany) info,
                            viewType, this, false));
                }            }
        }
    }

    private void addCommentSection(KSingSection kSingSection) {
        // Every info is cast to KSingComment, giving one comment row per info with the section's
        // view type.
        for (int i = 0; i < kSingSection.getKSingInfos().size(); i++) {
            KSingComment kSingComment = (KSingComment) kSingSection.getKSingInfos().get(i);
            addItem(new CommentAdapter(kSingComment, kSingSection.getViewType(), this));
        }
    }

    private void addAccompanySection(KSingSection kSingSection) {
        int viewType = kSingSection.getViewType();
        List<KSingInfo> tempList = kSingSection.getKSingInfos();
        for (int i = 0; i < tempList.size(); i++) {
            KSingInfo kSingInfo = tempList.get(i);
            // Every info must be a KSingAccompany; the last row gets true and the rest false.
            if (i + 1 == tempList.size()) {
                addItem(new KSingAccompanyAdapter((KSingAccompany) kSingInfo, viewType, this, true));
            } else {
                addItem(new KSingAccompanyAdapter((KSingAccompany) kSingInfo, viewType, this, false));
            }
        }
    }

    private void handleMenuRequest() {
        // The adapter state is cast to KSingRequestTask; only request type 1001 adds the menu, and
        // any other type adds nothing.
        switch (((KSingRequestTask) getState()).requestType) {
            case 1001:
                addSongMenu();
                break;
        }
    }

    @Override
    protected int countViewTypes() {
        // One view type per SectionViewType constant, so adding a constant widens the count.
        return SectionViewType.values().length;
    }


    //为不同的部分绑定相应的bean
    protected void addSections(KSingRootInfo rootInfo) {
        // The if-else chain is tested in order and the first matching type wins, so a section
        // class that extends another listed class goes to whichever test comes first. Sections
        // matching no branch add no rows.
        for (KSingSection section : (List<KSingSection>) rootInfo.getKSingSections()) {
            if (section instanceof KSingAccompanySection) {
                // Menu rows are added before the accompany rows so they appear above them; this
                // runs again for every accompany section in the list.
                handleMenuRequest();
                addAccompanySection(section);
            } else if (section instanceof KSingUserInfoSection) {
                addItem(new KSingUserInfoAdapter2((KSingUserInfoSection) section, section.getViewType(), this));
            } else if (section instanceof KSingBannerSection) {
                addBannerSection((KSingBannerSection) section);
            } else if ((section instanceof KSingSecTitleSection)) {
                // Title sections with a style of zero or below add no row.
                if (((KSingSecTitleSection) section).style > 0) {
                    addItem(new SectionTitleAdapter((KSingSecTitleSection) section,
                            section.getViewType(), this,
                            ((KSingSecTitleSection) section).style));
                }
            } else if (section instanceof KSingMainProSection) {
                addMainProSection((KSingMainProSection) section);
            } else if (section instanceof KSingRemoteMusicSection) {
                addRemoteMusicSection((KSingRemoteMusicSection) section);
            } else if (section instanceof KSingRomoteListSection) {
                addRemoteListSection((KSingRomoteListSection) section);
            } else if (section instanceof KSingSongerListMusicSection) {
                addSongerListSection((KSingSongerListMusicSection) section);
            } else if (section instanceof KSingPlayCommandSection) {
                addCommentSection(section);
            } else if (section instanceof KSingFlowerListUserSection) {
                // The same FlowerSectionAdapter serves flower lists with 1 here and listener lists
                // with 2 further down.
                addItem(new FlowerSectionAdapter(1,
                        section, section.getViewType(), this));
            } else if (section instanceof KSingPlayHotProsSection) {
                // Hot works sections add their single row only when they hold at least one info.
                if (section.getKSingInfoSize() > 0) {
                    addItem(new HotProsSectionAdapter(
                            (KSingPlayHotProsSection) section,
                            section.getViewType(), this));
                }
            } else if (section instanceof KSingSingHottestWorksSection) {
                addHottestWorksSection((KSingSingHottestWorksSection) section);
            }else if (section instanceof KSingMainMatchSection) {
                addCompetitionSection(section);
            }
            else if(section instanceof KSingMainAccompanySection){
                addMainAccompanySection((KSingMainAccompanySection) section);
            } else if (section instanceof KSingListenerUserSection) {
                addItem(new FlowerSectionAdapter(2,
                        section, section.getViewType(), this));
            } else if (section instanceof KSingMainBreakSection) {
                addMainBreakSection((KSingMainBreakSection) section);
            } else if (section instanceof KSingMainNoLocSection) {
                addItem(new MainNoLocAdapter((KSingMainNoLocSection) section, section.getViewType(), this));
            }
        }
    }

    @Override
    protected void setData(Object data) {
        // Runs from the base constructor before any code of this class's constructor, and again on
        // refresh with the stored info.
        KSingRootInfo info = (KSingRootInfo) data;
        addSections(info);
    }

    /**
     * The request task becomes the adapter state that handleMenuRequest reads.
     */
    public HomeSectionAdapter(Context context, KSingRequestTask requestTask,
                              ImageLoader imageLoader, KSingRootInfo rootInfo) {
        super(context, requestTask, imageLoader, rootInfo);
    }

    public void addSongMenu() {
        // Builds one menu section holding a kSingMenu per name in the string array, each paired
        // with the selector drawable at the same index, and adds it as a single menu row.
        String[] topMenuNames = getContext().getResources().getStringArray(
                R.array.ksing_song_list);
        int[] drawbleFids = {R.drawable.ksing_menu1_selector,
                R.drawable.ksing_menu2_selector, R.drawable.ksing_menu3_selector};
        KSingMenuSection menuSection = new KSingMenuSection();
        for (int i = 0; i < topMenuNames.length; i++) {
            kSingMenu menu = new kSingMenu();
            menu.setName(topMenuNames[i]);
            menu.setDrawable(getContext().getResources().getDrawable(
                    drawbleFids[i]));
            menuSection.addKSingInfo(menu);
        }
        if (menuSection != null) {
            int viewType = menuSection.getViewType();
            addItem(new MainMenuAdapter(menuSection, viewType, this));
        }
        // A song title row always follows the menu row.
        KSingSongTitleSection section = new KSingSongTitleSection();
        addItem(new SongTitleItem(this, section, section.getViewType(), this));
    }

}
