/*
 * Static navigation helpers that move the app between screens, mostly by handing fragments to the
 * FragmentControl singleton and otherwise by starting activities with intents. Many fragment
 * helpers share one shape: do nothing when the requested type is already the top fragment;
 * otherwise reuse the instance registered under the class-name tag or create one, set its fields
 * or arguments, and push it. Pushes go through showMainFrag (JumpToMain, JumpToContent and the
 * three-argument JumpTo) or through showSubFrag (the two-argument JumpTo). Some helpers first call
 * naviFragment("TabFragment") or close a now-playing fragment, so the new page lands above the tab
 * container instead of above the player. Web and pay pages take unique tags from a static counter
 * on their fragment class. External links fall back from the resolved default handler, to a named
 * browser component, to a plain view intent.
 */
package cn.zenrevik.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.core.navi.Navigator;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.SkinInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.config.ConfigKeys;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.flow.FlowManager;
import cn.zenrevik.mod.flow.unicom.UnicomFlowJavaScriptInterface;
import cn.zenrevik.mod.flow.unicom.UnicomFlowResult.UnicomFlowState;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.ActionType;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.AuthType;
import cn.zenrevik.mod.vipnew.PayUrlUtil;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.WebActivity;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.ui.room.FansFragment;
import cn.zenrevik.show.ui.room.RoomFragment;
import cn.zenrevik.sing.ui.fragment.message.MessageDetailListFragment;
import cn.zenrevik.sing.ui.fragment.message.MessageMainListFragment;
import cn.zenrevik.ui.audioeffect.AudioEffectFragment;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.gamehall.GameHallActivity;
import cn.zenrevik.ui.listenmusic.ListenMusicHistoryFragment;
import cn.zenrevik.ui.listenmusic.ListenMusicMainFragment;
import cn.zenrevik.ui.listenmusic.ListenMusicResultFragment;
import cn.zenrevik.ui.lockscreen.LockScreenActivity;
import cn.zenrevik.ui.mine.fragment.BatchFragment;
import cn.zenrevik.ui.mine.fragment.DownloadFragment;
import cn.zenrevik.ui.mine.fragment.LocalMusicFragment;
import cn.zenrevik.ui.mine.fragment.MineBaseFragment;
import cn.zenrevik.ui.mine.fragment.MineMVDownedFragment;
import cn.zenrevik.ui.mine.fragment.ScanFragment;
import cn.zenrevik.ui.mine.fragment.SimpleListFragment;
import cn.zenrevik.ui.nowplay.SimilarSongFragment;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.library.LibraryAlbumTabFragment;
import cn.zenrevik.ui.online.library.LibraryMainFragment;
import cn.zenrevik.ui.online.library.LibrarySongListTabFragment;
import cn.zenrevik.ui.online.pancontent.MyProgramEditFragment;
import cn.zenrevik.ui.online.pancontent.MyProgramFragment;
import cn.zenrevik.ui.quku.LibraryContentFragment;
import cn.zenrevik.ui.recomapp.AppRecommendFragment;
import cn.zenrevik.ui.recomapp.PopularAppFragment;
import cn.zenrevik.ui.search.SearchFragment;
import cn.zenrevik.ui.search.SearchResultFragment;
import cn.zenrevik.ui.settings.AboutFragment;
import cn.zenrevik.ui.settings.ChangeSkinFragment;
import cn.zenrevik.ui.settings.ChooseMusicQualityFragment;
import cn.zenrevik.ui.settings.SelectDirFragment;
import cn.zenrevik.ui.settings.FeedBackSetInfoFragment;
import cn.zenrevik.ui.settings.FeedbackFragment;
import cn.zenrevik.ui.settings.SettingsFragment;
import cn.zenrevik.ui.settings.ShareSettingFragment;
import cn.zenrevik.ui.settings.SleepTimerSettingFragment;
import cn.zenrevik.ui.show.ShowWebFragment;
import cn.zenrevik.ui.show.payxc.PayDetailFragment;
import cn.zenrevik.ui.show.payxc.PayFragment;
import cn.zenrevik.ui.show.payxc.PaySzfSubminFragment;
import cn.zenrevik.ui.show.payxc.SzfpayFragmentDetail;
import cn.zenrevik.ui.show.ranking.RankingListFragment;
import cn.zenrevik.ui.show.signview.SignFragment;
import cn.zenrevik.ui.show.user.MyFansFragment;
import cn.zenrevik.ui.show.user.MyInfoFragment;
import cn.zenrevik.ui.show.user.NewNameFragment;
import cn.zenrevik.ui.show.user.OnlineResultFragment;
import cn.zenrevik.ui.show.user.OnlineResultFragmentMain;
import cn.zenrevik.ui.show.user.ZhouXShowFragment;
import cn.zenrevik.ui.show.user.photo.BigPhotoFragment;
import cn.zenrevik.ui.show.user.photo.PhotoFragment;
import cn.zenrevik.ui.thunderstone.KtvChooseSongFragment;
import cn.zenrevik.ui.thunderstone.KtvMainFragment;
import cn.zenrevik.ui.thunderstone.KtvSearchFragment;
import cn.zenrevik.ui.userinfo.LoginEntranceFragment;
import cn.zenrevik.ui.userinfo.LoginKuwoFragment;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.UpdatePwdFragment;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.UserInfoASMFragment;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind.BindEmailFragment;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind.BindPhoneFragment;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind.ShowBindEmailFragment;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind.ShowBindPhoneFragment;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind.UnBindPhoneFragment;
import cn.zenrevik.ui.userinfo.fragment.register.EmailRegisterFinishFragment;
import cn.zenrevik.ui.userinfo.fragment.register.EmailRegisterFragment;
import cn.zenrevik.ui.userinfo.fragment.register.MobileRegisterFinishFragment;
import cn.zenrevik.ui.userinfo.fragment.register.MobileRegisterFragment;
import cn.zenrevik.ui.userinfo.fragment.reset.EmailResetPwdFragment;
import cn.zenrevik.ui.userinfo.fragment.reset.MobileResetPwdFragment;
import cn.zenrevik.ui.userinfo.fragment.reset.ResetMobilePwdFragment;
import cn.zenrevik.ui.userinfo.fragment.web.EmailWebFragment;
import cn.zenrevik.ui.vip.VipAccountInfoFragment;
import cn.zenrevik.ui.vipnew.MyVipFragment;
import cn.zenrevik.ui.vipnew.VipBuyedRecordFragment;
import cn.zenrevik.ui.web.KwSimpleWebFragment;
import cn.zenrevik.ui.web.WebFragment;
import cn.zenrevik.ui.web.WebPayFragment;

import java.util.List;

public class JumperUtils {
    /**
     * Read once when the class is initialized, so every pay helper below builds its URL from the
     * value the config held at that moment; later changes to that config key are not picked up.
     */
    private static final String VIP_NEW_PAY_URL = ConfigKeys.VIP_NEW_PAY_URL.getValue();

    /**
     * Opens search results from a content page. When a results page is already on top, it only
     * reruns the search there with the new keyword. Otherwise the registered instance, or a new
     * one, is primed and pushed through showSubFrag. An empty keyword shows the keyboard without
     * searching, while a non-empty one searches once: "" gives showKeyboard true and searchOnce
     * false, and "abc" gives the reverse.
     */
    public static void JumpFromContentToSearchResult(String keyword) {
        Fragment newCurFragment = FragmentControl.getInstance().getTopFragment();
        // The tag is read only to detect the now-playing page. A missing top fragment yields the
        // empty string, so the equals check further down stays false.
        String curName = newCurFragment == null ? "" : newCurFragment.getTag();
        if (newCurFragment != null && (newCurFragment instanceof SearchResultFragment)) {
            SearchResultFragment fragment = (SearchResultFragment) newCurFragment;
            fragment.setTextAndSearch(keyword);
            return;
        }
        SearchResultFragment fragment = (SearchResultFragment) FragmentControl.getInstance().getFragment(SearchResultFragment.class.getName());
        if (fragment == null) {
            // A fresh instance is made only when none is registered under the class name; a reused
            // one has its search fields overwritten below.
            fragment = new SearchResultFragment();
        }
        fragment.searchKey = keyword;
        fragment.firstIn = true;
        fragment.showKeyboard = TextUtils.isEmpty(keyword);
        fragment.searchOnce = !fragment.showKeyboard;
        // Shared static flag on SearchFragment, set here and in the other keyword search helpers
        // except JumpToAutoSearchResult.
        SearchFragment.jumpToHotWord = true;
        // When the now-playing page is on top, the stack is first moved to the tab container so
        // the results open above it rather than above the player.
        if ("NowPlayFragment".equals(curName)) {
            FragmentControl.getInstance().naviFragment("TabFragment");
        }
        // The tag is this instance's toString, not the class name that getFragment looked up
        // above.
        JumpTo(fragment, fragment.toString());
    }

    /**
     * Starts an activity by class. A missing activity, or a null activity argument that makes the
     * Intent constructor throw, is caught and handed to KwDebug.classicAssert instead of reaching
     * the caller.
     */
    public static void JumpTo(Activity activity, Class cla) {
        try {
            activity.startActivity(new Intent(activity, cla));
        } catch (ActivityNotFoundException e) {
            KwDebug.classicAssert(false, e);
        } catch (NullPointerException e2) {
            KwDebug.classicAssert(false, e2);
        }
    }

    /**
     * Sub-fragment path: pushes target through showSubFrag under tag value.
     */
    public static void JumpTo(Fragment target, String value) {
        FragmentControl.getInstance().showSubFrag(target, value);
    }

    /**
     * Routes through showMainFrag, the same call JumpToMain makes.
     */
    public static void JumpTo(Fragment target, String value, String title) {
        FragmentControl.getInstance().showMainFrag(target, value);
    }

