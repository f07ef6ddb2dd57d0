/*
 * Navigation helpers: one starts an Activity by class through an explicit Intent, and the rest
 * route fragments through the XCFragmentControl singleton. The per-screen methods share one
 * pattern. They read the top fragment and do nothing if it is already that screen. Otherwise they
 * look up a cached instance by fully qualified class name. With no cached instance they create,
 * configure and show a new one through JumpTo; with one they configure it and call naviFragment
 * with the plain class name. Arguments such as the singer, user or id are written into the
 * fragment in both branches before it is shown or navigated to.
 */
package cn.zenrevik.show.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;
import cn.zenrevik.show.ui.room.CurrentPressentFragment;
import cn.zenrevik.show.ui.room.DefendFragment;
import cn.zenrevik.show.ui.room.DredgeDefendFragment;
import cn.zenrevik.show.ui.room.FansFragment;
import cn.zenrevik.show.ui.room.GiftStoreFragment;
import cn.zenrevik.show.ui.room.RoomFragment;
import cn.zenrevik.show.ui.room.SelectSongFragment;
import cn.zenrevik.show.ui.room.ZhouXFragment;

public class XCJumperUtils {
    /**
     * Builds an explicit Intent naming toActivity and starts it from context; no flags or extras
     * are added.
     */
    public static void JumpTo(Activity context, Class toActivity) {
        try {
            Intent intent = new Intent();
            // 指定Intent对象的动作是哪个Activity
            intent.setClass(context, toActivity);
            // 启动Activity
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // A missing activity or a null context is caught and handed to KwDebug.classicAssert, so
            // the caller never sees the exception.
            KwDebug.classicAssert(false, e);
        } catch (NullPointerException e) {
            KwDebug.classicAssert(false, e);
        }
    }

    /**
     * Hands the fragment to XCFragmentControl.showSubFrag under fragmentClassName; every
     * per-screen method below that creates a new instance comes through here with the fully
     * qualified class name.
     */
    public static void JumpTo(Fragment fragment, String fragmentClassName) {
        XCFragmentControl.getInstance().showSubFrag(fragment, fragmentClassName);
    }

    /**
     * Same routing as JumpToMain: both pass straight to showMainFrag with the same arguments.
     */
    public static void JumpToContent(Fragment fragment, String fragmentClassName) {
        XCFragmentControl.getInstance().showMainFrag(fragment, fragmentClassName);
    }

    public static void JumpToGiftStoreFragment(Fragment fragment) {
        // Uses the fragment's own runtime class name, so any fragment passed in is shown through
        // showSubFrag under its own name, whatever its type.
        XCJumperUtils.JumpTo(fragment, fragment.getClass().getName());
    }

    public static void JumpToMain(Fragment fragment, String fragmentClassName) {

        XCFragmentControl.getInstance().showMainFrag(fragment, fragmentClassName);
    }

    public static void JumpToRoomFragment(Singer mCurrentSinger) {

        Fragment curFragment = XCFragmentControl.getInstance().getTopFragment();
        // The null check lets the screen open when nothing is on top. If a RoomFragment is already
        // on top, the call returns without touching it, so its mCurrentSinger keeps the old value.
        if (curFragment == null || !(curFragment instanceof RoomFragment)) {
            RoomFragment mRoomFragment = (RoomFragment) (XCFragmentControl.getInstance()
                    .getFragment(RoomFragment.class.getName()));
            // No cached instance: a new one is created and the singer is set before it is handed
            // to JumpTo, so the value is in place when it is shown.
            if (mRoomFragment == null) {
                mRoomFragment = new RoomFragment();
                mRoomFragment.mCurrentSinger = mCurrentSinger;
                XCJumperUtils.JumpTo(mRoomFragment, RoomFragment.class.getName());
            } else {
                mRoomFragment.mCurrentSinger = mCurrentSinger;
                // The cached instance is reused with its singer replaced. Navigation uses the
                // plain name "RoomFragment", while the lookup above used the fully qualified class
                // name.
                XCFragmentControl.getInstance().naviFragment("RoomFragment");
            }
        }
    }

