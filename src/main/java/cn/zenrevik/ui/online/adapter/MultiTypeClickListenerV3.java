/*
 * Routes taps on online library items to the right page, player, browser, download or game hall,
 * chosen by the item's type string. onMultiTypeClick is the main entry point. It first applies a
 * one-second debounce and may log statistics, then tests the type in a fixed order and hands the
 * item to one private helper. Most helpers build a Fragment and pass it to
 * FragmentControl.showSubFrag, while the others open a browser, start playback or start a
 * download. onMultiTypeBtnClick handles a button inside an item and forwards to onMultiTypeClick
 * after clearing the debounce time. Each instance keeps two pieces of state: the last click time,
 * shared by both entry points, and a flag that onRecadeItemClick raises only while it calls itself
 * again after the Wi-Fi-only dialog is confirmed.
 */
package cn.zenrevik.ui.online.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.SkinInfo;
import cn.zenrevik.base.bean.quku.AdHsyInfo;
import cn.zenrevik.base.bean.quku.AdInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.AlbumList;
import cn.zenrevik.base.bean.quku.AppInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.AutoTagInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.MvPlInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.RecadInfo;
import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.base.bean.quku.SkinRecommendInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.SongListInfoRcm;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.flow.unicom.UnicomFlowJavaScriptInterface;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.quku.AppDownLoader;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.UnicomEntryHelper;
import cn.zenrevik.ui.nowplay.MVController;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.library.LibraryAlbumTabFragment;
import cn.zenrevik.ui.online.library.LibraryArtistTabFragment;
import cn.zenrevik.ui.online.library.LibraryAutoTagFragment;
import cn.zenrevik.ui.online.library.LibraryBillboardTabFragment;
import cn.zenrevik.ui.online.library.LibraryCategoryArtistFragment;
import cn.zenrevik.ui.online.library.LibraryCategorySortArtistFragment;
import cn.zenrevik.ui.online.library.LibraryListFragment;
import cn.zenrevik.ui.online.library.LibraryMvplFragment;
import cn.zenrevik.ui.online.library.LibraryRadioFragment;
import cn.zenrevik.ui.online.library.LibrarySongListRcmTabFragment;
import cn.zenrevik.ui.online.library.LibrarySongListTabFragment;
import cn.zenrevik.ui.online.library.LibraryTemplateAreaFragment;
import cn.zenrevik.ui.online.pancontent.PanAlbumFragmentV3;
import cn.zenrevik.ui.online.pancontent.PanListFragment;
import cn.zenrevik.ui.online.pancontent.PanMainFragmentV3;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.quku.LibraryContentFragment;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * The debounce time is held per instance, so every list that shares one instance also shares its
 * one-second click window.
 */
public final class MultiTypeClickListenerV3 {
    /**
     * onMultiTypeClick checks whether psrc contains this marker, and when it does it logs an extra
     * business-click event for the item.
     */
    private static final String TODAYESSENCE = "乐库->今日精华";
    /**
     * Time in milliseconds of the last click seen by isResponseClickListener. Zero means no click
     * is on record, so the next click always gets a response, and onMultiTypeBtnClick sets it to
     * zero on purpose.
     */
    private long mLastClickMillis;
    /**
     * Read only by the business-app branch of onRecadeItemClick, where true skips the confirmation
     * dialog and downloads at once.
     */
    boolean downloadBusinessAppWithoutMessage = false;

