/*
 * Keeps the singer details on the now-playing fragment current by observing relationship and
 * user-info events. A follow change aimed at the current production's singer rewrites the
 * production's follow flag and refreshes the product info. A profile change of the logged-in user
 * who owns that production copies the new nickname into the production and the name label. Product
 * count changes are ignored.
 */
package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.listener.music.KSingRelationshipObserverAdapter;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.sing.bean.KSingFollowFanWithRelationship;
import cn.zenrevik.sing.bean.KSingPlayProduction;

/**
 * 作品人物信息监听器
 * 
 */
class NowPlayUserInfoListener extends KSingRelationshipObserverAdapter {
    final KSingNowPlayFragment fragment;

    NowPlayUserInfoListener(KSingNowPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProductCountChanged(int index) {
    }

    /** A follow or unfollow of the work's singer (from the singer's page) shows on the follow button. */
    @Override
    public void onRelationshipChanged(long uinFrom, long uinTo, boolean isFollow, KSingFollowFanWithRelationship relation) {
        KSingPlayProduction production = fragment.getCurrentProduction();
        if (production != null && production.curPro != null && production.curPro.getUid() == uinTo) {
            // Stored as 1 for follow and 0 for unfollow, after which the fragment redraws from the
            // production.
            production.isPayAtt = isFollow ? 1 : 0;
            fragment.updateProductInfo();
        }
    }

    @Override
    public void onKSingUserInfoChanged(String reqid) {
        // Logged-out users and non-positive user ids are skipped before the ownership check.
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.NOT_LOGIN) {
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            KSingPlayProduction production = fragment.getCurrentProduction();
            if (userInfo != null 
                    && userInfo.getUserId() > 0 
                    && production != null 
                    && production.curPro != null) {
                if (userInfo.getUserId() == production.curPro.getUid()) {
                    production.user.nickName = userInfo.getNickName();
                    
                    // The production's nickname is updated even when the label view is null.
                    if(fragment.userName != null){
                        fragment.userName.setText(production.user.nickName);
                    }
                }
            }
        }
    }

}
