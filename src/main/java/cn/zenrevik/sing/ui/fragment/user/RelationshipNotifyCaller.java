/*
 * Carries one follow change to each observer that ObserverManager.notifyObservers reaches from
 * refreshRelation. call builds a KSingFollowFanWithRelationship from the logged-in user's stored
 * profile on the follower side and the fragment's userInfo on the target side, then calls
 * onRelationshipChanged with the same ids and flag it was created with.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.KSingObserver;
import cn.zenrevik.sing.bean.KSingFollowFanWithRelationship;

class RelationshipNotifyCaller extends ObserverManager.Caller<KSingObserver> {
    final KSingUserFragment fragment;
    final int myUid;
    final long targetUid;
    final boolean followOrCancel;

    RelationshipNotifyCaller(KSingUserFragment fragment, int uid, long targetuid, boolean followOrCancel) {
        this.fragment = fragment;
        this.myUid = uid;
        this.targetUid = targetuid;
        this.followOrCancel = followOrCancel;
    }

    @Override
    public void call() {
        // Any exception while building the record, such as a missing profile, is caught and
        // printed so it does not leave call.
        try {
            KSingFollowFanWithRelationship followFan = new KSingFollowFanWithRelationship();
            followFan.setUid(myUid);
            UserInfo info = UserManager.getUserInfoMgr().getUserInfo();
            followFan.setPic(info.getHeadPic());
            followFan.setGender(info.getGender());
            followFan.setName(info.getUserName());
            followFan.setNickname(info.getNickName());
            followFan.setTargetUid(targetUid);
            followFan.setTargetGender(fragment.userInfo.getGender());
            followFan.setTargetName(fragment.userInfo.getUserName());
            followFan.setTargetNickname(fragment.userInfo.getNickName());
            followFan.setTargetPic(fragment.userInfo.getHeadPic());
            ob.onRelationshipChanged(myUid, targetUid, followOrCancel, followFan);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