    /**
     * Shows the about page unless it is already on top, reusing the instance registered under its
     * class name when there is one.
     */
    public static void JumpToAbout() {
        AboutFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof AboutFragment)) {
            fragment = (AboutFragment) FragmentControl.getInstance().getFragment(AboutFragment.class.getName());
            if (fragment == null) {
                fragment = new AboutFragment();
            }
            // The tag passed matches the name used for the lookup, so a later call finds this same
            // instance.
            JumpToMain(fragment, AboutFragment.class.getName());
        }
    }

    /**
     * Shows the account security page unless it is on top, reusing the registered instance.
     * Compare jumpToACMFragment, which brings an existing instance forward with naviFragment
     * instead.
     */
    public static void JumpToAccountSecurity() {
        UserInfoASMFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof UserInfoASMFragment)) {
            fragment = (UserInfoASMFragment) FragmentControl.getInstance().getFragment(UserInfoASMFragment.class.getName());
            if (fragment == null) {
                fragment = new UserInfoASMFragment();
            }
            JumpToMain(fragment, UserInfoASMFragment.class.getName());
        }
    }

    /**
     * Forwards to accessorAlbum only when the album tab page is the top fragment; from any other
     * page the call has no effect.
     */
    public static void JumpToAlbumMsgView() {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment != null && (curFragment instanceof LibraryAlbumTabFragment)) {
            ((LibraryAlbumTabFragment) curFragment).accessorAlbum();
        }
    }

    /**
     * Opens url with an explicitly named browser component. If that component is not installed,
     * the ActivityNotFoundException is printed and the plain view intent of JumpToWeb is tried
     * instead. A null activity or url does nothing.
     */
    public static void JumpToAndroidWeb(Activity act, String url) {
        if (act != null && url != null) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // Setting the class makes the intent explicit, so only that component can receive it;
            // its absence throws, which is caught below.
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            try {
                act.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                JumpToWeb(act, url);
            }
        }
    }

    /**
     * Launches the app whose package name is given and reports whether startActivity returned
     * normally. Any exception thrown while getting or starting the launch intent is printed and
     * yields false.
     */
    public static boolean JumpToApp(String Package) {
        boolean ret = false;
        Context ctx = App.getInstance().getApplicationContext();
        try {
            ctx.startActivity(ctx.getPackageManager().getLaunchIntentForPackage(Package));
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Brings an existing app-recommend page forward by its full class name with naviFragment, or
     * pushes a new one through showMainFrag when none is registered; nothing happens when it is
     * already on top.
     */
    public static void JumpToAppRecommend() {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof AppRecommendFragment)) {
            if (FragmentControl.getInstance().getFragment(AppRecommendFragment.class.getName()) != null) {
                FragmentControl.getInstance().naviFragment(AppRecommendFragment.class.getName());
            } else {
                JumpToMain(new AppRecommendFragment(), AppRecommendFragment.class.getName());
            }
        }
    }

    /**
     * Delivers bundle to the app-recommend page along one of three paths: setBundle when it is the
     * top fragment, setArguments plus naviFragment when it is registered elsewhere, or a new
     * instance carrying bundle as its arguments.
     */
    public static void JumpToAppRecommend(Bundle bundle) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment != null && (curFragment instanceof AppRecommendFragment)) {
            ((AppRecommendFragment) curFragment).setBundle(bundle);
        } else if (FragmentControl.getInstance().getFragment(AppRecommendFragment.class.getName()) != null) {
            // The arguments are set before naviFragment, so they are in place by the time the page
            // comes forward.
            FragmentControl.getInstance().getFragment(AppRecommendFragment.class.getName()).setArguments(bundle);
            FragmentControl.getInstance().naviFragment(AppRecommendFragment.class.getName());
        } else {
            AppRecommendFragment fragment = new AppRecommendFragment();
            fragment.setArguments(bundle);
            JumpToMain(fragment, AppRecommendFragment.class.getName());
        }
    }

    /**
     * There is no top-fragment check here, so showMainFrag is called even when the audio effect
     * page is already on top.
     */
    public static void JumpToAudioEffect() {
        AudioEffectFragment fragment = (AudioEffectFragment) FragmentControl.getInstance().getFragment(AudioEffectFragment.class.getName());
        if (fragment == null) {
            fragment = new AudioEffectFragment();
        }
        JumpToMain(fragment, AudioEffectFragment.class.getName());
    }

    /**
     * Runs a search whose result is played. If the now-playing page is on top it is closed first,
     * and the top is read again afterwards so the check below sees the page underneath.
     */
    public static void JumpToAutoSearchResult(String value) {
        String topFName = FragmentControl.getInstance().getTopFragmentName();
        Fragment topF;
        if (topFName.equals("NowPlayFragment")) {
            FragmentControl.getInstance().closeFragment();
        }
        topF = FragmentControl.getInstance().getTopFragment();
        // Not on a results page: the registered or new instance is given autoPlay, the key and a
        // one-time search, then pushed through showSubFrag under its class-name tag. On a results
        // page, the top instance is updated and autoSearch runs at once.
        if (topF == null || !(topF instanceof SearchResultFragment)) {
            SearchResultFragment fragment = (SearchResultFragment) FragmentControl.getInstance().getFragment(SearchResultFragment.class.getName());
            if (fragment == null) {
                fragment = new SearchResultFragment();
            }
            fragment.autoPlay = true;
            fragment.searchKey = value;
            fragment.searchOnce = true;
            JumpTo(fragment, SearchResultFragment.class.getName());
            return;
        }
        ((SearchResultFragment) topF).autoPlay = true;
        ((SearchResultFragment) topF).searchKey=value;
        ((SearchResultFragment) topF).autoSearch();
    }

    /**
     * Always builds a new batch page from the arguments; nothing is reused. scanList and the four
     * flags are copied straight onto the fragment's fields.
     */
    public static void JumpToBatch(MusicList list, boolean isQuKu, boolean showOrder, boolean isKTV, boolean isScan, MusicList scanList) {
        BatchFragment newFragment = new BatchFragment();
        newFragment.argument = list;
        newFragment.isQuKu = isQuKu;
        newFragment.showOrder = showOrder;
        newFragment.isKTV = isKTV;
        newFragment.isScan = isScan;
        newFragment.scanList = scanList;
        // Shown with a slide-from-bottom animation, under the simple class name as its tag rather
        // than the full name used by most other helpers.
        FragmentControl.getInstance().showMainFragAnimation(newFragment, BatchFragment.class.getSimpleName(), R.anim.slide_bottom_in);
    }

    /**
     * Opens skin settings unless they are on top, reusing the registered instance when present.
     */
    public static void JumpToChangeSkinSetting(SkinInfo recommendSkinInfo) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof ChangeSkinFragment)) {
            ChangeSkinFragment fragment = (ChangeSkinFragment) FragmentControl.getInstance().getFragment(ChangeSkinFragment.class.getName());
            if (fragment == null) {
                fragment = new ChangeSkinFragment();
            }
            // The recommended skin is set on new and reused instances alike, so a reused page
            // receives the latest value too.
            fragment.setRecommendSkinInfo(recommendSkinInfo);
            JumpToMain(fragment, ChangeSkinFragment.class.getName());
        }
    }

    /**
     * Shows the music quality chooser unless it is on top, reusing the registered instance when
     * present.
     */
    public static void JumpToChooseMusicQuality() {
        ChooseMusicQualityFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof ChooseMusicQualityFragment)) {
            fragment = (ChooseMusicQualityFragment) FragmentControl.getInstance().getFragment(ChooseMusicQualityFragment.class.getName());
            if (fragment == null) {
                fragment = new ChooseMusicQualityFragment();
            }
            JumpToMain(fragment, ChooseMusicQualityFragment.class.getName());
        }
    }

    /**
     * Same call as JumpToMain. JumpToWebFragment uses it for its non-sub path.
     */
    public static void JumpToContent(Fragment target, String value) {
        FragmentControl.getInstance().showMainFrag(target, value);
    }

    /**
     * Opens content feedback unless it is on top. setFeedbackContent runs whether the page is new
     * or reused, so the page always carries the content from this call.
     */
    public static void JumpToContentFeedback(String content) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof ContentFeedbackFragment)) {
            ContentFeedbackFragment fragment = (ContentFeedbackFragment) FragmentControl.getInstance().getFragment(ContentFeedbackFragment.class.getName());
            if (fragment == null) {
                fragment = new ContentFeedbackFragment();
            }
            fragment.setFeedbackContent(content);
            JumpToMain(fragment, ContentFeedbackFragment.class.getName());
        }
    }

    /**
     * Opens url in the handler the system resolves for a view intent, using the flag value passed
     * to resolveActivity. If the result is the platform chooser activity, nothing resolves, or the
     * explicit start throws, it falls back to JumpToAndroidWeb. That method in turn falls back to
     * JumpToWeb.
     */
    public static void JumpToDefaultWeb(Activity act, String url) {
        if (act != null && url != null) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            ResolveInfo reInfo = act.getPackageManager().resolveActivity(intent, 65536);
            if (reInfo != null) {
                // A resolve to the platform's own chooser means no single handler was picked, so
                // it is treated like no handler and sent down the browser path.
                if ("android".equals(reInfo.activityInfo.packageName) && "com.android.internal.app.ResolverActivity".equals(reInfo.activityInfo.name)) {
                    JumpToAndroidWeb(act, url);
                    return;
                }
                // Pinning the resolved package and class makes the intent explicit, so that
                // handler opens it directly.
                intent.setClassName(reInfo.activityInfo.packageName, reInfo.activityInfo.name);
                try {
                    act.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Reached when nothing resolved or when the explicit start threw.
            JumpToAndroidWeb(act, url);
        }
    }

    /**
     * Shows the download page with the state view selected. If the top fragment's tag equals the
     * class name, the cast below relies on that tag and only switches the existing page's
     * selection. Otherwise a new page, with the finished-download list as its argument, is pushed
     * through showSubFrag.
     */
    public static void JumpToDownloadWithState() {
        DownloadFragment fragment = new DownloadFragment();
        // The argument is the unique finished-download list from the list manager.
        fragment.argument = UserManager.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
        String value = DownloadFragment.class.getName();
        if (value.equals(FragmentControl.getInstance().getTopFragmentName())) {
            ((DownloadFragment) FragmentControl.getInstance().getTopFragment()).selectDownloadWithState();
        } else {
            fragment.setDownloadWithState();
            FragmentControl.getInstance().showSubFrag(fragment, value);
        }
    }

    /**
     * Same flow as JumpToDownloadWithState, but selects the in-progress view on an existing top
     * page or marks a new page with setDownloading.
     */
    public static void JumpToDownloading() {
        DownloadFragment fragment = new DownloadFragment();
        fragment.argument = UserManager.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
        String value = DownloadFragment.class.getName();
        if (value.equals(FragmentControl.getInstance().getTopFragmentName())) {
            ((DownloadFragment) FragmentControl.getInstance().getTopFragment()).selectDownloading();
        } else {
            fragment.setDownloading();
            FragmentControl.getInstance().showSubFrag(fragment, value);
        }
    }

    /**
     * Shows the email web page with the address under the USEREMAIL argument key. A new bundle is
     * set on reused instances as well.
     */
    public static void JumpToEmailVi(String email) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof EmailWebFragment)) {
            EmailWebFragment fragment = (EmailWebFragment) FragmentControl.getInstance().getFragment(EmailWebFragment.class.getName());
            if (fragment == null) {
                fragment = new EmailWebFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putString("USEREMAIL", email);
            fragment.setArguments(bundle);
            JumpToMain(fragment, EmailWebFragment.class.getName());
        }
    }

    /**
     * Passes the email registration details to the finish page as string arguments. The keys
     * USEREMAIL, USERENiCK, USEREPWD and TAG are used exactly as spelled.
     */
    public static void JumpToEmailfinish(String email, String nick, String pwd, String tag) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof EmailRegisterFinishFragment)) {
            EmailRegisterFinishFragment fragment = (EmailRegisterFinishFragment) FragmentControl.getInstance().getFragment(EmailRegisterFinishFragment.class.getName());
            if (fragment == null) {
                fragment = new EmailRegisterFinishFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putString("USEREMAIL", email);
            bundle.putString("USERENiCK", nick);
            bundle.putString("USEREPWD", pwd);
            bundle.putString("TAG", tag);
            fragment.setArguments(bundle);
            JumpToMain(fragment, EmailRegisterFinishFragment.class.getName());
        }
    }

    /**
     * Opens the feedback info page unless it is on top. setIsUsr is applied to new and reused
     * instances before the push.
     */
    public static void JumpToFeedBackDebug(boolean isUsr) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof FeedBackSetInfoFragment)) {
            FeedBackSetInfoFragment fragment = (FeedBackSetInfoFragment) FragmentControl.getInstance().getFragment(FeedBackSetInfoFragment.class.getName());
            if (fragment == null) {
                fragment = new FeedBackSetInfoFragment();
            }
            fragment.setIsUsr(isUsr);
            JumpToMain(fragment, FeedBackSetInfoFragment.class.getName());
        }
    }

    /**
     * Shows feedback settings unless they are on top, reusing the registered instance when
     * present.
     */
    public static void JumpToFeedbackSetting() {
        FeedbackFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof FeedbackFragment)) {
            fragment = (FeedbackFragment) FragmentControl.getInstance().getFragment(FeedbackFragment.class.getName());
            if (fragment == null) {
                fragment = new FeedbackFragment();
            }
            JumpToMain(fragment, FeedbackFragment.class.getName());
        }
    }

    /**
     * Opens a data-plan web page in a simple web fragment, chosen by the subscription state.
     * NOT_SUB_USER and UNSUB_USER each get their own page, and every other state gets a third.
     * Title, url and a swipe-back flag travel as fragment arguments, and a JavaScript interface
     * registered under the name "Android" carries index to the page.
     */
    public static void JumpToFlow(Activity act, int index, boolean showSubFrag) {
        String url;
        String title = "联通流量包";
        UnicomFlowState state = FlowManager.getInstance().getUnicomFlow().getUnicomFlowState();
        if (state == UnicomFlowState.NOT_SUB_USER) {
            url = "http://dataplan.zenrevik.cn/UnicomFlow/client/ar/sub.html";
        } else if (state == UnicomFlowState.UNSUB_USER) {
            url = "http://dataplan.zenrevik.cn/UnicomFlow/client/ar/query.html";
        } else {
            url = "http://dataplan.zenrevik.cn/UnicomFlow/client/ar/unsub.html";
        }
        Bundle bundle = new Bundle();
        bundle.putString("cn.zenrevik.player.fragment.simpleweb.argument.title", title);
        bundle.putString("cn.zenrevik.player.fragment.simpleweb.argument.url", url);
        bundle.putBoolean("cn.zenrevik.player.fragment.simpleweb.argument.swipeBack", true);
        // Fragment.instantiate creates the fragment and sets bundle as its arguments.
        // MainActivity.getInstance() supplies the context for this.
        KwSimpleWebFragment webFragment = (KwSimpleWebFragment) Fragment.instantiate(MainActivity.getInstance(), KwSimpleWebFragment.class.getName(), bundle);
        // The interface is added before the fragment is shown, so it is present when the page
        // first loads.
        webFragment.addJS(new UnicomFlowJavaScriptInterface(webFragment, "Android", index));
        // Mapping as written: true goes to showMainFrag and false to showSubFrag, both under the
        // fixed tag FLOW.
        if (showSubFrag) {
            FragmentControl.getInstance().showMainFrag(webFragment, "FLOW");
        } else {
            FragmentControl.getInstance().showSubFrag(webFragment, "FLOW");
        }
    }

    /**
     * Starts the game hall with the entry source and game info as extras. A missing activity or a
     * null activity is handed to KwDebug.classicAssert.
     */
    public static void JumpToGameHall(Activity activity, String from, GameInfo info) {
        try {
            Intent gameHallIntent = new Intent(activity, GameHallActivity.class);
            gameHallIntent.putExtra("entry_source", from);
            gameHallIntent.putExtra("entry_gameinfo", info);
            activity.startActivity(gameHallIntent);
        } catch (ActivityNotFoundException e) {
            KwDebug.classicAssert(false, e);
        } catch (NullPointerException e) {
            KwDebug.classicAssert(false, e);
        }
    }

    /**
     * Like JumpToGameHall, but copies every entry of bundle into the intent instead of adding the
     * game info extra.
     */
    public static void JumpToGameHallAndLogin(Activity activity, String from, GameInfo info, Bundle bundle) {
        try {
            Intent gameHallIntent = new Intent(activity, GameHallActivity.class);
            gameHallIntent.putExtra("entry_source", from);
            gameHallIntent.putExtras(bundle);
            activity.startActivity(gameHallIntent);
        } catch (ActivityNotFoundException e) {
            KwDebug.classicAssert(false, e);
        } catch (NullPointerException e) {
            KwDebug.classicAssert(false, e);
        }
    }

    /**
     * Brings an existing KTV main page forward by full class name, or pushes a new one through
     * showMainFrag; nothing happens when it is already on top.
     */
    public static void JumpToKtv() {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof KtvMainFragment)) {
            if (FragmentControl.getInstance().getFragment(KtvMainFragment.class.getName()) != null) {
                FragmentControl.getInstance().naviFragment(KtvMainFragment.class.getName());
            } else {
                JumpToMain(new KtvMainFragment(), KtvMainFragment.class.getName());
            }
        }
    }

    /**
     * Same pattern as JumpToKtv, for the KTV song chooser page.
     */
    public static void JumpToKtvChoose() {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof KtvChooseSongFragment)) {
            if (FragmentControl.getInstance().getFragment(KtvChooseSongFragment.class.getName()) != null) {
                FragmentControl.getInstance().naviFragment(KtvChooseSongFragment.class.getName());
            } else {
                JumpToMain(new KtvChooseSongFragment(), KtvChooseSongFragment.class.getName());
            }
        }
    }

    /**
     * Same pattern as JumpToKtv, for the KTV search page.
     */
    public static void JumpToKtvSearch() {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof KtvSearchFragment)) {
            if (FragmentControl.getInstance().getFragment(KtvSearchFragment.class.getName()) != null) {
                FragmentControl.getInstance().naviFragment(KtvSearchFragment.class.getName());
            } else {
                JumpToMain(new KtvSearchFragment(), KtvSearchFragment.class.getName());
            }
        }
    }

    /**
     * Opens the account login page. When none is registered, the stack is moved to the login
     * entrance page and a new login page is pushed on top of it. When one is registered, it is
     * brought forward by its simple class name.
     */
    public static void JumpToKuwoLogin() {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof LoginKuwoFragment)) {
            if (FragmentControl.getInstance().getFragment(LoginKuwoFragment.class.getName()) == null) {
                // The entrance page comes forward first, so the new login page sits directly above
                // it.
                FragmentControl.getInstance().naviFragment(LoginEntranceFragment.class.getSimpleName());
                JumpToMain(new LoginKuwoFragment(), LoginKuwoFragment.class.getName());
                return;
            }
            FragmentControl.getInstance().naviFragment(LoginKuwoFragment.class.getSimpleName());
        }
    }

    /**
     * Only a newly created library page receives key and title through newInstance; a reused
     * instance keeps the values it was created with. The page goes through showSubFrag.
     */
    public static void JumpToLibFragment(String key, String title) {
        LibraryMainFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof LibraryMainFragment)) {
            fragment =  (LibraryMainFragment) FragmentControl.getInstance().getFragment(LibraryMainFragment.class.getName());
            if (fragment == null) {
                fragment = LibraryMainFragment.newInstance(key, title);
            }
            JumpTo(fragment, LibraryMainFragment.class.getName());
        }
    }

    /**
     * Shows listening history unless it is on top, reusing the registered instance when present.
     */
    public static void JumpToListenHistroy() {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof ListenMusicHistoryFragment)) {
            ListenMusicHistoryFragment fragment = (ListenMusicHistoryFragment) FragmentControl.getInstance().getFragment(ListenMusicHistoryFragment.class.getName());
            if (fragment == null) {
                fragment = new ListenMusicHistoryFragment();
            }
            JumpToMain(fragment, ListenMusicHistoryFragment.class.getName());
        }
    }

    /**
     * A registered listen page is first dismissed with closeFragmentUp, using its simple class
     * name. A new instance is then pushed, so this path never brings the old page back.
     */
    public static void JumpToListenMusic() {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof ListenMusicMainFragment)) {
            if (FragmentControl.getInstance().getFragment(ListenMusicMainFragment.class.getName()) != null) {
                FragmentControl.getInstance().closeFragmentUp(ListenMusicMainFragment.class.getSimpleName());
            }
            JumpToMain(new ListenMusicMainFragment(), ListenMusicMainFragment.class.getName());
        }
    }

    /**
     * Shows the listen result page unless it is on top, reusing the registered instance when
     * present.
     */
    public static void JumpToListenResult() {
        ListenMusicResultFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof ListenMusicResultFragment)) {
            fragment =  (ListenMusicResultFragment) FragmentControl.getInstance().getFragment(ListenMusicResultFragment.class.getName());
            if (fragment == null) {
                fragment = new ListenMusicResultFragment();
            }
            JumpToMain(fragment, ListenMusicResultFragment.class.getName());
        }
    }

    /**
     * Always pushes a new local music page through showSubFrag; its argument is the unique
     * all-local list from the list manager.
     */
    public static void JumpToLocalMusic() {
        MineBaseFragment fragment = new LocalMusicFragment();
        fragment.argument = UserManager.getListMgr().getUniqueList(ListType.LIST_LOCAL_ALL);
        JumpTo(fragment, LocalMusicFragment.class.getName());
    }

    /**
     * Starts the lock screen through JumpTo(Activity, Class), so failures go to
     * KwDebug.classicAssert.
     */
    public static void JumpToLockScreen(Activity act) {
        JumpTo(act, LockScreenActivity.class);
    }

    /**
     * Stores the login position in config, then shows the login entrance page. Both primary
     * spellings store the primary constant, and the secondary value stores itself; any other value
     * leaves the stored position untouched. position must not be null, because equals is first
     * called on it.
     */
    public static void JumpToLogin(String position) {
        if (position.equals(UserInfo.LOGIN_POSITION_PRIMARY) || UserInfo.LOGIN_POSITION_PRIMARY_ALT.equals(position)) {
            ConfigManager.setString("", "login_position", UserInfo.LOGIN_POSITION_PRIMARY, false);
        } else if (position.equals(UserInfo.LOGIN_POSITION_SECONDARY)) {
            ConfigManager.setString("", "login_position", UserInfo.LOGIN_POSITION_SECONDARY, false);
        }
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof LoginEntranceFragment)) {
            LoginEntranceFragment fragment = (LoginEntranceFragment) FragmentControl.getInstance().getFragment(LoginEntranceFragment.class.getName());
            // A registered entrance page is brought forward by its simple class name; only a
            // missing one is pushed through showMainFrag.
            if (fragment != null) {
                FragmentControl.getInstance().naviFragment(LoginEntranceFragment.class.getSimpleName());
            } else {
                fragment = new LoginEntranceFragment();
                JumpToMain(fragment, LoginEntranceFragment.class.getName());
            }
        }
    }

    /**
     * Logs out through the user info manager, passing 1.
     */
    public static void JumpToLoginOut() {
        UserManager.getUserInfoMgr().doLogout(1);
    }

    /**
     * MV counterpart of JumpToDownloadWithState: switches an existing top MV page, or pushes a new
     * one through showSubFrag with the state view set.
     */
    public static void JumpToMVDownloadWithState() {
        MineMVDownedFragment fragment = new MineMVDownedFragment();
        String value = MineMVDownedFragment.class.getName();
        if (value.equals(FragmentControl.getInstance().getTopFragmentName())) {
            ((MineMVDownedFragment) FragmentControl.getInstance().getTopFragment()).setDownloadWithState();
        } else {
            fragment.setDownloadWithState();
            FragmentControl.getInstance().showSubFrag(fragment, value);
        }
    }

    /**
     * Pushes target through showMainFrag under tag value; most helpers in this class end here.
     */
    public static void JumpToMain(Fragment target, String value) {
        FragmentControl.getInstance().showMainFrag(target, value);
    }

    /**
     * Finishes the calling activity, then starts MainActivity with the given flag value and an
     * openSubFragment extra of 0.
     */
    public static void JumpToMainActivityMineFragment(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(67108864);
        intent.putExtra("openSubFragment", 0);
        activity.finish();
        activity.startActivity(intent);
    }

    /**
     * The stack moves to the tab container before the tab switch, so the selected tab is the
     * visible page.
     */
    public static void JumpToMainTab(int index) {
        FragmentControl.getInstance().naviFragment("TabFragment");
        FragmentControl.getInstance().getMainControl().setCurrentTab(index);
    }

    /**
     * Equivalent to JumpToMainTab(0).
     */
    public static void JumpToMine() {
        FragmentControl.getInstance().naviFragment("TabFragment");
        FragmentControl.getInstance().getMainControl().setCurrentTab(0);
    }

    /**
     * MV counterpart of JumpToDownloading: an existing top MV page gets selectDownloading, and
     * otherwise a new page gets it before the showSubFrag push.
     */
    public static void JumpToMvDownloading() {
        MineMVDownedFragment fragment = new MineMVDownedFragment();
        String value = MineMVDownedFragment.class.getName();
        if (value.equals(FragmentControl.getInstance().getTopFragmentName())) {
            ((MineMVDownedFragment) FragmentControl.getInstance().getTopFragment()).selectDownloading();
        } else {
            fragment.selectDownloading();
            FragmentControl.getInstance().showSubFrag(fragment, value);
        }
    }

    /**
     * Closes a now-playing page that is on top, then always pushes a new list page for the
     * favorite list, looked up by its list name.
     */
    public static void JumpToMyFavorite() {
        if (FragmentControl.getInstance().getTopFragmentName().equals("NowPlayFragment")) {
            FragmentControl.getInstance().closeFragment();
        }
        SimpleListFragment simpleListFragment = new SimpleListFragment();
        simpleListFragment.argument = UserManager.getListMgr().getList(ListType.LIST_MY_FAVORITE.getName());
        FragmentControl.getInstance().showSubFrag(simpleListFragment, SimpleListFragment.class.getName());
    }

    /**
     * Opens the program page unless it is on top, recording a page-enter event through
     * EventStatistics just before the push through showSubFrag. No event is recorded when the page
     * is already on top.
     */
    public static void JumpToMyProgram() {
        MyProgramFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof MyProgramFragment)) {
            fragment =  (MyProgramFragment) FragmentControl.getInstance().getFragment(MyProgramFragment.class.getName());
            if (fragment == null) {
                fragment = new MyProgramFragment();
            }
            EventStatistics.onPageEnter(App.getInstance().getApplicationContext());
            JumpTo(fragment, MyProgramFragment.class.getName());
        }
    }

    /**
     * Shows the program edit page unless it is on top, reusing the registered instance when
     * present.
     */
    public static void JumpToMyProgramEdit() {
        MyProgramEditFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof MyProgramEditFragment)) {
            fragment = (MyProgramEditFragment) FragmentControl.getInstance().getFragment(MyProgramEditFragment.class.getName());
            if (fragment == null) {
                fragment = new MyProgramEditFragment();
            }
            JumpToMain(fragment, MyProgramEditFragment.class.getName());
        }
    }

    /**
     * mPsrc is set on new and reused instances alike before the push through showSubFrag.
     */
    public static void JumpToMyVip(String psrc) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof MyVipFragment)) {
            MyVipFragment fragment = (MyVipFragment) FragmentControl.getInstance().getFragment(MyVipFragment.class.getName());
            if (fragment == null) {
                fragment = new MyVipFragment();
            }
            fragment.mPsrc = psrc;
            JumpTo(fragment, MyVipFragment.class.getName());
        }
    }

    /**
     * isgame and popApps reach only a newly created page; a registered page is brought forward as
     * it is.
     */
    public static void JumpToPopApp(boolean isgame, List popApps) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof PopularAppFragment)) {
            if (FragmentControl.getInstance().getFragment(PopularAppFragment.class.getName()) != null) {
                FragmentControl.getInstance().naviFragment(PopularAppFragment.class.getName());
            } else {
                JumpToMain(new PopularAppFragment(isgame, popApps), PopularAppFragment.class.getName());
            }
        }
    }

    /**
     * Builds a minimal album record from key and title, using title for both name and description
     * and a fixed digest. It always pushes a new album tab page through showSubFrag.
     */
    public static void JumpToQukuAlbum(String key, String title, boolean isFree, String name) {
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setId(key);
        albumInfo.setDigest("13");
        albumInfo.setName(title);
        albumInfo.setDescription(title);
        LibraryAlbumTabFragment fragment = LibraryAlbumTabFragment.newInstance("", albumInfo);
        FragmentControl.getInstance().showSubFrag(fragment, LibraryAlbumTabFragment.class.getName());
    }

    /**
     * Opens the ring list library page from a holder with a fixed type, title, id, digest, page
     * depth 11, level 2 and tab flag. A now-playing page on top is closed, then a web page that
     * has become the top is closed too. The library page is then pushed under its class name plus
     * 11.
     */
    public static void JumpToQukuRingList() {
        ValueHolder holder = new ValueHolder();
        holder.put(ValueHolder.QUKU_TYPE, "list");
        holder.put(ValueHolder.TITLE, "铃声");
        holder.put(ValueHolder.ID, "75");
        holder.put(ValueHolder.DIGEST, "5");
        holder.put(ValueHolder.PAGE_DEPTH, Integer.valueOf(11));
        holder.put(ValueHolder.QUKU_LEVEL, Integer.valueOf(2));
        holder.put(ValueHolder.IS_TAB, Boolean.valueOf(true));
        if (FragmentControl.getInstance().getTopFragmentName().equals("NowPlayFragment")) {
            FragmentControl.getInstance().closeFragment();
        }
        // Web fragment tags are the class name followed by a counter, so contains matches any of
        // them.
        if (FragmentControl.getInstance().getTopFragmentName().contains(WebFragment.class.getName())) {
            FragmentControl.getInstance().closeFragment();
        }
        LibraryContentFragment fragment = (LibraryContentFragment) FragmentControl.getInstance().getFragment(LibraryContentFragment.class.getName());
        if (fragment == null) {
            fragment = new LibraryContentFragment();
        }
        // A reused library page gets a fresh RootInfo carrying the holder, which replaces whatever
        // it held before.
        fragment.currentRootInfo = new RootInfo();
        fragment.currentRootInfo.setExtras(holder);
        // For example, the tag is the full class name followed by 11, matching the depth stored in
        // the holder.
        FragmentControl.getInstance().showSubFrag(fragment, LibraryContentFragment.class.getName() + 11);
    }

    /**
     * Song-list counterpart of JumpToQukuAlbum: a fixed digest, title as both name and
     * description, and a new tab page pushed through showSubFrag every time.
     */
    public static void JumpToQukuSongList(String key, String title, boolean isFree) {
        SongListInfo songListInfo = new SongListInfo();
        songListInfo.setId(key);
        songListInfo.setDigest("8");
        songListInfo.setName(title);
        songListInfo.setDescription(title);
        LibrarySongListTabFragment fragment = LibrarySongListTabFragment.newInstance("", songListInfo);
        FragmentControl.getInstance().showSubFrag(fragment, LibrarySongListTabFragment.class.getName());
    }

    /**
     * Shows a library page described by the caller's holder. The tag always ends in 10, whatever
     * depth the holder carries.
     */
    public static void JumpToQukuSub(ValueHolder holder) {
        LibraryContentFragment fragment = (LibraryContentFragment) FragmentControl.getInstance().getFragment(LibraryContentFragment.class.getName());
        if (fragment == null) {
            fragment = new LibraryContentFragment();
        }
        fragment.currentRootInfo = new RootInfo();
        fragment.currentRootInfo.setExtras(holder);
        FragmentControl.getInstance().showSubFrag(fragment, LibraryContentFragment.class.getName() + 10);
    }

    /**
     * Shows the ranking list unless it is on top, reusing the registered instance; the
     * three-argument JumpTo sends it through showMainFrag.
     */
    public static void JumpToRankingFrament() {
        RankingListFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof RankingListFragment)) {
            fragment = (RankingListFragment) FragmentControl.getInstance().getFragment(RankingListFragment.class.getName());
            if (fragment == null) {
                fragment = new RankingListFragment();
            }
            JumpTo(fragment, RankingListFragment.class.getName(), null);
        }
    }

    /**
     * A new room page gets singer and is pushed through showSubFrag. A registered one has its
     * singer replaced and is brought forward by its simple class name.
     */
    public static void JumpToRoomFragment(Singer singer) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof RoomFragment)) {
            RoomFragment fragment = (RoomFragment) FragmentControl.getInstance().getFragment(RoomFragment.class.getName());
            if (fragment == null) {
                fragment = new RoomFragment();
                fragment.mCurrentSinger = singer;
                JumpTo(fragment, RoomFragment.class.getName());
                return;
            }
            fragment.mCurrentSinger = singer;
            FragmentControl.getInstance().naviFragment(RoomFragment.class.getSimpleName());
        }
    }

    /**
     * Builds a stack in order: the tab container on tab 0, then a new local music page, then the
     * scan page placed on top through MineBaseFragment.navigateToMainFragment.
     */
    public static void JumpToScanLocalMusic() {
        JumpToMine();
        JumpToLocalMusic();
        MineBaseFragment localMusicMain = new ScanFragment();
        String Tag = ScanFragment.class.getName();
        MineBaseFragment.navigateToMainFragment(localMusicMain, Tag);
    }

    /**
     * Opens results with an empty key, so the keyboard shows and no search runs.
     */
    public static void JumpToSearchResult() {
        JumpToSearchResult("");
    }

    /**
     * Primes and pushes the results page unless one is on top. An empty value shows the keyboard
     * with no search, and a non-empty one searches once. Unlike JumpFromContentToSearchResult,
     * nothing at all happens when a results page is already on top.
     */
    public static void JumpToSearchResult(String value) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof SearchResultFragment)) {
            SearchResultFragment fragment = (SearchResultFragment) FragmentControl.getInstance().getFragment(SearchResultFragment.class.getName());
            if (fragment == null) {
                fragment = new SearchResultFragment();
            }
            fragment.searchKey = value;
            fragment.firstIn = true;
            fragment.showKeyboard = TextUtils.isEmpty(value);
            fragment.searchOnce = !fragment.showKeyboard;
            SearchFragment.jumpToHotWord = true;
            JumpTo(fragment, fragment.toString());
        }
    }

    /**
     * Search entry that also carries a music item and the isPushOpen value. Off a results page, it
     * moves to the tab container and pushes a primed page under its class name. On a results page,
     * it updates that page's fields and calls searchNew at once.
     */
    public static void JumpToSearchResultAdd(String value, Music music, int isPushOpen) {
        boolean z = false;
        Fragment topF = FragmentControl.getInstance().getTopFragment();
        if (topF == null || !(topF instanceof SearchResultFragment)) {
            FragmentControl.getInstance().naviFragment("TabFragment");
            SearchResultFragment fragment = (SearchResultFragment) FragmentControl.getInstance().getFragment(SearchResultFragment.class.getName());
            if (fragment == null) {
                fragment = new SearchResultFragment();
            }
            fragment.searchKey = value;
            fragment.firstIn = true;
            fragment.showKeyboard = TextUtils.isEmpty(value);
            // z follows the same rule as the other helpers' searchOnce: true only for a non-empty
            // value.
            if (!fragment.showKeyboard) {
                z = true;
            }
            fragment.searchOnce = z;
            fragment.music = music;
            fragment.isPushOpen = isPushOpen;
            SearchFragment.jumpToHotWord = true;
            JumpTo(fragment, SearchResultFragment.class.getName());
            return;
        }
        ((SearchResultFragment) topF).searchKey = value;
        ((SearchResultFragment) topF).firstIn = true;
        // Same rule on the top page: an empty value shows the keyboard and turns searchOnce off.
        SearchResultFragment searchResultFragment = (SearchResultFragment) topF;
        searchResultFragment.showKeyboard = TextUtils.isEmpty(value);
        ((SearchResultFragment) topF).searchOnce = !searchResultFragment.showKeyboard;
        ((SearchResultFragment) topF).music = music;
        ((SearchResultFragment) topF).isPushOpen = isPushOpen;
        SearchFragment.jumpToHotWord = true;
        ((SearchResultFragment) topF).searchNew(value);
    }

    /**
     * Opens directory selection unless it is on top; isScan is forced false on both new and reused
     * instances.
     */
    public static void JumpToSelectDir() {
        SelectDirFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof SelectDirFragment)) {
            fragment = (SelectDirFragment) FragmentControl.getInstance().getFragment(SelectDirFragment.class.getName());
            if (fragment == null) {
                fragment = new SelectDirFragment();
            }
            fragment.isScan = false;
            JumpToMain(fragment, SelectDirFragment.class.getName());
        }
    }

    /**
     * Brings an existing settings page forward by full class name, or pushes a new one through
     * showMainFrag; nothing happens when it is on top.
     */
    public static void JumpToSettings() {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof SettingsFragment)) {
            if (FragmentControl.getInstance().getFragment(SettingsFragment.class.getName()) != null) {
                FragmentControl.getInstance().naviFragment(SettingsFragment.class.getName());
            } else {
                JumpToMain(new SettingsFragment(), SettingsFragment.class.getName());
            }
        }
    }

    /**
     * Shows share settings unless they are on top, reusing the registered instance when present.
     */
    public static void JumpToShareSetting() {
        ShareSettingFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof ShareSettingFragment)) {
            fragment = (ShareSettingFragment) FragmentControl.getInstance().getFragment(ShareSettingFragment.class.getName());
            if (fragment == null) {
                fragment = new ShareSettingFragment();
            }
            JumpToMain(fragment, ShareSettingFragment.class.getName());
        }
    }

    /**
     * Equivalent to JumpToMainTab(3).
     */
    public static void JumpToShow() {
        FragmentControl.getInstance().naviFragment("TabFragment");
        FragmentControl.getInstance().getMainControl().setCurrentTab(3);
    }

    /**
     * Opens the sign page unless it is on top. A page-enter event is recorded first, and the page
     * goes through showMainFrag via the three-argument JumpTo.
     */
    public static void JumpToSignFrament() {
        SignFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof SignFragment)) {
            fragment = (SignFragment) FragmentControl.getInstance().getFragment(SignFragment.class.getName());
            if (fragment == null) {
                fragment = new SignFragment();
            }
            EventStatistics.onPageEnter(App.getInstance().getApplicationContext());
            JumpTo(fragment, SignFragment.class.getName(), null);
        }
    }

    /**
     * An empty or null rid does nothing, and nothing happens when a similar-song page is on top.
     * From the now-playing page, the stack first moves to the tab container. A registered page is
     * brought forward without the new rid or name; only a new page receives them before its push
     * through showSubFrag.
     */
    public static void JumpToSimilarSong(String musicRid, String name) {
        if (!TextUtils.isEmpty(musicRid)) {
            String value = "";
            Fragment topFragment = FragmentControl.getInstance().getTopFragment();
            if (topFragment == null || !(topFragment instanceof SimilarSongFragment)) {
                if (topFragment != null) {
                    value = topFragment.getTag();
                }
                if ("NowPlayFragment".equals(value)) {
                    FragmentControl.getInstance().naviFragment("TabFragment");
                }
                if (FragmentControl.getInstance().getFragment(SimilarSongFragment.class.getName()) != null) {
                    FragmentControl.getInstance().naviFragment(SimilarSongFragment.class.getName());
                    return;
                }
                SimilarSongFragment fragment = new SimilarSongFragment();
                fragment.musicRID = musicRid;
                fragment.musicName = name;
                JumpTo(fragment, SimilarSongFragment.class.getName());
            }
        }
    }

    public static void JumpToSleepTimerSetting() {
        SleepTimerSettingFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof SleepTimerSettingFragment)) {
            fragment = (SleepTimerSettingFragment) FragmentControl.getInstance().getFragment(SleepTimerSettingFragment.class.getName());
            if (fragment == null) {
                fragment = new SleepTimerSettingFragment();
            }
            JumpToMain(fragment, SleepTimerSettingFragment.class.getName());
        }
    }

    /**
     * Skips only when the top fragment is a library page already showing the software
     * recommendation. Otherwise the library page is loaded with a fixed list description at depth
     * 9 and pushed under its class name plus 9, matching that depth.
     */
    public static void JumpToSoftwareRecommend() {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof LibraryContentFragment) || !((LibraryContentFragment) curFragment).isSoftwareRecommend()) {
            ValueHolder holder = new ValueHolder();
            holder.put(ValueHolder.QUKU_TYPE, "list");
            holder.put(ValueHolder.TITLE, "精品推荐");
            // The id goes in as a Long here, whereas JumpToQukuRingList stores its id as a String.
            holder.put(ValueHolder.ID, Long.valueOf(11L));
            holder.put(ValueHolder.DIGEST, "3_1");
            holder.put(ValueHolder.PAGE_DEPTH, Integer.valueOf(9));
            LibraryContentFragment fragment = (LibraryContentFragment) FragmentControl.getInstance().getFragment(LibraryContentFragment.class.getName());
            if (fragment == null) {
                fragment = new LibraryContentFragment();
            }
            fragment.currentRootInfo = new RootInfo();
            fragment.currentRootInfo.setExtras(holder);
            FragmentControl.getInstance().showSubFrag(fragment, LibraryContentFragment.class.getName() + 9);
        }
    }

    /**
     * Ignores a null activity; otherwise opens the general settings screen and discards the
     * result.
     */
    public static void JumpToSysSettings(Activity activity) {
        if (activity != null) {
            JumpToSysSettings(activity, "android.settings.SETTINGS");
        }
    }

    /**
     * Starts action for a result with request code 0 and reports true when startActivityForResult
     * returns normally. A missing handler or a null activity is printed and gives false.
     */
    public static boolean JumpToSysSettings(Activity act, String action) {
        boolean ret = false;
        try {
            act.startActivityForResult(new Intent(action), 0);
            ret = true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        }
        return ret;
    }

    /**
     * Tries the Wi-Fi settings screen first and falls back to general settings only when that
     * start fails.
     */
    public static void JumpToSysWiFiSettings(Activity activity) {
        if (activity != null && !JumpToSysSettings(activity, "android.settings.WIFI_SETTINGS")) {
            JumpToSysSettings(activity);
        }
    }

    /**
     * No top check: showMainFrag is called even when the VIP account page is already on top.
     */
    public static void JumpToVipAccount() {
        VipAccountInfoFragment fragment = (VipAccountInfoFragment) FragmentControl.getInstance().getFragment(VipAccountInfoFragment.class.getName());
        if (fragment == null) {
            fragment = new VipAccountInfoFragment();
        }
        JumpToMain(fragment, VipAccountInfoFragment.class.getName());
    }

    /**
     * Shows the bought-music record page unless it is on top, reusing the registered instance and
     * pushing through showSubFrag.
     */
    public static void JumpToVipBuyedMusic() {
        VipBuyedRecordFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof VipBuyedRecordFragment)) {
            fragment = (VipBuyedRecordFragment) FragmentControl.getInstance().getFragment(VipBuyedRecordFragment.class.getName());
            if (fragment == null) {
                fragment = new VipBuyedRecordFragment();
            }
            JumpTo(fragment, VipBuyedRecordFragment.class.getName());
        }
    }

    /**
     * Plain view intent for url, leaving the choice of handler to the system; a missing handler is
     * printed and otherwise ignored. This is the last fallback behind JumpToDefaultWeb and
     * JumpToAndroidWeb.
     */
    public static void JumpToWeb(Activity act, String url) {
        if (act != null && url != null) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            try {
                act.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pushes a new web page through showMainFrag with the title view hidden and menu and search
     * off. Flags come from markers in the url: MBOX_WEBCLOSE=1 turns on web close and
     * isHasInAction, and MBOX_NOLOADING=1 turns off the loading indicator.
     */
    public static void JumpToWebFragment(String url) {
        boolean useLoading = true;
        boolean useWebClose = false;
        WebFragment fragment = new WebFragment();
        fragment.setHideTitleView(true);
        fragment.setSpecialLayer(false);
        // A null url becomes empty, so the indexOf checks below cannot throw.
        if (url == null) {
            url = "";
        }
        if (url.indexOf("MBOX_WEBCLOSE=1") > 0) {
            useWebClose = true;
        }
        boolean noLoading = url.indexOf("MBOX_NOLOADING=1") > 0;
        fragment.setUrl(url);
        fragment.isHasInAction = useWebClose;
        if (noLoading) {
            useLoading = false;
        }
        fragment.useLoading = useLoading;
        fragment.useWebClose = useWebClose;
        // The tag is the class name plus the shared counter, which is then incremented. For
        // example, with fTagIndex at 4 the tag ends in 4 and the counter becomes 5, so the next
        // page gets a new tag.
        String Tag = WebFragment.class.getName() + WebFragment.fTagIndex;
        WebFragment.fTagIndex++;
        fragment.showMenu = false;
        fragment.showSearch = false;
        FragmentControl.getInstance().showMainFrag(fragment, Tag);
    }

    /**
     * Defaults showSubFrag to true.
     */
    public static void JumpToWebFragment(String url, String title, String psrc) {
        JumpToWebFragment(url, title, psrc, true);
    }

    /**
     * Same url markers and tag counter as the one-argument form, plus a title and psrc. When
     * showSubFrag is true, the page goes through JumpTo and keeps its default menu and search.
     * Otherwise menu and search are turned off and it goes through JumpToContent.
     */
    public static void JumpToWebFragment(String url, String title, String psrc, boolean showSubFrag) {
        boolean useWebClose;
        boolean useLoading = true;
        WebFragment fragment = new WebFragment();
        if (url == null) {
            url = "";
        }
        useWebClose = false;
        if (url.indexOf("MBOX_WEBCLOSE=1") > 0) {
            useWebClose = true;
        }
        // Parsing "1" or "0" and comparing with 1 comes down to: true when MBOX_NOLOADING=1
        // appears after position 0.
        boolean useLoading1 = Integer.parseInt(url.indexOf("MBOX_NOLOADING=1") > 0 ? "1" : "0") == 1;
        fragment.setUrl(url);
        fragment.setTitleEx(title);
        fragment.setPagePsrc(psrc);
        fragment.isHasInAction = useWebClose;
        if (useLoading1) {
            useLoading = false;
        }
        fragment.useLoading = useLoading;
        fragment.useWebClose = useWebClose;
        // The tag is the class name followed by the current counter value; the counter is bumped
        // before either push.
        String Tag = "" + WebFragment.class.getName() + WebFragment.fTagIndex;
        WebFragment.fTagIndex++;
        if (showSubFrag) {
            JumpTo(fragment, Tag);
            return;
        }
        fragment.showMenu = false;
        fragment.showSearch = false;
        JumpToContent(fragment, Tag);
    }

    /**
     * No url markers are read: the caller passes useWebClose, which only sets isHasInAction. The
     * counter is incremented after the push, so the tag uses the value from before the increment.
     */
    public static void JumpToWebFragmentForMain(String url, String title, String psrc, boolean useWebClose) {
        WebFragment fragment = new WebFragment();
        fragment.setUrl(url);
        fragment.setTitleEx(title);
        fragment.setPagePsrc(psrc);
        fragment.isHasInAction = useWebClose;
        JumpToMain(fragment, new StringBuilder().append(WebFragment.class.getName()).append(WebFragment.fTagIndex).toString());
        WebFragment.fTagIndex++;
    }

    /**
     * Pay page for downloading musics. The URL is the configured base plus the pay page, with "?"
     * and the query from PayUrlUtil appended only when that query is non-empty. For example, query
     * "a=1" gives base + "/andrPay.jsp?a=1", and an empty query leaves no "?".
     */
    public static void JumpToWebPayFragment(MusicChargeData mcData, List musics) {
        String payurl = "";
        String url = VIP_NEW_PAY_URL + "/andrPay.jsp";
        String subUrl = PayUrlUtil.getPaySubUrl(musics, AuthType.DOWNLOAD);
        if (!TextUtils.isEmpty(subUrl)) {
            payurl = "?" + subUrl;
            url = url + payurl;
        }
        // The full URL is written to the debug log file under the tag "xsp".
        AppLogger.logDebugToFile("xsp", url);
        WebPayFragment fragment = new WebPayFragment();
        fragment.setUrl(url);
        fragment.setTitleEx("支付");
        fragment.setPagePsrc("");
        fragment.setData(mcData);
        fragment.setPayDownloadMusics(musics);
        // The tag is the class name plus WebPayFragment.fTagIndex, incremented after the push so
        // that each pay page gets its own tag.
        JumpToMain(fragment, new StringBuilder().append(WebPayFragment.class.getName()).append(WebPayFragment.fTagIndex).toString());
        WebPayFragment.fTagIndex++;
    }

    /**
     * Album pay page with the same URL building, using a query built from the album list and psrc.
     * The charge data and both music lists are set to null, so only the albums are carried.
     */
    public static void JumpToWebPayFragment(List albumInfos, String psrc) {
        String payurl = "";
        String url = VIP_NEW_PAY_URL + "/andrPay.jsp";
        String subUrl = PayUrlUtil.getPayForOnlyAlbum(albumInfos, psrc);
        if (!TextUtils.isEmpty(subUrl)) {
            payurl = "?" + subUrl;
            url = url + payurl;
        }
        AppLogger.logDebugToFile("xsp", url);
        WebPayFragment fragment = new WebPayFragment();
        fragment.setUrl(url);
        fragment.setTitleEx("支付");
        fragment.setPagePsrc("");
        fragment.setData(null);
        fragment.setPayDownloadMusics(null);
        fragment.setPayPlayMusics(null);
        fragment.setPayAlbumInfos(albumInfos);
        JumpToMain(fragment, new StringBuilder().append(WebPayFragment.class.getName()).append(WebPayFragment.fTagIndex).toString());
        WebPayFragment.fTagIndex++;
    }

    /**
     * Play counterpart of the download pay page: the query uses the play auth type, and musics go
     * to setPayPlayMusics instead of the download list.
     */
    public static void JumpToWebPayPlayFragment(MusicChargeData mcData, List musics) {
        String payurl = "";
        String url = VIP_NEW_PAY_URL + "/andrPay.jsp";
        String subUrl = PayUrlUtil.getPaySubUrl(musics, AuthType.PLAY);
        if (!TextUtils.isEmpty(subUrl)) {
            payurl = "?" + subUrl;
            url = url + payurl;
        }
        AppLogger.logDebugToFile("xsp", url);
        WebPayFragment fragment = new WebPayFragment();
        fragment.setUrl(url);
        fragment.setTitleEx("支付");
        fragment.setPagePsrc("");
        fragment.setData(mcData);
        fragment.setPayPlayMusics(musics);
        JumpToMain(fragment, new StringBuilder().append(WebPayFragment.class.getName()).append(WebPayFragment.fTagIndex).toString());
        WebPayFragment.fTagIndex++;
    }

    /**
     * VIP package page: the base plus the VIP page, with a query built from the charge result
     * (null when mcData is null), authType and actionType. The pay-URL rule and the tag counter
     * work as in the pay helpers above.
     */
    public static void JumpToWebVipPayFragment(MusicChargeData mcData, ActionType actionType, AuthType authType) {
        String payurl;
        String url;
        payurl = "";
        url = VIP_NEW_PAY_URL + "/andrVip.jsp";
        String subUrl = PayUrlUtil.getVipSubUrl(mcData != null ? mcData.getChargeResult() : null, authType, actionType);
        if (!TextUtils.isEmpty(subUrl)) {
            payurl = "?" + subUrl;
            url = url + payurl;
        }
        AppLogger.logDebugToFile("xsp", url);
        WebPayFragment fragment = new WebPayFragment();
        fragment.setUrl(url);
        fragment.setTitleEx("音乐包");
        fragment.setPagePsrc("");
        // actionType is stored as the download action only for DOWNLOAD; every other auth type,
        // null included, stores it as the play action.
        if (authType == AuthType.DOWNLOAD) {
            fragment.downloadActionType = actionType;
        } else {
            fragment.playActionType = actionType;
        }
        fragment.setData(mcData);
        JumpToMain(fragment, new StringBuilder().append(WebPayFragment.class.getName()).append(WebPayFragment.fTagIndex).toString());
        WebPayFragment.fTagIndex++;
    }

    /**
     * No top check: always primes and pushes the results page under its toString tag, using the
     * same keyboard and searchOnce rule as JumpToSearchResult.
     */
    public static void JumpTohotSearchResult(String value) {
        SearchResultFragment fragment = (SearchResultFragment) FragmentControl.getInstance().getFragment(SearchResultFragment.class.getName());
        if (fragment == null) {
            fragment = new SearchResultFragment();
        }
        fragment.searchKey = value;
        fragment.firstIn = true;
        fragment.showKeyboard = TextUtils.isEmpty(value);
        fragment.searchOnce = !fragment.showKeyboard;
        SearchFragment.jumpToHotWord = true;
        JumpTo(fragment, fragment.toString());
    }

    /**
     * Account security page: pushes a new one when none is registered, and otherwise brings the
     * registered one forward by simple class name instead of calling showMainFrag again.
     */
    public static void jumpToACMFragment() {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof UserInfoASMFragment)) {
            if (((UserInfoASMFragment) FragmentControl.getInstance().getFragment(UserInfoASMFragment.class.getName())) == null) {
                JumpToMain(new UserInfoASMFragment(), UserInfoASMFragment.class.getName());
                return;
            }
            FragmentControl.getInstance().naviFragment(UserInfoASMFragment.class.getSimpleName());
        }
    }

    /**
     * A new big photo page gets userId and position before going through showMainFrag. A
     * registered one has them replaced and is brought forward by simple class name.
     */
    public static void jumpToBigPhotoFragment(String userId, int position, int[] loc, int width, int height) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof BigPhotoFragment)) {
            BigPhotoFragment fragment = (BigPhotoFragment) FragmentControl.getInstance().getFragment(BigPhotoFragment.class.getName());
            if (fragment == null) {
                fragment = new BigPhotoFragment();
                fragment.setUserId(userId);
                fragment.setmPosition(position);
                JumpTo(fragment, BigPhotoFragment.class.getName(), null);
                return;
            }
            fragment.setUserId(userId);
            fragment.setmPosition(position);
            FragmentControl.getInstance().naviFragment(BigPhotoFragment.class.getSimpleName());
        }
    }

    /**
     * Shows the bind email page unless it is on top, reusing the registered instance when present.
     */
    public static void jumpToBindEmail() {
        BindEmailFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof BindEmailFragment)) {
            fragment = (BindEmailFragment) FragmentControl.getInstance().getFragment(BindEmailFragment.class.getName());
            if (fragment == null) {
                fragment = new BindEmailFragment();
            }
            JumpToMain(fragment, BindEmailFragment.class.getName());
        }
    }

    /**
     * Shows the bind phone page unless it is on top, reusing the registered instance when present.
     */
    public static void jumpToBindPhone() {
        BindPhoneFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof BindPhoneFragment)) {
            fragment = (BindPhoneFragment) FragmentControl.getInstance().getFragment(BindPhoneFragment.class.getName());
            if (fragment == null) {
                fragment = new BindPhoneFragment();
            }
            JumpToMain(fragment, BindPhoneFragment.class.getName());
        }
    }

    /**
     * Pushes a new fans page through showSubFrag when none is registered, or brings the existing
     * one forward by simple class name.
     */
    public static void jumpToFansFragment() {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof FansFragment)) {
            if (FragmentControl.getInstance().getFragment(FansFragment.class.getName()) == null) {
                FansFragment fansFragment = new FansFragment();
                JumpTo(fansFragment, FansFragment.class.getName());
                return;
            }
            FragmentControl.getInstance().naviFragment(FansFragment.class.getSimpleName());
        }
    }

    /**
     * source reaches only a newly created message page; a registered one is pushed through
     * showSubFrag as it is.
     */
    public static void jumpToMessageCenter(String source) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof MessageMainListFragment)) {
            MessageMainListFragment fragment = (MessageMainListFragment) FragmentControl.getInstance().getFragment(MessageMainListFragment.class.getName());
            if (fragment == null) {
                fragment = MessageMainListFragment.newInstance(source);
            }
            JumpTo(fragment, MessageMainListFragment.class.getName());
        }
    }

    /**
     * fromId, userName and avatarUrl reach only a newly created detail page; a registered one is
     * pushed through showSubFrag unchanged.
     */
    public static void jumpToMessageDetailList(int fromId, String userName, String avatarUrl) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof MessageDetailListFragment)) {
            MessageDetailListFragment fragment = (MessageDetailListFragment) FragmentControl.getInstance().getFragment(MessageDetailListFragment.class.getName());
            if (fragment == null) {
                fragment = MessageDetailListFragment.newInstance(fromId, userName, avatarUrl);
            }
            JumpTo(fragment, MessageDetailListFragment.class.getName());
        }
    }

    /**
     * Fans pages are registered per type under the class name plus type. For example, if a type 1
     * page is on top and type 2 is requested, the top is closed and the tag ending in 2 is looked
     * up; asking for type 1 again returns at once. A new page gets type and userId, while a
     * registered one is brought forward without a new userId.
     */
    public static void jumpToMyFansFragment(int type, String userId) {
        MyFansFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment != null && (curFragment instanceof MyFansFragment)) {
            if (((MyFansFragment) curFragment).getType() == type) return;
            FragmentControl.getInstance().closeFragment();
        }
        fragment = (MyFansFragment) FragmentControl.getInstance().getFragment(MyFansFragment.class.getName() + type);
        if (fragment == null) {
            fragment = new MyFansFragment();
            fragment.setType(type);
            fragment.setUserId(userId);
            JumpTo(fragment, MyFansFragment.class.getName() + type, null);
            return;
        }
        FragmentControl.getInstance().naviFragment(MyFansFragment.class.getName() + type);
    }

    /**
     * A new info page gets type, typeMusic and userId before going through showMainFrag. A
     * registered page has all three replaced and is brought forward by simple class name.
     */
    public static void jumpToMyInfoFragment(int type, int typeMusic, String userId) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof MyInfoFragment)) {
            MyInfoFragment fragment = (MyInfoFragment) FragmentControl.getInstance().getFragment(MyInfoFragment.class.getName());
            if (fragment == null) {
                fragment = new MyInfoFragment();
                fragment.setType(type);
                fragment.setTypeMusic(typeMusic);
                fragment.setUserId(userId);
                JumpTo(fragment, MyInfoFragment.class.getName(), null);
                return;
            }
            fragment.setType(type);
            fragment.setTypeMusic(typeMusic);
            fragment.setUserId(userId);
            FragmentControl.getInstance().naviFragment(MyInfoFragment.class.getSimpleName());
        }
    }

    /**
     * Pushes a new rename page through showMainFrag when none is registered, or brings the
     * existing one forward by simple class name.
     */
    public static void jumpToNewNameFragment() {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof NewNameFragment)) {
            if (FragmentControl.getInstance().getFragment(NewNameFragment.class.getName()) == null) {
                NewNameFragment NewNameFragment = new NewNameFragment();
                JumpTo(NewNameFragment, NewNameFragment.class.getName(), null);
                return;
            }
            FragmentControl.getInstance().naviFragment(NewNameFragment.class.getSimpleName());
        }
    }

    /**
     * Online result pages are keyed per type, as in jumpToMyFansFragment: a same-type page on top
     * returns at once, while a different type is closed and the tag class name plus type is looked
     * up or created.
     */
    public static void jumpToOnlineResultFragment(int type) {
        OnlineResultFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment != null && (curFragment instanceof OnlineResultFragment)) {
            if (((OnlineResultFragment) curFragment).getType() == type) return;
            FragmentControl.getInstance().closeFragment();
        }
        fragment = (OnlineResultFragment) FragmentControl.getInstance().getFragment(OnlineResultFragment.class.getName() + type);
        if (fragment == null) {
            fragment = new OnlineResultFragment();
            fragment.setType(type);
            JumpTo(fragment, OnlineResultFragment.class.getName() + type, null);
            return;
        }
        FragmentControl.getInstance().naviFragment(OnlineResultFragment.class.getName() + type);
    }

    /**
     * Same per-type keying as jumpToOnlineResultFragment, for the main online result page class.
     */
    public static void jumpToOnlineResultFragment_XC_Main(int type) {
        OnlineResultFragmentMain fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment != null && (curFragment instanceof OnlineResultFragmentMain)) {
            if (((OnlineResultFragmentMain) curFragment).getType() == type) return;
            FragmentControl.getInstance().closeFragment();
        }
        fragment = (OnlineResultFragmentMain) FragmentControl.getInstance().getFragment(OnlineResultFragmentMain.class.getName() + type);
        if (fragment == null) {
            fragment = new OnlineResultFragmentMain();
            fragment.setType(type);
            JumpTo(fragment, OnlineResultFragmentMain.class.getName() + type, null);
            return;
        }
        FragmentControl.getInstance().naviFragment(OnlineResultFragmentMain.class.getName() + type);
    }

    /**
     * A new pay detail page gets type before going through showMainFrag. A registered one has type
     * replaced and is brought forward by simple class name.
     */
    public static void jumpToPayDetailFragment(int type) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof PayDetailFragment)) {
            PayDetailFragment fragment = (PayDetailFragment) FragmentControl.getInstance().getFragment(PayDetailFragment.class.getName());
            if (fragment == null) {
                fragment = new PayDetailFragment();
                fragment.setType(type);
                JumpTo(fragment, PayDetailFragment.class.getName(), null);
                return;
            }
            fragment.setType(type);
            FragmentControl.getInstance().naviFragment(PayDetailFragment.class.getSimpleName());
        }
    }

    /**
     * Pushes a new pay page through showMainFrag when none is registered, or brings the existing
     * one forward by simple class name.
     */
    public static void jumpToPayFragment() {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof PayFragment)) {
            if (FragmentControl.getInstance().getFragment(PayFragment.class.getName()) == null) {
                PayFragment payFragment = new PayFragment();
                JumpTo(payFragment, PayFragment.class.getName(), null);
                return;
            }
            FragmentControl.getInstance().naviFragment(PayFragment.class.getSimpleName());
        }
    }

    /**
     * The card category and cash amount are set on a new page before its push, or replaced on a
     * registered page that is then brought forward by simple class name.
     */
    public static void jumpToPaySzfSubminFragment(String cardPhoneSlectCategory, String cash) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof PaySzfSubminFragment)) {
            PaySzfSubminFragment fragment = (PaySzfSubminFragment) FragmentControl.getInstance().getFragment(PaySzfSubminFragment.class.getName());
            if (fragment == null) {
                fragment = new PaySzfSubminFragment();
                fragment.setCardPhoneSlectCategory(cardPhoneSlectCategory);
                fragment.setCash(cash);
                JumpTo(fragment, PaySzfSubminFragment.class.getName(), null);
                return;
            }
            fragment.setCardPhoneSlectCategory(cardPhoneSlectCategory);
            fragment.setCash(cash);
            FragmentControl.getInstance().naviFragment(PaySzfSubminFragment.class.getSimpleName());
        }
    }

    /**
     * The photo id is set on a new page before its push, or replaced on a registered page that is
     * then brought forward by simple class name.
     */
    public static void jumpToPhotoFragment(String photoId) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof PhotoFragment)) {
            PhotoFragment fragment = (PhotoFragment) FragmentControl.getInstance().getFragment(PhotoFragment.class.getName());
            if (fragment == null) {
                fragment = new PhotoFragment();
                fragment.setUserPhotoId(photoId);
                JumpTo(fragment, PhotoFragment.class.getName(), null);
                return;
            }
            fragment.setUserPhotoId(photoId);
            FragmentControl.getInstance().naviFragment(PhotoFragment.class.getSimpleName());
        }
    }

    /**
     * Shows email registration unless it is on top, reusing the registered instance when present.
     */
    public static void jumpToRegistEmail() {
        EmailRegisterFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof EmailRegisterFragment)) {
            fragment = (EmailRegisterFragment) FragmentControl.getInstance().getFragment(EmailRegisterFragment.class.getName());
            if (fragment == null) {
                fragment = new EmailRegisterFragment();
            }
            JumpToMain(fragment, EmailRegisterFragment.class.getName());
        }
    }

    /**
     * Shows mobile registration unless it is on top, reusing the registered instance when present.
     */
    public static void jumpToRegistMobile() {
        MobileRegisterFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof MobileRegisterFragment)) {
            fragment = (MobileRegisterFragment) FragmentControl.getInstance().getFragment(MobileRegisterFragment.class.getName());
            if (fragment == null) {
                fragment = new MobileRegisterFragment();
            }
            JumpToMain(fragment, MobileRegisterFragment.class.getName());
        }
    }

    /**
     * Registration data travel as string arguments under the keys tm, name, pwd and phone; the
     * nick parameter is stored under name.
     */
    public static void jumpToRegistMobileFinish(String tm, String phone, String nick, String pwd) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof MobileRegisterFinishFragment)) {
            MobileRegisterFinishFragment fragment = (MobileRegisterFinishFragment) FragmentControl.getInstance().getFragment(MobileRegisterFinishFragment.class.getName());
            if (fragment == null) {
                fragment = new MobileRegisterFinishFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putString("tm", tm);
            bundle.putString("name", nick);
            bundle.putString("pwd", pwd);
            bundle.putString("phone", phone);
            fragment.setArguments(bundle);
            JumpToMain(fragment, MobileRegisterFinishFragment.class.getName());
        }
    }

    /**
     * Shows email password reset unless it is on top, reusing the registered instance when
     * present.
     */
    public static void jumpToResetEmail() {
        EmailResetPwdFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof EmailResetPwdFragment)) {
            fragment = (EmailResetPwdFragment) FragmentControl.getInstance().getFragment(EmailResetPwdFragment.class.getName());
            if (fragment == null) {
                fragment = new EmailResetPwdFragment();
            }
            JumpToMain(fragment, EmailResetPwdFragment.class.getName());
        }
    }

    /**
     * Shows mobile password reset unless it is on top, reusing the registered instance when
     * present.
     */
    public static void jumpToResetPhone() {
        MobileResetPwdFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof MobileResetPwdFragment)) {
            fragment = (MobileResetPwdFragment) FragmentControl.getInstance().getFragment(MobileResetPwdFragment.class.getName());
            if (fragment == null) {
                fragment = new MobileResetPwdFragment();
            }
            JumpToMain(fragment, MobileResetPwdFragment.class.getName());
        }
    }

    /**
     * tm and phone go in under USERTM and USERPHONE, on new or reused pages alike.
     */
    public static void jumpToResetPhonePwd(String tm, String phone) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof ResetMobilePwdFragment)) {
            ResetMobilePwdFragment fragment = (ResetMobilePwdFragment) FragmentControl.getInstance().getFragment(ResetMobilePwdFragment.class.getName());
            if (fragment == null) {
                fragment = new ResetMobilePwdFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putString("USERTM", tm);
            bundle.putString("USERPHONE", phone);
            fragment.setArguments(bundle);
            JumpToMain(fragment, ResetMobilePwdFragment.class.getName());
        }
    }

    /**
     * The bundle is built before the lookup and set on new or reused pages alike, under the key
     * email.
     */
    public static void jumpToShowBindEmail(String email) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof ShowBindEmailFragment)) {
            Bundle bundle = new Bundle();
            bundle.putString("email", email);
            ShowBindEmailFragment fragment = (ShowBindEmailFragment) FragmentControl.getInstance().getFragment(ShowBindEmailFragment.class.getName());
            if (fragment == null) {
                fragment = new ShowBindEmailFragment();
            }
            fragment.setArguments(bundle);
            JumpToMain(fragment, ShowBindEmailFragment.class.getName());
        }
    }

    /**
     * Same as jumpToShowBindEmail, with the number under the key phone.
     */
    public static void jumpToShowBindPhone(String phone) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof ShowBindPhoneFragment)) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            ShowBindPhoneFragment fragment = (ShowBindPhoneFragment) FragmentControl.getInstance().getFragment(ShowBindPhoneFragment.class.getName());
            if (fragment == null) {
                fragment = new ShowBindPhoneFragment();
            }
            fragment.setArguments(bundle);
            JumpToMain(fragment, ShowBindPhoneFragment.class.getName());
        }
    }

    /**
     * Always a new help web page whose URL comes from UrlManagerUtils2, with psrc set to show. Its
     * tag is the class name alone, with no counter, so repeated calls use the same tag.
     */
    public static void jumpToShowHelp() {
        ShowWebFragment fragment = new ShowWebFragment();
        fragment.setUrl(UrlManagerUtils2.getHelpUrl());
        fragment.setTitleEx("帮助");
        fragment.setPagePsrc("show");
        FragmentControl.getInstance().showMainFrag(fragment, fragment.getClass().getName());
    }

    /**
     * Store page: bResumeReload is on and menu and search are off. The tag is the class name with
     * no counter, unlike the tags built in JumpToWebFragment.
     */
    public static void jumpToShowStore() {
        WebFragment fragment = new WebFragment();
        fragment.bResumeReload = true;
        fragment.showSearch = false;
        fragment.showMenu = false;
        fragment.setUrl(UrlManagerUtils2.getStoreUrl());
        fragment.setTitleEx("商城");
        fragment.setPagePsrc("show");
        FragmentControl.getInstance().showMainFrag(fragment, fragment.getClass().getName());
    }

    /**
     * The url is set on a new detail page before its push, or replaced on a registered page that
     * is then brought forward by simple class name.
     */
    public static void jumpToSzfpayFragmentDetail(String url) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof SzfpayFragmentDetail)) {
            SzfpayFragmentDetail fragment = (SzfpayFragmentDetail) FragmentControl.getInstance().getFragment(SzfpayFragmentDetail.class.getName());
            if (fragment == null) {
                fragment = new SzfpayFragmentDetail();
                fragment.setUrl(url);
                JumpTo(fragment, SzfpayFragmentDetail.class.getName(), null);
                return;
            }
            fragment.setUrl(url);
            FragmentControl.getInstance().naviFragment(SzfpayFragmentDetail.class.getSimpleName());
        }
    }

    /**
     * phone and tm are passed as arguments on new or reused pages alike, and the page goes through
     * showMainFrag.
     */
    public static void jumpToUnBindPhone(String phone, String tm) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof UnBindPhoneFragment)) {
            UnBindPhoneFragment fragment = (UnBindPhoneFragment) FragmentControl.getInstance().getFragment(UnBindPhoneFragment.class.getName());
            if (fragment == null) {
                fragment = new UnBindPhoneFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            bundle.putString("tm", tm);
            fragment.setArguments(bundle);
            JumpToMain(fragment, UnBindPhoneFragment.class.getName());
        }
    }

    /**
     * Shows the password update page unless it is on top, reusing the registered instance when
     * present.
     */
    public static void jumpToUpdateInfoPwd() {
        UpdatePwdFragment fragment;
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof UpdatePwdFragment)) {
            fragment = (UpdatePwdFragment) FragmentControl.getInstance().getFragment(UpdatePwdFragment.class.getName());
            if (fragment == null) {
                fragment = new UpdatePwdFragment();
            }
            JumpToMain(fragment, UpdatePwdFragment.class.getName());
        }
    }

    /**
     * Forwards to jumpToMyInfoFragment unchanged.
     */
    public static void jumpToUserInfoFragment(int type, int typeMusic, String userId) {
        jumpToMyInfoFragment(type, typeMusic, userId);
    }

    /**
     * typeMusic defaults to -1.
     */
    public static void jumpToUserInfoFragment(int type, String userId) {
        jumpToMyInfoFragment(type, -1, userId);
    }

    /**
     * type defaults to 0 and typeMusic to 3.
     */
    public static void jumpToUserInfoFragment(String userId) {
        jumpToMyInfoFragment(0, 3, userId);
    }

    /**
     * The user id is set on a new page before its push, or replaced on a registered page that is
     * then brought forward by simple class name.
     */
    public static void jumpToZhouXFragment(String userId) {
        Fragment curFragment = FragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof ZhouXShowFragment)) {
            ZhouXShowFragment fragment = (ZhouXShowFragment) FragmentControl.getInstance().getFragment(ZhouXShowFragment.class.getName());
            if (fragment == null) {
                fragment = new ZhouXShowFragment();
                fragment.setUserId(userId);
                JumpTo(fragment, ZhouXShowFragment.class.getName(), null);
                return;
            }
            fragment.setUserId(userId);
            FragmentControl.getInstance().naviFragment(ZhouXShowFragment.class.getSimpleName());
        }
    }

    /**
     * Fills app parameters into url and opens it in WebActivity. Each replaceFirst inserts a value
     * right after the first occurrence of its marker and keeps any text that followed. For
     * example, "...&ver=&cid=" becomes "...&ver=" plus AppEnvironment.baseName, then "&cid=" plus
     * the channel id; an absent marker leaves the url unchanged. Nothing opens for an empty url,
     * or when MainActivity is missing or finishing.
     */
    public static void openUrlUseWebActivity(String url, final String name, final String psrc) {
        final String urlStr;
        if (!TextUtils.isEmpty(url)) {
            urlStr = url.replaceFirst("&ver=", "&ver=" + AppEnvironment.baseName).replaceFirst("&cid=", "&cid=" + ScreenUtils.channelId).replaceFirst("&src=", "&src=" + AppEnvironment.apkFileName).replaceFirst("&appuid=", "&appuid=" + AppEnvironment.getUid());
            // When isOnlyWifiConnect reports true, the page opens only from the dialog callback.
            // urlStr, name and psrc are final so the anonymous listener can capture them.
            if (NetworkStateUtil.isOnlyWifiConnect()) {
                MainActivity mainActivity = MainActivity.getInstance();
                if (mainActivity != null && !mainActivity.isFinishing()) {
                    // Opens the page only after the user agrees to go online without Wi-Fi
                    OnlineUtils.showWifiOnlyDialog(mainActivity, new BaseQukuFragment.OnClickConnectListener() {
                        @Override
                        public void onClickConnect() {
                            startWebViewActivity(urlStr, name, psrc);
                        }
                    });
                }
            } else {
                // Without that restriction the page opens at once, though still only while
                // MainActivity exists and is not finishing.
                MainActivity mainActivity = MainActivity.getInstance();
                if (mainActivity != null && !mainActivity.isFinishing()) {
                    startWebViewActivity(urlStr, name, psrc);
                }
            }
        }
    }

    /**
     * Builds a Navigator for WebActivity with url, title and a psrc of the form psrc->name, then
     * navigates from the current MainActivity instance. For example, psrc "home" and name "Help"
     * give "home->Help".
     */
    static void startWebViewActivity(String url, String name, String psrc) {
        Navigator.create(WebActivity.class).putExtra("url", url).putExtra("title", name).putExtra("psrc", psrc + "->" + name).setNaviTarget(NaviTarget.NAVI_WEB_ACTIVITY).navigate(MainActivity.getInstance());
    }
}