    /**
     * The debounce runs before anything else. Every type test uses the item, so the cast in each
     * branch needs the item's class to match its type string, or a ClassCastException follows. A
     * type that matches none of the tests does nothing.
     */
    public void onMultiTypeClick(Context context, View view, String psrc, OnlineExtra onlineExtra, String extraInfo, BaseQukuItem baseQukuItem) {
        if (!isResponseClickListener()) {
            return;
        }
        // Example: psrc contains the marker and the item has type "album" and id 42, so
        // "TODAY:album-42" is logged at level 0.
        if (psrc != null && baseQukuItem != null && psrc.contains(TODAYESSENCE)) {
            StringBuilder sb = new StringBuilder();
            sb.append("TODAY:").append(baseQukuItem.getQukuItemType()).append("-").append(baseQukuItem.getId());
            StatLogger.logEventWithLevel(LogEvent.BUSINESS_CLICK.name(), sb.toString(), 0);
        }
        String qukuItemType = baseQukuItem.getQukuItemType();
        // A from value of 130 marks a template area. The extra's id, narrowed to int, picks the
        // template statistic, and the statistic is sent before dispatch, so it is counted whatever
        // the type turns out to be.
        if (onlineExtra.getFrom() == 130) {
            sendTemplateUMeng(context, (int) onlineExtra.getId(), baseQukuItem);
        }
        // Only the item's name is passed on to open the pan main page.
        if ("pancontent".equalsIgnoreCase(qukuItemType)) {
            jumpPanMainFragment(psrc, baseQukuItem);
            return;
        }
        // For "ad" and for "ad_ar" below, a URL with the shop prefix opens in the web activity.
        // Any other URL goes through jumpWebViewFragment, which may ask for a Wi-Fi-only
        // confirmation and then picks the in-app or the system browser from isOpenInApp. getUrl
        // must not be null at this point.
        if ("ad".equalsIgnoreCase(qukuItemType)) {
            if (baseQukuItem.getUrl().startsWith("http://shop.musicapp.example")) {
                JumperUtils.openUrlUseWebActivity(baseQukuItem.getUrl(), baseQukuItem.getName(), psrc);
                return;
            } else {
                jumpWebViewFragment(psrc, baseQukuItem);
                return;
            }
        }
        if ("ad_ar".equalsIgnoreCase(qukuItemType)) {
            if (baseQukuItem.getUrl().startsWith("http://shop.musicapp.example")) {
                JumperUtils.openUrlUseWebActivity(baseQukuItem.getUrl(), baseQukuItem.getName(), psrc);
                return;
            } else {
                jumpWebViewFragment(psrc, baseQukuItem);
                return;
            }
        }
        if ("radio".equalsIgnoreCase(qukuItemType)) {
            playRadio(context, view, psrc, (RadioInfo) baseQukuItem);
            return;
        }
        // Music items return here with no action.
        if ("music".equalsIgnoreCase(qukuItemType)) {
            return;
        }
        if ("album".equalsIgnoreCase(qukuItemType)) {
            jumpAlbumFragment(psrc, onlineExtra, (AlbumInfo) baseQukuItem);
            return;
        }
        // The digest-quality log is sent right after the page is requested, and only for song
        // lists.
        if ("Songlist".equalsIgnoreCase(qukuItemType)) {
            jumpSongListFragment(psrc, (SongListInfo) baseQukuItem);
            sendDigestQualityLog(psrc, baseQukuItem);
            return;
        }
        if ("mv".equalsIgnoreCase(qukuItemType)) {
            playMv(context, psrc, baseQukuItem);
            return;
        }
        if ("mvpl".equalsIgnoreCase(qukuItemType)) {
            jumpMvplFragment(psrc, (MvPlInfo) baseQukuItem);
            return;
        }
        if ("Billboard".equalsIgnoreCase(qukuItemType)) {
            jumpBillboardFragment(psrc, (BillboardInfo) baseQukuItem);
            return;
        }
        if ("artist".equalsIgnoreCase(qukuItemType)) {
            jumpLibraryArtistFragment(psrc, (ArtistInfo) baseQukuItem);
            return;
        }
        // Generic lists are split further by id, digest and list type inside jumpListFragment.
        if ("list".equalsIgnoreCase(qukuItemType)) {
            jumpListFragment(psrc, onlineExtra, (BaseQukuItemList) baseQukuItem);
            return;
        }
        if ("unicombag".equalsIgnoreCase(qukuItemType)) {
            jumpUnicomFlowFragment();
            return;
        }
        if ("focusskin".equalsIgnoreCase(qukuItemType)) {
            dealFocussKin(context, (SkinRecommendInfo) baseQukuItem);
            return;
        }
        // The types "app", "game" and "recad" all go to onRecadeItemClick, which checks the
        // network and then branches by type again.
        if ("app".equalsIgnoreCase(qukuItemType)) {
            onRecadeItemClick(baseQukuItem, psrc, context);
            return;
        }
        if ("game".equalsIgnoreCase(qukuItemType)) {
            onRecadeItemClick(baseQukuItem, psrc, context);
            return;
        }
        // Both "gamelist" and "game_entrance" go to dealGameList, which tells them apart again by
        // type.
        if ("gamelist".equalsIgnoreCase(qukuItemType)) {
            dealGameList(context, baseQukuItem);
            return;
        }
        if ("game_entrance".equalsIgnoreCase(qukuItemType)) {
            dealGameList(context, baseQukuItem);
            return;
        }
        if ("recad".equalsIgnoreCase(qukuItemType)) {
            onRecadeItemClick(baseQukuItem, psrc, context);
            return;
        }
        if ("qz_list".equalsIgnoreCase(qukuItemType)) {
            jumpTemplateAreaFragment(psrc, (TemplateAreaInfo) baseQukuItem);
            return;
        }
        if ("autotag".equalsIgnoreCase(qukuItemType)) {
            jumpAutoTagFragment(psrc, (AutoTagInfo) baseQukuItem);
            return;
        }
        // From here on the tests are case-sensitive, so "AlbumList" would not match. An album list
        // is turned into an AlbumInfo and then follows the normal album path.
        if ("albumlist".equals(qukuItemType)) {
            jumpAlbumFragment(psrc, onlineExtra, buildAlbum((AlbumList) baseQukuItem));
            return;
        }
        // These link types use the default in-app browser in openWebFragment, because only "ad"
        // and "ad_ar" read isOpenInApp.
        if ("innerlinklist".equals(qukuItemType)) {
            jumpWebViewFragment(psrc, baseQukuItem);
            return;
        }
        if ("innerlink".equals(qukuItemType)) {
            jumpWebViewFragment(psrc, baseQukuItem);
            return;
        }
        if ("tvlist".equals(qukuItemType)) {
            jumpWebViewFragment(psrc, baseQukuItem);
            return;
        }
        // This is the last group. A type that is still unmatched after it does nothing.
        if ("local".equals(qukuItemType)) {
            JumperUtils.JumpToLocalMusic();
        } else if ("web_activity".equals(qukuItemType)) {
            JumperUtils.openUrlUseWebActivity(baseQukuItem.getUrl(), baseQukuItem.getName(), psrc);
        } else if ("Songlist_rcm".equals(qukuItemType)) {
            jumpSongListRcmFragment(psrc, (SongListInfoRcm) baseQukuItem);
        }
    }

