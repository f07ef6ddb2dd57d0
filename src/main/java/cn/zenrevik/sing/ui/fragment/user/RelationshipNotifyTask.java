/*
 * Message that builds a relationship record from the logged-in user and from the user shown in the
 * fragment. It then reports the follow or unfollow to the KSingObserver it is delivered to.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.KSingObserver;
import cn.zenrevik.sing.bean.KSingFollowFanWithRelationship;
import cn.zenrevik.app.core.UserManager;

class RelationshipNotifyTask extends Message2 {
    final KSingUserFragment fragment;
    final int uid;
    final long targetUid;
    final boolean follow;

    RelationshipNotifyTask(KSingUserFragment fragment, int uid, long targetUid, boolean follow) {
        this.fragment = fragment;
        this.uid = uid;
        this.targetUid = targetUid;
        this.follow = follow;
    }

    @Override
    public void call() {
        try {
            // The follower side of the record comes from the logged-in user held by UserManager
            // and the target side from fragment.userInfo, so both must be loaded before this runs.
            KSingFollowFanWithRelationship fans = new KSingFollowFanWithRelationship();
            fans.setUid(uid);

            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            fans.setPic(userInfo.getHeadPic());
            fans.setGender(userInfo.getGender());
            fans.setName(userInfo.getUserName());
            fans.setNickname(userInfo.getNickName());

            fans.setTargetUid(targetUid);
            fans.setTargetGender(fragment.userInfo.getGender());
            fans.setTargetName(fragment.userInfo.getUserName());
            fans.setTargetNickname(fragment.userInfo.getNickName());
            fans.setTargetPic(fragment.userInfo.getHeadPic());

            ((KSingObserver) ob).onRelationshipChanged(uid, targetUid, follow, fans);
        } catch (Exception e) {
            // Any failure while building or delivering the record, such as missing user info, is
            // logged, and the notification is dropped.
            e.printStackTrace();
        }
    }
}
