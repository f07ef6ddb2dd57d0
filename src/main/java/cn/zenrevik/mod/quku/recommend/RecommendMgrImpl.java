package cn.zenrevik.mod.quku.recommend;

import cn.zenrevik.app.core.UserManager;

/**
 * Click statistics of recommended ads go the same way as the ad module's.
 */
public class RecommendMgrImpl implements IRecommendMgr {

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public void sendReCommClickStatic(String adId) {
        UserManager.getAdMgr().sendReCommClickStatic(adId);
    }
}