    private void jumpMvplFragment(String psrc, MvPlInfo mvPlInfo) {
        Fragment newInstance = LibraryMvplFragment.newInstance(psrc, false, mvPlInfo);
        FragmentControl.getInstance().showSubFrag(newInstance, newInstance.toString());
    }

    /**
     * The MvInfo's own Music object gets psrc written into it before the MV starts with the
     * default list, so the item passed in is changed.
     */
    private void playMv(Context context, String psrc, BaseQukuItem baseQukuItem) {
        Music music = ((MvInfo) baseQukuItem).getMusic();
        music.psrc = psrc;
        MVController.startPlayMv(context, music, UserManager.getListMgr().getUniqueList(ListType.LIST_DEFAULT), false);
    }

    private void jumpSongListFragment(String psrc, SongListInfo songListInfo) {
        LibrarySongListTabFragment newInstance = LibrarySongListTabFragment.newInstance(psrc, songListInfo);
        FragmentControl.getInstance().showSubFrag(newInstance, newInstance.toString());
    }

    private void jumpSongListRcmFragment(String psrc, SongListInfoRcm songListInfoRcm) {
        LibrarySongListRcmTabFragment newInstance = LibrarySongListRcmTabFragment.newInstance(psrc, songListInfoRcm);
        FragmentControl.getInstance().showSubFrag(newInstance, newInstance.toString());
    }

    /**
     * The order of the tests matters. Pairs of id and digest are checked before the tests on
     * digest alone, so id 4 with digest "5" opens the category artist page (131) before the digest
     * "3" test could apply. Only the branches that assign newInstance reach the final showSubFrag,
     * and every other branch returns by itself.
     */
    private void jumpListFragment(String psrc, OnlineExtra onlineExtra, BaseQukuItemList baseQukuItemList) {
        Fragment newInstance;
        long id = baseQukuItemList.getId();
        String digest = baseQukuItemList.getDigest();
        String listType = baseQukuItemList.getListType();
        if (id == 4 && "5".equalsIgnoreCase(digest)) {
            newInstance = LibraryCategoryArtistFragment.newInstance(psrc, 131, baseQukuItemList);
        } else if (id == 0 && "5".equalsIgnoreCase(digest)) {
            JumperUtils.JumpToLibFragment(psrc, baseQukuItemList.getName());
            return;
        } else if ((id == 8888 && "5".equalsIgnoreCase(digest)) || ((id == 87235 && "32".equalsIgnoreCase(digest)) || (id == 8888 && "list".equalsIgnoreCase(listType)))) {
            jumpLibraryRadioFragment(psrc, baseQukuItemList);
            return;
        } else if (id == 9999 && "5".equalsIgnoreCase(digest)) {
            JumperUtils.JumpToGameHall(MainActivity.getInstance(), "14", null);
            return;
        } else if (id == 17184 && "list".equalsIgnoreCase(listType)) {
            jumpMvMoreFragment(psrc, baseQukuItemList);
            return;
        } else if ("3".equalsIgnoreCase(digest)) {
            newInstance = id == 0 ? LibraryCategoryArtistFragment.newInstance(psrc, 132, baseQukuItemList) : LibraryCategorySortArtistFragment.newInstance(psrc, 133, baseQukuItemList);
        } else if ("3_1".equalsIgnoreCase(digest)) {
            JumperUtils.JumpToAppRecommend();
            return;
        } else if ("41".equalsIgnoreCase(digest)) {
            jumpPanMainFragment(psrc, baseQukuItemList);
            return;
        } else if ("97".equalsIgnoreCase(digest)) {
            JumperUtils.JumpToWebFragment("http://events.musicapp.example/huodong/huodong/wap2014/list.jsp", "精彩活动", null);
            return;
        } else {
            // Digest "98" builds a LibraryContentFragment directly. Its RootInfo carries a
            // level-one ValueHolder, and it is shown under a fixed tag made of the class name plus
            // "1", not the toString tag the other pages use.
            if ("98".equalsIgnoreCase(digest)) {
                ValueHolder valueHolder = BaseQukuFragment.getValueHolder(BaseQukuFragment.SENCE.SENCE_LIST_LEVEL1, baseQukuItemList, null, psrc);
                LibraryContentFragment libraryContentFragment = new LibraryContentFragment();
                libraryContentFragment.currentRootInfo = new RootInfo();
                libraryContentFragment.currentRootInfo.setExtras(valueHolder);
                FragmentControl.getInstance().showSubFrag(libraryContentFragment, LibraryContentFragment.class.getName() + "1");
                return;
            }
            // This is the fallback. Lists from the pan zone open a PanListFragment, and all other
            // lists open a LibraryListFragment.
            if (OnlineUrlUtils.isFromPanContent(onlineExtra.getFrom())) {
                newInstance = PanListFragment.newInstance(psrc, false, baseQukuItemList);
            } else {
                newInstance = LibraryListFragment.newInstance(psrc, false, baseQukuItemList);
            }
        }
        FragmentControl.getInstance().showSubFrag(newInstance, newInstance.toString());
    }

