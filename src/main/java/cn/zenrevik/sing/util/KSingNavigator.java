/*
 * Opens K-sing pages in two ways: fragment pages are pushed through the shared FragmentControl
 * singleton, and activity pages are started through Navigator requests. Every fragment method
 * except showSongMain reads the top fragment first and builds a page only when the top is not
 * already of that type, so two calls in a row push one page and the second call's arguments are
 * dropped. showNowPlaying then reuses a page found by tag, while showSongMain skips the top check
 * and reuses any page under its class-name tag. openLocalRecording and openUserUpload send a
 * jump_flag to MainActivity, and jumpToMain tests those same literals.
 */
package cn.zenrevik.sing.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.core.navi.NaviRequest;
import cn.zenrevik.core.navi.Navigator;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.KSingLocalRecord;
import cn.zenrevik.sing.bean.KSingRomteMusicList;
import cn.zenrevik.sing.bean.KSingUploaderInfo;
import cn.zenrevik.sing.ui.activity.KSingSingActivity;
import cn.zenrevik.sing.ui.activity.KSingUploadActivity;
import cn.zenrevik.sing.ui.fragment.main.KSingAccompanyDetailFragment;
import cn.zenrevik.sing.ui.fragment.main.KSingCompetitionFragment;
import cn.zenrevik.sing.ui.fragment.main.KSingCompetitionSongFragment;
import cn.zenrevik.sing.ui.fragment.main.KSingHotProductionFragment;
import cn.zenrevik.sing.ui.fragment.main.KSingNearbyFragment;
import cn.zenrevik.sing.ui.fragment.main.KSingSelectAreaFragment;
import cn.zenrevik.sing.ui.fragment.play.KSingFlowerListFragment;
import cn.zenrevik.sing.ui.fragment.play.KSingNowPlayFragment;
import cn.zenrevik.sing.ui.fragment.song.KSingArtistFragment;
import cn.zenrevik.sing.ui.fragment.song.KSingRomoteMusicListIndex;
import cn.zenrevik.sing.ui.fragment.song.KSingSongMainFragment;
import cn.zenrevik.sing.ui.fragment.song.KSingStarRemoteMusic;
import cn.zenrevik.sing.ui.fragment.song.KSingSubjectDetailFragment;
import cn.zenrevik.sing.ui.fragment.song.KSingSubjectFragment;
import cn.zenrevik.sing.ui.fragment.song.search.KSingSearchFrangment;
import cn.zenrevik.sing.ui.fragment.user.KSingEditIndividualResumeFragment;
import cn.zenrevik.sing.ui.fragment.user.KSingEditNickNameFragment;
import cn.zenrevik.sing.ui.fragment.user.KSingFansFragment;
import cn.zenrevik.sing.ui.fragment.user.KSingFollowFragment;
import cn.zenrevik.sing.ui.fragment.user.KSingGalleryFragment;
import cn.zenrevik.sing.ui.fragment.user.KSingPersonalDataFragment;
import cn.zenrevik.sing.ui.fragment.user.KSingPhotoBrowseFragment;
import cn.zenrevik.sing.ui.fragment.user.KSingProductCollectionFragment;
import cn.zenrevik.sing.ui.fragment.user.KSingUserFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.ArrayList;

/**
 * K歌相关的页面操作, 显示一个页面 或者跳转相关事宜.
 */

public class KSingNavigator {

	/**
	 * 显示搜伴奏页面
	 */
	public static void showSearch() {
		// Only the top fragment is checked, so a search page deeper in the stack does not stop a
		// new one from being pushed over other pages.
		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		boolean needShow = false;

		if (fragment == null || !(fragment instanceof KSingSearchFrangment)) {
			needShow = true;
		}

		if (needShow) {
			fragment = KSingSearchFrangment.newInstance("\u70b9\u6b4c\u53f0",
					"\u641c\u4f34\u594f");

			FragmentControl.getInstance().showSubFrag(fragment,
					KSingSearchFrangment.class.getName());
		}
	}

