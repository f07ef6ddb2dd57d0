/*
 * Keeps the user fragment's profile views in sync with two kinds of events. onKSingUserInfoChanged
 * reads the logged-in user from UserManager and updates only the views named by the action string:
 * nickname, head picture, gender style, intro, birthday or area. onRelationshipChanged moves the
 * shown follow and fan counts by one when the shown user is the follower or the followed user.
 * Both return early when the fragment is not alive.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.core.listener.music.KSingRelationshipObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingFollowFanWithRelationship;
import cn.zenrevik.sing.util.KSingLevelUtil;

class UserInfoObserver extends KSingRelationshipObserverAdapter {
    final KSingUserFragment fragment;

    UserInfoObserver(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKSingUserInfoChanged(String action) {
        if (!fragment.isFragmentAlive())
            return;

        UserInfo info = UserManager.getUserInfoMgr().getUserInfo();

        // Each branch compares the action with its own string, so one call updates at most one
        // group of views.
        if (fragment.nameView != null && "ksing_nickname".equals(action)) {
            fragment.nameView.setText(info.getNickName());
        }
        if (fragment.headerView != null && "ksing_head".equals(action)) {
            ImageLoader.with(fragment.getActivity()).displayImage(info.getHeadPic(), fragment.headerView);
        }

        // 性别
        if ("ksing_gender".equals(action)) {
            // Gender 1 selects the boy style, 2 the girl style, and any other value the unknown
            // style.
            int gender = info.getGender();
            if (gender == 1) {
                fragment.setBoyStyle(info);
            } else if (gender == 2) {
                fragment.setGirlStyle(info);
            } else {
                fragment.setUnknownGenderStyle(info);
            }
        }

        if (fragment.introView != null
          && "ksing_brief".equals(action)) {
            fragment.showInfoPanel(fragment.introView);
            fragment.introView.setText(String.format(fragment.getString(R.string.intro), info.getIntro()));
        }

        // 星座、年龄
        if ("ksing_birthday".equals(action)) {
            if (fragment.constellationView != null) {
                String birthday = info.getBirthday();
                if (TextUtils.isEmpty(birthday)) {
                    return;
                }
                // The birthday is split on dashes, and fields 1 and 2 are read as month and day:
                // 1995-03-21 gives month 3 and day 21 for the zodiac.
                String[] birthdayItems = birthday.split("-");

                fragment.showInfoPanel(fragment.constellationView);
                fragment.constellationView.setText(String.format(fragment
                    .getString(R.string.constellation), KSingLevelUtil.getZodiac(
                  Integer.parseInt(birthdayItems[1]), Integer.parseInt(birthdayItems[2]))));
            }

            // The age text comes from the full birthday string; an empty birthday reaches it only
            // when the constellation view is absent, since the check above returns otherwise.
            if (fragment.ageView != null) {
                fragment.ageView.setText(KSingLevelUtil.getAgeText(info.getBirthday()));
            }
        }

        // 地址
        if (fragment.locationView != null && "ksing_area".equals(action)) {
            fragment.showInfoPanel(fragment.locationView);
            fragment.locationView.setText(String.format(fragment.getString(R.string.location), info
              .getProvince(), info.getCity()));
        }
    }

    @Override
    public void onRelationshipChanged(long uid, long toUid, boolean followed,
      KSingFollowFanWithRelationship userInfo) {
        super.onRelationshipChanged(uid, toUid, followed, userInfo);
        // Counts are adjusted only once the shown user's info has loaded.
        if (!fragment.isFragmentAlive() || fragment.userInfo == null) {
            return;
        }
        // uid is the follower: when it is the shown user, their follow count changes. toUid is the
        // followed user, whose fan count changes below.
        if (fragment.itemId == uid && fragment.attentionCountView != null) {
            // The count is read back from the view text with 0 as the fallback. For example, text
            // 5 becomes 6 on a follow, and an unfollow at 0 leaves it unchanged.
            int count = StringUtils2.toInt(fragment.attentionCountView.getText().toString(), 0);
            if (followed) {
                fragment.attentionCountView.setText(String.valueOf(count + 1));
                fragment.attentionCountView.setVisibility(View.VISIBLE);
            } else if (count > 0) {
                fragment.attentionCountView.setText(String.valueOf(count - 1));
            }
        }
        if (fragment.itemId == toUid && fragment.fansCountView != null) {
            int count = StringUtils2.toInt(fragment.fansCountView.getText().toString(), 0);
            if (followed) {
                fragment.fansCountView.setText(String.valueOf(count + 1));
            } else if (count > 0) {
                fragment.fansCountView.setText(String.valueOf(count - 1));
            }
        }
    }
}