    /**
     * The caller's item is changed in place (is-new "0", digest "6", id "17184") before the list
     * page is built, and these values stay on that object afterwards.
     */
    private void jumpMvMoreFragment(String psrc, BaseQukuItemList baseQukuItemList) {
        baseQukuItemList.setIsNew("0");
        baseQukuItemList.setDigest("6");
        baseQukuItemList.setId("17184");
        Fragment newInstance = LibraryListFragment.newInstance(psrc, false, baseQukuItemList);
        FragmentControl.getInstance().showSubFrag(newInstance, newInstance.toString());
    }

    /**
     * The item is changed in place to is-new "1", digest "32" and id "87235". A later click on the
     * same object then matches the 87235/"32" radio test in jumpListFragment.
     */
    private void jumpLibraryRadioFragment(String psrc, BaseQukuItemList baseQukuItemList) {
        baseQukuItemList.setIsNew("1");
        baseQukuItemList.setDigest("32");
        baseQukuItemList.setId("87235");
        Fragment newInstance = LibraryRadioFragment.newInstance(psrc, baseQukuItemList);
        FragmentControl.getInstance().showSubFrag(newInstance, newInstance.toString());
    }

    /**
     * All artist pages share one fixed tag. If a fragment is found under that tag and is not
     * detached, closeFragmentUp is called for the tag before the new page is shown under it.
     */
    private void jumpLibraryArtistFragment(String psrc, ArtistInfo artistInfo) {
        FragmentControl fragmentControl = FragmentControl.getInstance();
        Fragment fragment = fragmentControl.getFragment(LibraryArtistTabFragment.class.getSimpleName());
        if (fragment != null && !fragment.isDetached()) {
            fragmentControl.closeFragmentUp(LibraryArtistTabFragment.class.getSimpleName());
        }
        Fragment newInstance = LibraryArtistTabFragment.newInstance(psrc, false, artistInfo);
        FragmentControl.getInstance().showSubFrag(newInstance, LibraryArtistTabFragment.class.getSimpleName());
    }

    private void jumpBillboardFragment(String psrc, BillboardInfo billboardInfo) {
        Fragment newInstance = LibraryBillboardTabFragment.newInstance(psrc, billboardInfo);
        FragmentControl.getInstance().showSubFrag(newInstance, newInstance.toString());
    }

    /**
     * The flow page opens from MainActivity's instance with the banner-ad source and the flag
     * true.
     */
    private void jumpUnicomFlowFragment() {
        JumperUtils.JumpToFlow(MainActivity.getInstance(), UnicomFlowJavaScriptInterface.FLOW_FROM_BANNER_AD, true);
    }