	public static void showCompetitionSongs(long id) {
		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		boolean needShow = false;

		// A competition song page on top blocks this call whatever its id: requesting id 7 over a
		// page for id 3 leaves id 3 on screen.
		if (fragment == null || !(fragment instanceof KSingCompetitionSongFragment)) {
			needShow = true;
		}

		if (needShow) {
			fragment = KSingCompetitionSongFragment.newInstance("\u6bd4\u8d5b",
					"\u6211\u6765\u53c2\u8d5b", id);
			FragmentControl.getInstance().showSubFrag(fragment,
					KSingCompetitionSongFragment.class.getName());
		}
	}

	public static void showFlowerList(long workId, long competitionId,
			String name, String imgUrl) {
		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		boolean needShow = false;

		if (fragment == null || !(fragment instanceof KSingFlowerListFragment)) {
			needShow = true;
		}

		if (needShow) {
			// Unlike the search and competition song pages, this one goes through showMainFrag.
			// All four arguments reach newInstance unchanged.
			fragment = KSingFlowerListFragment.newInstance(workId,
					competitionId, name, imgUrl);
			FragmentControl.getInstance().showMainFrag(fragment,
					KSingFlowerListFragment.class.getName());
		}

	}

	public static void showRemoteMusicList(long songListId, String title) {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		// 如果当前栈顶不是该界面，则将该界面显示出来
		if (fragment == null || !(fragment instanceof KSingRomoteMusicListIndex)) {
			needShow = true;
		}

		// 将页面加入FragmentControl中，并显示
		if (needShow) {
			fragment = KSingRomoteMusicListIndex.newInstance();

			Bundle args = new Bundle();
			// The id travels as a string: songListId 42 becomes "42".
			args.putString("singerTypeID", "" + songListId);

			// The title key gets a fixed string, and the caller's title is stored under
			// singerTypeName instead.
			args.putString("title", "\u660e\u661f\u70b9\u6b4c\u5217\u8868");

			args.putString("parentPsrc", "\u660e\u661f\u70b9\u6b4c"); // 来源页面

			args.putString("singerTypeName", title);
			fragment.setArguments(args);

			FragmentControl.getInstance().showSubFrag(fragment,
					KSingRomoteMusicListIndex.class.getName());
		}
	}

	/**
	 * 跳转到本地录音列表
	 * 
	 * @param act
	 */
	public static void openLocalRecording(Activity act) {
		String flag = "ksing_localrecording";
		// req carries only the main target and serves as the parent of the request that is
		// navigated. req itself is never navigated here.
		NaviRequest req = Navigator.create(MainActivity.class).withTarget(
				NaviTarget.NAVI_KSING_MAIN);

		// This flag is the same literal that jumpToMain tests to open the song main page.
		Navigator.create(MainActivity.class).withString("type1", "-1")
				.withString("jump_flag", flag)
				.withTarget(NaviTarget.NAVI_KSING_MAIN).withParent(req).navigate(act);
	}

	public static void openSingActivity(Activity act, KSingAccompany ksm) {
		// With a null activity the method returns before any request is built, so nothing opens.
		if (act == null)
			return;

		// Defaults kept when no user info is read: id 0 and null nickname, head icon, uid and
		// location.
		long id = 0L;
		String nickName = null;
		String headIconId = null;
		String strUid = null;
		String loc = null;
		UserInfo l_userInfo;
		// 未登录时上传者信息为空
		if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_NOT_LOGIN
				&& (l_userInfo = UserManager.getUserInfoMgr().getUserInfo()) != null) {
			// l_userInfo is assigned inside the second operand, so getUserInfo runs only after the
			// status check passes. A null result also keeps the defaults.
			id = l_userInfo.getId();
			nickName = l_userInfo.getNickName();
			// The numeric uid becomes a string, for example 1024 becomes "1024".
			strUid = "" + l_userInfo.getUid();
			headIconId = l_userInfo.getHeadIconId();
			loc = l_userInfo.getLocation();
		}
		// The uploader info is built even when every field holds a default. It travels with the
		// accompaniment as the activity's two extras.
		KSingUploaderInfo userInfo = new KSingUploaderInfo(id, nickName,
				headIconId, loc, strUid);

