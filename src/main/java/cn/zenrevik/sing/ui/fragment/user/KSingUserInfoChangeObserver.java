/*
 * Keeps the profile page in step with changes announced on OBSERVER_KSINGUSERINFO.
 * onKSingUserInfoChanged rewrites the one header field named by key from the logged-in user's
 * stored profile, and onRelationshipChanged moves the follow or fan count by one when this page's
 * user is the follower or the one followed. The counts are read back from their text views, so
 * they rely on setFollowCounts having written plain integers.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.listener.music.KSingRelationshipObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingFollowFanWithRelationship;
import cn.zenrevik.sing.utils.UserInfoUtils;

class KSingUserInfoChangeObserver extends KSingRelationshipObserverAdapter {
    final KSingUserFragment fragment;

    KSingUserInfoChangeObserver(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKSingUserInfoChanged(String key) {
        if (!fragment.isFragmentAlive())
            return;
        // New values are read from the locally stored profile of the logged-in user.
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        if (fragment.nameView != null && "ksing_nickname".equals(key)) {
            fragment.nameView.setText(userInfo.getNickName());
        }
        if (fragment.headerView != null && "ksing_head".equals(key)) {
            ImageLoader.getInstance(fragment.getActivity()).displayImage(userInfo.getHeadPic(),
                    fragment.headerView);

        }
        // Gender codes match showProfile: 1 boy, 2 girl, anything else unknown; no view check is
        // needed here because each style method checks its own views.
        if ("ksing_gender".equals(key)) {
            int gender = userInfo.getGender();
            if (gender == 1) {
                fragment.setBoyStyle(userInfo);
            } else if (gender == 2) {
                fragment.setGirlStyle(userInfo);
            } else {
                fragment.setUnknownGenderStyle(userInfo);
            }
        }
        if (fragment.introView != null && "ksing_brief".equals(key)) {
            fragment.showInfoPanel(fragment.introView);
            fragment.introView.setText(String.format(fragment.getString(R.string.intro), userInfo.getSignature()));
        }
        // The birthday is split on '-' as in showBasicInfo, so 1990-07-15 passes 7 and 15 to
        // getConstellation; an empty birthday returns before either view changes.
        if ("ksing_birthday".equals(key)) {
            if (fragment.constellationView != null) {
                String dateStr = userInfo.getBirthday();
                if (TextUtils.isEmpty(dateStr)) {
                    return;
                }
                String[] date = dateStr.split("-");
                fragment.showInfoPanel(fragment.constellationView);
                fragment.constellationView.setText(String.format(fragment.getString(R.string.constellation),
                        UserInfoUtils.getConstellation(Integer.parseInt(date[1]), Integer.parseInt(date[2]))
                ));
            }
            if (fragment.ageView != null) {
                fragment.ageView.setText(UserInfoUtils.getAge(userInfo.getBirthday()));
            }
        }
        if (fragment.locationView != null && "ksing_area".equals(key)) {
            fragment.showInfoPanel(fragment.locationView);
            fragment.locationView.setText(String.format(fragment.getString(R.string.location),
                    userInfo.getAddress(), userInfo.getResidentCity()));
        }
    }

    @Override
    public void onRelationshipChanged(long uid, long targetuid, boolean followOrCancel, KSingFollowFanWithRelationship relationInfo) {
        super.onRelationshipChanged(uid, targetuid, followOrCancel, relationInfo);
        // Counts change only while userInfo is loaded, matching the check in refreshRelation.
        if (!fragment.isFragmentAlive() || fragment.userInfo == null) return;
        // When this page's user is the follower, their follow count moves: text 12 becomes 13 on
        // follow or 11 on cancel, text that is not an integer is read as 0, and a count already at
        // 0 is not lowered.
        if (fragment.getUserId() == uid && fragment.attentionCountView != null) {
            int attionCnt = StringUtils2.toInt(fragment.attentionCountView.getText().toString(), 0);
            if (followOrCancel) {
                fragment.attentionCountView.setText(String.valueOf(attionCnt + 1));
                fragment.attentionCountView.setVisibility(View.VISIBLE);
            } else {
                if (attionCnt > 0) {
                    fragment.attentionCountView.setText(String.valueOf(attionCnt - 1));
                }
            }
        }
        // When this page's user is the one followed, their fan count moves the same way, again
        // never going below 0.
        if (fragment.getUserId() == targetuid && fragment.fansCountView != null) {
            int fansCnt = StringUtils2.toInt(fragment.fansCountView.getText().toString(), 0);
            if (followOrCancel) {
                fragment.fansCountView.setText(String.valueOf(fansCnt + 1));
            } else {
                if (fansCnt > 0) {
                    fragment.fansCountView.setText(String.valueOf(fansCnt - 1));
                }
            }
        }
    }
}