    /**
     * Same pattern as JumpToRoomFragment with nothing to configure: a new instance goes through
     * JumpTo, and a cached one is reached with naviFragment.
     */
    public static void JumpToSelectSongFragment() {
        Fragment curFragment = XCFragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof SelectSongFragment)) {
            Fragment mFragment = (XCFragmentControl.getInstance().getFragment(SelectSongFragment.class.getName()));
            if (mFragment == null) {
                mFragment = new SelectSongFragment();
                XCJumperUtils.JumpTo(mFragment, SelectSongFragment.class.getName());
            } else {
                XCFragmentControl.getInstance().naviFragment("SelectSongFragment");
            }
        }
    }

    public static void jumpGiftStoreFragment(UserInfo selectUser) {
        Fragment curFragment = XCFragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof GiftStoreFragment)) {
            Fragment mFragment = (XCFragmentControl.getInstance()
                    .getFragment(GiftStoreFragment.class.getName()));
            // getFragment returns a plain Fragment here, so the cached branch casts it to
            // GiftStoreFragment to set selectUser. Both branches set selectUser before the screen
            // is shown or navigated to.
            if (mFragment == null) {
                GiftStoreFragment giftStoreFragment = new GiftStoreFragment();
                giftStoreFragment.selectUser = selectUser;
                XCJumperUtils.JumpTo(giftStoreFragment, GiftStoreFragment.class.getName());
            } else {
                ((GiftStoreFragment) mFragment).selectUser = selectUser;
                XCFragmentControl.getInstance().naviFragment("GiftStoreFragment");
            }
        }
    }
    /**
     * Like jumpGiftStoreFragment, but the cast happens at lookup and the id goes through setRid. A
     * CurrentPressentFragment already on top keeps its previous id.
     */
    public static void jumpToCurrentPressentFragment(String mUserId) {
        Fragment curFragment = XCFragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof CurrentPressentFragment)) {
            CurrentPressentFragment mFragment = (CurrentPressentFragment) (XCFragmentControl.getInstance()
                    .getFragment(CurrentPressentFragment.class.getName()));
            if (mFragment == null) {
                mFragment = new CurrentPressentFragment();
                mFragment.setRid(mUserId);
                XCJumperUtils.JumpTo(mFragment, CurrentPressentFragment.class.getName());
            } else {
                mFragment.setRid(mUserId);
                XCFragmentControl.getInstance().naviFragment("CurrentPressentFragment");
            }
        }
    }
    /**
     * jumpToDefendFragment, jumpToDredgeDefendFragment and jumpToFansFragment follow the
     * argument-free pattern of JumpToSelectSongFragment, differing only in the class looked up and
     * the name given to naviFragment.
     */
    public static void jumpToDefendFragment() {
        Fragment curFragment = XCFragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof DefendFragment)) {
            Fragment mFragment = (XCFragmentControl.getInstance().getFragment(
                    DefendFragment.class.getName()));
            if (mFragment == null) {
                mFragment = new DefendFragment();
                XCJumperUtils.JumpTo(mFragment, DefendFragment.class.getName());
            } else {
                XCFragmentControl.getInstance().naviFragment("DefendFragment");
            }
        }
    }

    public static void jumpToDredgeDefendFragment() {
        Fragment curFragment = XCFragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof DredgeDefendFragment)) {
            Fragment mFragment = (XCFragmentControl.getInstance().getFragment(
                    DredgeDefendFragment.class.getName()));
            if (mFragment == null) {
                mFragment = new DredgeDefendFragment();
                XCJumperUtils.JumpTo(mFragment, DredgeDefendFragment.class.getName());
            } else {
                XCFragmentControl.getInstance().naviFragment("DredgeDefendFragment");
            }
        }
    }

    public static void jumpToFansFragment() {
        Fragment curFragment = XCFragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof FansFragment)) {
            Fragment mFragment = (XCFragmentControl.getInstance().getFragment(
                    FansFragment.class.getName()));
            if (mFragment == null) {
                mFragment = new FansFragment();
                XCJumperUtils.JumpTo(mFragment, FansFragment.class.getName());
            } else {
                XCFragmentControl.getInstance().naviFragment("FansFragment");
            }
        }
    }
    /**
     * Same as jumpToCurrentPressentFragment, but the value goes through setUserId. If a
     * ZhouXFragment is already on top, the call is ignored and its user id is left unchanged.
     */
    public static void jumpToZhouXFragment(String mUserId) {

        Fragment curFragment = XCFragmentControl.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof ZhouXFragment)) {
            ZhouXFragment mFragment = (ZhouXFragment) (XCFragmentControl.getInstance().getFragment(
                    ZhouXFragment.class.getName()));
            if (mFragment == null) {
                mFragment = new ZhouXFragment();
                mFragment.setUserId(mUserId);
                XCJumperUtils.JumpTo(mFragment, ZhouXFragment.class.getName());
            } else {
                mFragment.setUserId(mUserId);
                XCFragmentControl.getInstance().naviFragment("ZhouXFragment");
            }
        }
    }

}