		NaviRequest req = Navigator.create(KSingSingActivity.class).withExtra(
				"KSingAccompany", ksm).withExtra(
				"uploaderInfo", userInfo);

		req.withTarget(NaviTarget.NAVI_KSING_SING)
		   .navigate(act);
	}

	public static void openUploadActivity(Activity act, KSingLocalRecord ksr,
			KSingUploaderInfo info, KSingAccompany ksm) {
		if (act == null)
			return;

		NaviRequest req = Navigator.create(KSingUploadActivity.class);
		// The music extra is attached only for a non-null ksm. The record and uploader extras are
		// attached whatever their values, null included.
		if (ksm != null) {
			req.withExtra("music", ksm);
		}
		req.withExtra("KSingLocalRecord", ksr).withExtra(
				"KSingUploaderInfo", info)
				.withTarget(NaviTarget.NAVI_KSING_UPLOAD).navigate(act);
	}

	/**
	 * 掌门流曲目列表
	 */
	public static void showArtistFragment(KSingRomteMusicList ksMusic) {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		// 如果当前栈顶不是该界面，则将该界面显示出来
		if (fragment == null || !(fragment instanceof KSingArtistFragment)) {
			needShow = true;
		}

		// 将页面加入FragmentControl中，并显示
		if (needShow) {

			fragment = new KSingArtistFragment();

			Bundle args = new Bundle();

			// ksMusic is read only when a new page is built, so it must be non-null in that case.
			// Its name, id and img become the title, id and imgUrl arguments.
			args.putString("title", ksMusic.getName());
			// 来源页面
			args.putString("parentPsrc", "\u660e\u661f\u70b9\u6b4c\u5217\u8868");

			args.putLong("id", ksMusic.getId());
			args.putString("imgUrl", ksMusic.getImg());

			fragment.setArguments(args);

			FragmentControl.getInstance().showSubFrag(fragment,
					KSingArtistFragment.class.getName());
		}

	}

	/**
	 * 编辑昵称
	 * 
	 */
	public static void showEditNickName(KSingPersonalDataFragment preFrag) {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		// 如果当前栈顶不是该界面，则将该界面显示出来
		if (fragment == null || !(fragment instanceof KSingEditNickNameFragment)) {
			needShow = true;
		}

		// 将页面加入FragmentControl中，并显示
		if (needShow) {

			KSingEditNickNameFragment frag = KSingEditNickNameFragment.newInstance(
					"\u4e2a\u4eba\u4fe1\u606f", "\u7f16\u8f91\u6635\u79f0");
			// preFrag is set on the edit page before it is pushed with showMainFrag.
			frag.setPersonalDataFragment(preFrag);
			fragment = frag;
			FragmentControl.getInstance().showMainFrag(fragment,
					KSingEditNickNameFragment.class.getName());
		}

	}

	/**
	 * 显示正在播放.
	 * 
	 */
	public static void showNowPlaying(String parentPsrc) {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		// 如果当前栈顶不是该界面，则将该界面显示出来
		if (fragment == null || !(fragment instanceof KSingNowPlayFragment)) {
			needShow = true;
		}

		// 将页面加入FragmentControl中，并显示
		if (needShow) {

			// An existing now-playing page is looked up by its class-name tag. If one is found, it
			// gets the new page tag and is navigated to. Otherwise a new one is created and shown
			// with the slide_bottom_in animation.
			fragment = FragmentControl.getInstance().getFragment(
					KSingNowPlayFragment.class.getName());
			if (fragment != null) {
				// The lookup goes by tag string, so the type is checked before the cast.
				// Navigation to that tag still happens if the type differs.
				if (fragment instanceof KSingNowPlayFragment) {
					((KSingNowPlayFragment) fragment)
							.setPageTag(parentPsrc);
				}
				FragmentControl.getInstance().naviFragment(
						KSingNowPlayFragment.class.getName());
			} else {
				fragment = KSingNowPlayFragment.newInstance();
				((KSingNowPlayFragment) fragment).setPageTag(parentPsrc);
				FragmentControl.getInstance().showMainFragAnimation(fragment,
						KSingNowPlayFragment.class.getName(),
						R.anim.slide_bottom_in);
			}
		}
	}

	public static void showSubjectDetail(String name, long talkId, String img,
			String descrip, String psrc) {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		// A subject detail page on top blocks this call even for a different talkId, so no new
		// page appears.
		if (fragment == null || !(fragment instanceof KSingSubjectDetailFragment)) {
			needShow = true;
		}

		if (needShow) {
			fragment = KSingSubjectDetailFragment.newInstance(name, talkId, img,
					descrip, psrc);

			FragmentControl.getInstance().showSubFrag(fragment,
					KSingSubjectDetailFragment.class.getName());
		}

	}

	// 伴奏详情.
	public static void showAccompanyDetail(String psrc,
			KSingAccompany detailMusic) {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		// 如果当前栈顶不是该界面，则将该界面显示出来
		if (fragment == null
				|| !(fragment instanceof KSingAccompanyDetailFragment)) {
			needShow = true;
		}

		// 将页面加入FragmentControl中，并显示
		if (needShow) {
			fragment = KSingAccompanyDetailFragment.newInstance(psrc,
					detailMusic);
			// The tag is this instance's toString rather than the class name used by most pages
			// here.
			FragmentControl.getInstance().showSubFrag(fragment,
					fragment.toString());
		}

	}

	public static void showSelectArea(String psrc,
			KSingHotProductionFragment prefrag) {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		// 如果当前栈顶不是该界面，则将该界面显示出来
		if (fragment == null || !(fragment instanceof KSingSelectAreaFragment)) {
			needShow = true;
		}

		// 将页面加入FragmentControl中，并显示
		if (needShow) {
			// The cast holds because newInstance just returned this type. prefrag is set before
			// the page is pushed.
			fragment = KSingSelectAreaFragment.newInstance(psrc, "\u9009\u62e9\u5730\u533a");
			((KSingSelectAreaFragment) fragment)
					.setHotProductionFragment(prefrag);
			FragmentControl.getInstance().showMainFrag(fragment,
					KSingSelectAreaFragment.class.getName());
		}

	}

	public static void jumpToMain(String flag, String uid) {
		// Comparing from the literal side keeps a null flag from throwing; a null or unmatched
		// flag opens nothing.
		if ("ksing_localrecording".equals(flag)) {
			// The local recording flag opens the song main page with an empty psrc and uploaderId
			// -1, passing the flag on as jumpType.
			showSongMain("", flag, -1);
		} else if ("ksing_user".equals(flag)) {
			// The stored login uid defaults to "0" and is parsed with Long.parseLong, which throws
			// NumberFormatException on a non-numeric value.
			String uidss = ConfigManager.getString("", "login_uid", "" + 0);
			// The stored nickname, default " ", fills the url parameter, and this method's uid
			// argument is passed on as jumpType.
			showUserFragment("Test",
					ConfigManager.getString("", "login_nickname", " "),
					Long.parseLong(uidss), uid);
		}

	}

	/**
	 * 显示用户主页
	 * 
	 */
	public static void showUserMain(String fgTag, String nickName, long uid) {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		// 如果当前栈顶不是该界面，则将该界面显示出来
		if (fragment == null || !(fragment instanceof KSingUserFragment)) {
			needShow = true;
		}

		// 将页面加入FragmentControl中，并显示
		if (needShow) {
			// A user page on top blocks this call even when it shows another uid.
			fragment = KSingUserFragment.newInstance(fgTag, nickName, uid);
			// The tag is the decimal hashCode of the new instance, for example "12345", instead of
			// the class name.
			FragmentControl.getInstance().showMainFrag(fragment, "" + fragment.hashCode());
		}

	}

	/**
	 * Opens a user's home page from a shared link; the same page as showUserMain.
	 */
	public static void jumpToUserHome(String psrc, String nickName, long uid) {
		showUserMain(psrc, nickName, uid);
	}

	/**
	 * 显示K歌主页, 已存在时直接跳转过去.
	 * 
	 * @param psrc
	 * @param jumpType
	 * @param uploaderId
	 */
	public static void showSongMain(String psrc, String jumpType,
			long uploaderId) {
		KSingSongMainFragment fragKSingSong = null;

		// No top check here: a page registered under the class-name tag is reused wherever it sits
		// in the stack.
		Fragment fragment = FragmentControl.getInstance().getFragment(
				KSingSongMainFragment.class.getName());
		if (fragment == null) {
			fragKSingSong = KSingSongMainFragment.newInstance(psrc, jumpType,
					uploaderId);
			FragmentControl.getInstance().showSubFrag(fragKSingSong,
					KSingSongMainFragment.class.getName());
		} else {
			// On reuse only jumpType reaches the page, through handleParas; psrc and uploaderId
			// are ignored. The cast throws ClassCastException if another type holds that tag.
			FragmentControl.getInstance().naviFragment(
					KSingSongMainFragment.class.getName());
			fragKSingSong = (KSingSongMainFragment) fragment;

			fragKSingSong.handleParas(jumpType);
		}

	}

	/**
	 * 用户信息
	 */
	public static void showUserFragment(String psrc, String url,
			long id, String jumpType) {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		// 如果当前栈顶不是该界面，则将该界面显示出来
		if (fragment == null || !(fragment instanceof KSingUserFragment)) {
			needShow = true;
		}

		// 将页面加入FragmentControl中，并显示
		if (needShow) {
			fragment = KSingUserFragment.newInstance(psrc, url, id);

			// Only the exact string "upload" turns the production list on. Any other value, null
			// included, leaves the page as newInstance built it.
			if ("upload".equals(jumpType)) {
				((KSingUserFragment) fragment)
						.setProductionVisible(true);
			}

			FragmentControl.getInstance().showMainFrag(fragment,
					"" + fragment.hashCode());
		}

	}

	public static void jumpToWeb(String url, String bgPic, String jumpPsrc) {
		JumperUtils.JumpToWebFragment(url, bgPic, jumpPsrc);
	}

	/**
	 * 附近作品
	 * 
	 */
	public static void showNearby() {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		// 如果当前栈顶不是该界面，则将该界面显示出来
		if (fragment == null || !(fragment instanceof KSingNearbyFragment)) {
			needShow = true;
		}

		// 将页面加入FragmentControl中，并显示
		if (needShow) {
			// There are no arguments, so a page built here always gets the same two fixed strings.
			// A nearby page already on top makes the call do nothing.
			fragment = KSingNearbyFragment.newInstance("\u5531\u6b4c\u9996\u9875",
					"\u9644\u8fd1\u4f5c\u54c1");

			FragmentControl.getInstance().showSubFrag(fragment,
					KSingNearbyFragment.class.getName());
		}

	}

	/**
	 * 显示相册编辑页
	 */
	public static void showGallery() {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		// 如果当前栈顶不是该界面，则将该界面显示出来
		if (fragment == null || !(fragment instanceof KSingGalleryFragment)) {
			needShow = true;
		}

		// 将页面加入FragmentControl中，并显示
		if (needShow) {
			// Pushed with showMainFrag under its class-name tag, unlike the nearby page, which
			// goes through showSubFrag.
			fragment = KSingGalleryFragment.newInstance("\u4e2a\u4eba\u4fe1\u606f",
					"\u7f16\u8f91\u76f8\u518c");

			FragmentControl.getInstance().showMainFrag(fragment,
					KSingGalleryFragment.class.getName());
		}

	}

	/**
	 * 我的作品集
	 * 
	 */
	public static void showProductCollection(long id, String headiconId) {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		// 如果当前栈顶不是该界面，则将该界面显示出来
		if (fragment == null
				|| !(fragment instanceof KSingProductCollectionFragment)) {
			needShow = true;
		}

		// 将页面加入FragmentControl中，并显示
		if (needShow) {
			// headiconId and id reach newInstance in the reverse order of this method's
			// parameters. The tag comes from the instance's hashCode.
			fragment = KSingProductCollectionFragment.newInstance("\u6211\u7684\u4e3b\u9875",
					headiconId, id);

			FragmentControl.getInstance().showMainFrag(fragment,
					"" + fragment.hashCode());
		}

	}

	/**
	 * 跳转到web
	 */
	public static void jumpToWebNoNav(String url, String bgUrl, String jumpPsrc) {
		// Same call as jumpToWeb, plus false as a fourth argument to JumperUtils.
		JumperUtils.JumpToWebFragment(url, bgUrl, jumpPsrc, false);
	}

	/**
	 * 跳转到web
	 */
	public static void jumpToWebNoNavAlt(String url, String bgUrl,
			String jumpPsrc) {
		// Makes exactly the same call as jumpToWebNoNav.
		JumperUtils.JumpToWebFragment(url, bgUrl, jumpPsrc, false);
	}

	/**
	 * 粉丝列表
	 * 
	 */
	public static void showFans(long id, String headIconId) {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		// 如果当前栈顶不是该界面，则将该界面显示出来
		if (fragment == null || !(fragment instanceof KSingFansFragment)) {
			needShow = true;
		}

		// 将页面加入FragmentControl中，并显示
		if (needShow) {
			// As in showProductCollection, headIconId comes before id in newInstance, and the tag
			// comes from the instance's hashCode.
			fragment = KSingFansFragment.newInstance("\u6211\u7684\u4e3b\u9875", headIconId,
					id);

			FragmentControl.getInstance().showMainFrag(fragment,
					"" + fragment.hashCode());
		}

	}

	/**
	 * 关注列表
	 * 
	 */
	public static void showFollow(long id, String headIconId) {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		// 如果当前栈顶不是该界面，则将该界面显示出来
		if (fragment == null || !(fragment instanceof KSingFollowFragment)) {
			needShow = true;
		}

		// 将页面加入FragmentControl中，并显示
		if (needShow) {
			// Same argument order and hashCode tag as the fans page, with a follow page instead.
			fragment = KSingFollowFragment.newInstance("\u6211\u7684\u4e3b\u9875",
					headIconId, id);

			FragmentControl.getInstance().showMainFrag(fragment,
					"" + fragment.hashCode());
		}

	}

	/**
	 * 跳转到用户个人主页, 上传作品展示
	 * 
	 * @param act
	 */
	public static void openUserUpload(Activity act) {
		// The request mirrors openLocalRecording. It also carries "from" with the value "upload",
		// which, when it reaches jumpToMain as uid, turns on the production list.
		String flag = "ksing_user";
		String uid = "upload";
		NaviRequest req = Navigator.create(MainActivity.class).withTarget(
				NaviTarget.NAVI_KSING_MAIN);

		Navigator.create(MainActivity.class).withString("type1", "-1")
				.withString("jump_flag", flag)
				.withString("from", uid).withTarget(NaviTarget.NAVI_KSING_MAIN)
				.withParent(req).navigate(act);
	}

	/**
	 * 编辑个人信息
	 * 
	 * @param preFrag
	 */

	public static void showEditResume(KSingPersonalDataFragment preFrag) {

		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		// 如果当前栈顶不是该界面，则将该界面显示出来
		if (fragment == null
				|| !(fragment instanceof KSingEditIndividualResumeFragment)) {
			needShow = true;
		}

		// 将页面加入FragmentControl中，并显示
		if (needShow) {

			KSingEditIndividualResumeFragment frag = KSingEditIndividualResumeFragment
					.newInstance("\u7f16\u8f91\u4e2a\u4eba\u4fe1\u606f", "\u7f16\u8f91\u4e2a\u4eba\u4fe1\u606f");
			// preFrag is set on the resume page before it is pushed. Both fixed strings passed to
			// newInstance are the same value.
			frag.setPersonalDataFragment(preFrag);
			fragment = frag;
			FragmentControl.getInstance().showMainFrag(fragment,
					KSingEditIndividualResumeFragment.class.getName());

		}

	}

	/**
	 * 伴奏详情.
	 * 
	 */
	public static void showAccompanyDetailMain(String psrc,
			KSingAccompany detailMusic) {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		// 如果当前栈顶不是该界面，则将该界面显示出来
		if (fragment == null
				|| !(fragment instanceof KSingAccompanyDetailFragment)) {
			needShow = true;
		}

		// 将页面加入FragmentControl中，并显示
		if (needShow) {
			// Builds the same page as showAccompanyDetail but pushes it with showMainFrag instead
			// of showSubFrag. Both use the toString tag.
			fragment = KSingAccompanyDetailFragment.newInstance(psrc,
					detailMusic);
			FragmentControl.getInstance().showMainFrag(fragment,
					fragment.toString());
		}

	}

	/**
	 * 显示图片列表
	 * 
	 * @param imgUrls
	 * @param preIndex
	 */
	public static void showPhotoBrowse(ArrayList<String> imgUrls, int preIndex) {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		if (fragment == null || !(fragment instanceof KSingPhotoBrowseFragment)) {
			needShow = true;
		}

		if (needShow) {
			// imgUrls and preIndex pass through without any bounds check here, so the page
			// receives whatever index the caller gives.
			fragment = KSingPhotoBrowseFragment.newInstance("\u76f8\u518c", "\u6d4f\u89c8\u5927\u56fe",
					imgUrls, preIndex);

			FragmentControl.getInstance().showMainFrag(fragment,
					KSingPhotoBrowseFragment.class.getName());
		}

	}

	/**
	 * 点歌台首页
	 */
	public static void showStarRemoteMusic() {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		if (fragment == null || !(fragment instanceof KSingStarRemoteMusic)) {
			needShow = true;
		}

		if (needShow) {
			fragment = KSingStarRemoteMusic.newInstance("\u70b9\u6b4c\u53f0\u9996\u9875",
					"\u660e\u661f\u70b9\u6b4c");

			// Pushed with showSubFrag, like the subject, competition and hot production pages
			// below.
			FragmentControl.getInstance().showSubFrag(fragment,
					KSingStarRemoteMusic.class.getName());
		}

	}

	/**
	 * 点歌台 主题点歌
	 */
	public static void showSubject() {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		if (fragment == null || !(fragment instanceof KSingSubjectFragment)) {
			needShow = true;
		}

		if (needShow) {
			fragment = KSingSubjectFragment.newInstance("\u70b9\u6b4c\u53f0\u9996\u9875",
					"\u4e3b\u9898\u70b9\u6b4c");

			FragmentControl.getInstance().showSubFrag(fragment,
					KSingSubjectFragment.class.getName());
		}

	}

	/**
	 * 比赛
	 */
	public static void showCompetition() {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		if (fragment == null || !(fragment instanceof KSingCompetitionFragment)) {
			needShow = true;
		}

		if (needShow) {
			fragment = KSingCompetitionFragment.newInstance("\u5531\u6b4c\u9996\u9875",
					"\u6bd4\u8d5b");

			FragmentControl.getInstance().showSubFrag(fragment,
					KSingCompetitionFragment.class.getName());
		}

	}

	/**
	 * 热门作品
	 */
	public static void showHotProduction() {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		if (fragment == null
				|| !(fragment instanceof KSingHotProductionFragment)) {
			needShow = true;
		}

		if (needShow) {

			// This page type is what showSelectArea takes as prefrag.
			fragment = KSingHotProductionFragment.newInstance("\u5531\u6b4c\u9996\u9875",
					"\u70ed\u95e8\u4f5c\u54c1");

			FragmentControl.getInstance().showSubFrag(fragment,
					KSingHotProductionFragment.class.getName());
		}

	}

	/**
	 * 个人资料编辑页
	 * 
	 */
	public static void showPersonalData() {
		boolean needShow = false;

		Fragment fragment = FragmentControl.getInstance().getTopFragment();
		if (fragment == null || !(fragment instanceof KSingPersonalDataFragment)) {
			needShow = true;
		}

		if (needShow) {
			// This page type is what showEditNickName and showEditResume take as preFrag. It is
			// pushed with showMainFrag.
			fragment = KSingPersonalDataFragment.newInstance("\u6211\u7684\u4e3b\u9875",
					"\u7f16\u8f91\u4e2a\u4eba\u4fe1\u606f");

			FragmentControl.getInstance().showMainFrag(fragment,
					KSingPersonalDataFragment.class.getName());
		}

	}

}