    /**
     * On a Wi-Fi-only connection the page opens only after the dialog is confirmed. On any
     * connection, nothing happens when MainActivity's instance is null or finishing.
     */
    private void jumpWebViewFragment(final String psrc, final BaseQukuItem baseQukuItem) {
        if (NetworkStateUtil.isOnlyWifiConnect()) {
            final MainActivity mainActivity = MainActivity.getInstance();
            if (mainActivity != null && !mainActivity.isFinishing()) {
                OnlineUtils.showWifiOnlyDialog(mainActivity, new BaseQukuFragment.OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        openWebFragment(psrc, baseQukuItem, mainActivity);
                    }
                });
                return;
            }
            return;
        }
        // The activity is fetched again here because the Wi-Fi branch above always returns.
        MainActivity activity = MainActivity.getInstance();
        if (activity != null && !activity.isFinishing()) {
            openWebFragment(psrc, baseQukuItem, activity);
        }
    }

    /**
     * The click is debounced here first. Because that check just stored the current time,
     * forwarding as it is would make onMultiTypeClick's own check fail within the same second. So
     * the time is cleared first, and the forwarded click goes out with the button's parent view.
     */
    public void onMultiTypeBtnClick(Context context, View view, String psrc, OnlineExtra onlineExtra, String extraInfo, BaseQukuItem baseQukuItem) {
        if (!isResponseClickListener()) {
            return;
        }
        if ("game_entrance".equalsIgnoreCase(baseQukuItem.getQukuItemType())) {
            // A game entrance with a positive id is handled by the game hall manager's button
            // handler. One with an id of zero or less is treated like a tap on the whole item.
            if (baseQukuItem.getId() > 0) {
                UserManager.getGameHallMgr().clickGameEntranceBtn(context, baseQukuItem);
                return;
            } else {
                // let the forwarded click pass its own double-click check
                mLastClickMillis = 0;
                onMultiTypeClick(context, (View) view.getParent(), psrc, onlineExtra, extraInfo, baseQukuItem);
                return;
            }
        }
        mLastClickMillis = 0;
        onMultiTypeClick(context, (View) view.getParent(), psrc, onlineExtra, extraInfo, baseQukuItem);
    }

    /**
     * This needs an Activity context and does nothing for any other Context. A game entrance goes
     * to clickGameEntrance, and a game list opens the game hall with source "2".
     */
    private void dealGameList(Context context, BaseQukuItem baseQukuItem) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if ("game_entrance".equalsIgnoreCase(baseQukuItem.getQukuItemType())) {
                UserManager.getGameHallMgr().clickGameEntrance(activity, baseQukuItem);
            } else {
                JumperUtils.JumpToGameHall(activity, "2", null);
            }
        }
    }

    /**
     * A missing id or digest is written as -1. Example: psrc "p" with id 0 and an empty digest
     * logs "PSRC:p-<PID_-1;SEC_-1;POS_-1;DIGEST_-1>" at level 900.
     */
    private void sendDigestQualityLog(String psrc, BaseQukuItem baseQukuItem) {
        if ("Songlist".equalsIgnoreCase(baseQukuItem.getQukuItemType())) {
            SongListInfo songListInfo = (SongListInfo) baseQukuItem;
            StringBuilder sb = new StringBuilder();
            long id = songListInfo.getId();
            if (id <= 0) {
                id = -1;
            }
            String digest = songListInfo.getDigest();
            if (TextUtils.isEmpty(digest)) {
                digest = "-1";
            }
            sb.append("PSRC:").append(psrc).append("-<PID_").append(id).append(";SEC_-1;POS_-1;DIGEST_").append(digest).append(">");
            StatLogger.logEventWithLevel(LogEvent.DIGEST_QUALITY.toString(), sb.toString(), 900);
        }
    }

    // Ignores a click that comes less than a second after the previous one
    private boolean isResponseClickListener() {
        boolean respond = false;
        // On the first click, or after a reset to zero, the time is stored and the click always
        // gets a response.
        if (this.mLastClickMillis == 0) {
            this.mLastClickMillis = System.currentTimeMillis();
            respond = true;
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            // Example: last time 10000 and now 10600 gives a gap of 600, which is under 1000, so
            // the click is ignored. The stored time still moves to 10600, so taps that keep coming
            // less than a second apart never get a response.
            if (currentTimeMillis - this.mLastClickMillis >= 1000) {
                respond = true;
            }
            this.mLastClickMillis = currentTimeMillis;
        }
        return respond;
    }

    /**
     * Playback starts only from the entry dialog's listener, which runs after the network
     * callback. The radio is chosen by its status and name, and the source path gets "->" plus the
     * radio name added.
     */
    private void playRadio(Context context, View view, final String psrc, final RadioInfo radioInfo) {
        OnlineUtils.doNetworkPlay(context, new BaseQukuFragment.OnNetWorkAvailableListener() {
            @Override
            public void onNetWorkAvailable(boolean available) {
                UnicomEntryHelper.showEntryDialog(new UnicomEntryHelper.onClickOpenUnicomFlowListener() {
                    @Override
                    public void onClickConnnet() {
                        UserManager.getRadioMgr().playRadio(radioInfo.getStatus(), radioInfo.getName(), psrc + "->" + radioInfo.getName());
                    }
                });
            }
        }, true, false);
    }

    /**
     * The skin's locked flag is set on the shared SkinInfo before the network check. The click
     * statistic is sent right away, whether or not the settings page later opens.
     */
    private void dealFocussKin(Context context, SkinRecommendInfo skinRecommendInfo) {
        final SkinInfo skinInfo = skinRecommendInfo.getSkinInfo();
        skinInfo.locked = true;
        OnlineUtils.doNetworkPlay(context, new BaseQukuFragment.OnNetWorkAvailableListener() {
            @Override
            public void onNetWorkAvailable(boolean available) {
                JumperUtils.JumpToChangeSkinSetting(skinInfo);
            }
        }, true);
        EventStatistics.sendFocusSkinClick(context);
    }

    /**
     * The default is the in-app browser. Only "ad" and "ad_ar" items can switch to the system
     * browser, by returning false from isOpenInApp.
     */
    final void openWebFragment(String psrc, BaseQukuItem baseQukuItem, Activity activity) {
        boolean useKwBrowser = true;
        if ("ad".equalsIgnoreCase(baseQukuItem.getQukuItemType())) {
            useKwBrowser = ((AdInfo) baseQukuItem).isOpenInApp();
        } else if ("ad_ar".equalsIgnoreCase(baseQukuItem.getQukuItemType())) {
            useKwBrowser = ((AdHsyInfo) baseQukuItem).isOpenInApp();
        }
        if (useKwBrowser) {
            openUrlWithKwBrowser(psrc, baseQukuItem);
        } else {
            openUrlWithSysBrowser(baseQukuItem.getUrl(), activity);
        }
    }

    /**
     * This needs an Activity context, a working network, and a confirmation when the connection is
     * Wi-Fi-only. After that the tests on type are case-sensitive: "recad", "app", "game" and "ad"
     * each have their own branch, and any other type does nothing.
     */
    final void onRecadeItemClick(final BaseQukuItem baseQukuItem, final String psrc, final Context context) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils2.show(activity.getResources().getString(R.string.l_no_network));
            return;
        }
        if (NetworkStateUtil.isOnlyWifiConnect()) {
            OnlineUtils.showWifiOnlyDialog(activity, new BaseQukuFragment.OnClickConnectListener() {
                @Override
                public void onClickConnect() {
                    MultiTypeClickListenerV3.this.downloadBusinessAppWithoutMessage = true;
                    // This re-enters with the flag raised only for the nested call. The network
                    // checks run again, and the business-app branch then downloads without showing
                    // its dialog.
                    MultiTypeClickListenerV3.this.onRecadeItemClick(baseQukuItem, psrc, context);
                    MultiTypeClickListenerV3.this.downloadBusinessAppWithoutMessage = false;
                }
            });
            return;
        }
        AppDownLoader appDownLoader = null;
        // For a recad item, the download action starts a download, the open action opens the
        // system browser, and any other action opens the in-app browser with the filled-in URL.
        if (baseQukuItem.getQukuItemType().equals("recad")) {
            RecadInfo recadInfo = (RecadInfo) baseQukuItem;
            if (RecadInfo.ACTION_DOWNLOAD.equalsIgnoreCase(recadInfo.getAction())) {
                AppDownLoader downLoader = appDownLoader;
                if (0 == 0) {
                    // A new AppDownLoader is created from the activity for this download, and the
                    // other download branches below do the same.
                    downLoader = AppDownLoader.create(activity);
                }
                downLoader.downApp(recadInfo);
                return;
            } else if (RecadInfo.ACTION_OPEN.equalsIgnoreCase(recadInfo.getAction())) {
                openUrlWithSysBrowser(recadInfo.getUrl(), activity);
                return;
            } else {
                openUrlWithKwBrowser(psrc, baseQukuItem);
                return;
            }
        }
        if (baseQukuItem.getQukuItemType().equals("app")) {
            AppInfo appInfo = (AppInfo) baseQukuItem;
            String extend = appInfo.getExtend();
            // Apps whose extend field contains "gamenode" open in the game hall as a game. If the
            // conversion returns null, nothing happens and no statistic is sent.
            if (extend != null && extend.contains("gamenode")) {
                GameInfo changeQukuGame = GameInfo.changeQukuGame(appInfo);
                if (changeQukuGame != null) {
                    UserManager.getClickStatMgr().sendGameClickStatic("text_ad_1855", changeQukuGame.mId, null);
                    JumperUtils.JumpToGameHall(activity, "6", changeQukuGame);
                    return;
                }
                return;
            }
            // Business apps ask for confirmation in a dialog first, unless the flag shows that the
            // Wi-Fi dialog was just confirmed. In that case the download starts straight away.
            if (extend != null && extend.contains("businessApp")) {
                AppDownLoader downLoader = appDownLoader;
                if (0 == 0) {
                    downLoader = AppDownLoader.create(activity);
                }
                if (!this.downloadBusinessAppWithoutMessage) {
                    showBusinessAppDownloadDialog(downLoader, (AppInfo) baseQukuItem, baseQukuItem.getName());
                    return;
                }
                downLoader.downApp((AppInfo) baseQukuItem);
                return;
            } else if (AppInfo.ACTION_OPEN.equals(appInfo.getAppName())) {
                openUrlWithSysBrowser(appInfo.getUrl(), activity);
                return;
            } else {
                // Any other app is logged as "download:" plus its name at level 900 and is then
                // downloaded.
                StatLogger.logEventWithLevel(LogEvent.RECOMM_APP.name(), "download:" + baseQukuItem.getName(), 900);
                AppDownLoader downLoader = appDownLoader;
                if (0 == 0) {
                    downLoader = AppDownLoader.create(activity);
                }
                downLoader.downApp((AppInfo) baseQukuItem);
                return;
            }
        }
        if (baseQukuItem.getQukuItemType().equals("game")) {
            // The full class name is needed here because the game-hall GameInfo class is imported
            // under the same simple name.
            cn.zenrevik.base.bean.quku.GameInfo gameInfo = (cn.zenrevik.base.bean.quku.GameInfo) baseQukuItem;
            AppDownLoader downLoader = appDownLoader;
            if (0 == 0) {
                downLoader = AppDownLoader.create(activity);
            }
            downLoader.downApp(gameInfo);
            return;
        }
        if (baseQukuItem.getQukuItemType().equals("ad")) {
            // isOpenInApp decides the browser in the same way openWebFragment does for ads.
            if (((AdInfo) baseQukuItem).isOpenInApp()) {
                openUrlWithKwBrowser(psrc, baseQukuItem);
            } else {
                openUrlWithSysBrowser(baseQukuItem.getUrl(), activity);
            }
        }
    }

    /**
     * The message is the item's name. Showing the dialog sends statistic 2075, pressing OK
     * downloads and sends 2076, and cancel only closes it, while a touch outside the dialog does
     * not close it.
     */
    private void showBusinessAppDownloadDialog(final AppDownLoader appDownLoader, final AppInfo appInfo, String message) {
        KwDialog kwDialog = new KwDialog(MainActivity.getInstance(), -1);
        kwDialog.setTitleBarIcon(R.drawable.logo);
        kwDialog.setMessage(message);
        kwDialog.setOkBtn(R.string.alert_download, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appDownLoader.downApp(appInfo);
                UserManager.getClickStatMgr().sendCommClickStatic("text_ad_2076");
            }
        });
        kwDialog.setCancelBtn(R.string.alert_cancel, null);
        kwDialog.setCanceledOnTouchOutside(false);
        kwDialog.show();
        UserManager.getClickStatMgr().sendCommClickStatic("text_ad_2075");
    }

    /**
     * The URL is filled in at the first "&ver=", "&cid=", "&src=" and "&appuid=", each only where
     * it follows "&". Example: "a?x=1&ver=&cid=" becomes "a?x=1&ver=" plus the base name and
     * "&cid=" plus the channel id. A key placed right after "?" is left empty.
     */
    private void openUrlWithKwBrowser(String psrc, BaseQukuItem baseQukuItem) {
        String url = baseQukuItem.getUrl();
        if (!TextUtils.isEmpty(url)) {
            url = url.replaceFirst("&ver=", "&ver=" + AppEnvironment.baseName).replaceFirst("&cid=", "&cid=" + ScreenUtils.channelId).replaceFirst("&src=", "&src=" + AppEnvironment.apkFileName).replaceFirst("&appuid=", "&appuid=" + AppEnvironment.getUid());
        }
        String name = baseQukuItem.getName();
        // The page title is the item name, and the source path gets "->" plus the name added.
        JumperUtils.JumpToWebFragment(url, name, psrc + "->" + name);
    }

    private void openUrlWithSysBrowser(String url, Activity activity) {
        Intent intent = new Intent("android.intent.action.VIEW");
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }
    }

    /**
     * Only the template ids that have a case of their own send a statistic, with the label type, a
     * colon and the name, such as "album:Foo". The listed ids that go to default, and any id not
     * listed, send nothing.
     */
    private void sendTemplateUMeng(Context context, int i, BaseQukuItem baseQukuItem) {
        String qukuItemType = baseQukuItem.getQukuItemType();
        switch (i) {
            case 1:
                EventStatistics.sendTemplate1Click(context, qukuItemType + ":" + baseQukuItem.getName());
                return;
            case 2:
                EventStatistics.sendTemplate2Click(context, qukuItemType + ":" + baseQukuItem.getName());
                return;
            case 3:
                EventStatistics.sendTemplate3Click(context, qukuItemType + ":" + baseQukuItem.getName());
                return;
            case 4:
            case 7:
            case 8:
            case 10:
            case 14:
            case 21:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            default:
                return;
            case 5:
                EventStatistics.sendTemplate5Click(context, qukuItemType + ":" + baseQukuItem.getName());
                return;
            case 6:
                EventStatistics.sendTemplate6Click(context, qukuItemType + ":" + baseQukuItem.getName());
                return;
            case 9:
                EventStatistics.sendTemplate9Click(context, qukuItemType + ":" + baseQukuItem.getName());
                return;
            case 11:
                EventStatistics.sendTemplate11Click(context, qukuItemType + ":" + baseQukuItem.getName());
                return;
            case 12:
                EventStatistics.sendTemplate12Click(context, qukuItemType + ":" + baseQukuItem.getName());
                return;
            case 13:
                EventStatistics.sendTemplate13Click(context, qukuItemType + ":" + baseQukuItem.getName());
                return;
            case 15:
                EventStatistics.sendTemplate15Click(context, qukuItemType + ":" + baseQukuItem.getName());
                return;
            case 16:
                EventStatistics.sendTemplate16Click(context, qukuItemType + ":" + baseQukuItem.getName());
                return;
            case 17:
                EventStatistics.sendTemplate17Click(context, qukuItemType + ":" + baseQukuItem.getName());
                return;
            case 18:
                EventStatistics.sendTemplate18Click(context, qukuItemType + ":" + baseQukuItem.getName());
                return;
            case 19:
                EventStatistics.sendTemplate19Click(context, qukuItemType + ":" + baseQukuItem.getName());
                return;
            case 20:
                EventStatistics.sendTemplate20Click(context, qukuItemType + ":" + baseQukuItem.getName());
                return;
            case 22:
                EventStatistics.sendTemplate22Click(context, qukuItemType + ":" + baseQukuItem.getName());
                return;
            case 23:
                EventStatistics.sendTemplate23Click(context, qukuItemType + ":" + baseQukuItem.getName());
                return;
            case 24:
                EventStatistics.sendTemplate24Click(context, qukuItemType + ":" + baseQukuItem.getName());
                return;
        }
    }

    /**
     * The page is shown under its toString tag, like most of the sub-pages.
     */
    private void jumpTemplateAreaFragment(String psrc, TemplateAreaInfo templateAreaInfo) {
        Fragment newInstance = LibraryTemplateAreaFragment.newInstance(psrc, templateAreaInfo);
        FragmentControl.getInstance().showSubFrag(newInstance, newInstance.toString());
    }

    private void jumpAlbumFragment(String psrc, OnlineExtra onlineExtra, AlbumInfo albumInfo) {
        // An album from the pan zone is a program, whose page can follow it.
        Fragment newInstance = OnlineUrlUtils.isFromPanContent(onlineExtra.getFrom()) ? PanAlbumFragmentV3.newInstance(psrc, albumInfo, false, 0)
                : LibraryAlbumTabFragment.newInstance(psrc, albumInfo);
        FragmentControl.getInstance().showSubFrag(newInstance, newInstance.toString());
    }

    private void jumpAutoTagFragment(String psrc, AutoTagInfo autoTagInfo) {
        Fragment newInstance = LibraryAutoTagFragment.newInstance(psrc, autoTagInfo);
        FragmentControl.getInstance().showSubFrag(newInstance, newInstance.toString());
    }

    /**
     * The fields are copied across to AlbumInfo fields with other names: title goes to summary,
     * digest to genre, category (as text) to artist name, and list id to artist id. The type is
     * set to "album" so the result can follow the album path.
     */
    public AlbumInfo buildAlbum(AlbumList albumList) {
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setId(albumList.getId());
        albumInfo.setQukuItemType("album");
        albumInfo.setSummary(albumList.getTitle());
        albumInfo.setName(albumList.getName());
        albumInfo.setDescription(albumList.getDescription());
        albumInfo.setGenre(albumList.getDigest());
        albumInfo.setImageUrl(albumList.getImageUrl());
        albumInfo.setPublish(albumList.getPublish());
        albumInfo.setArtistName(String.valueOf(albumList.getCategory()));
        albumInfo.setArtistId(albumList.getListId());
        return albumInfo;
    }

    /**
     * Only the item's name goes to the pan main page. jumpListFragment also uses this method for
     * lists with digest "41".
     */
    private void jumpPanMainFragment(String psrc, BaseQukuItem baseQukuItem) {
        Fragment newInstance = PanMainFragmentV3.newInstance(psrc, baseQukuItem.getName());
        FragmentControl.getInstance().showSubFrag(newInstance, newInstance.toString());
    }
}
