package cn.zenrevik.mod.quku.recommend;

import cn.zenrevik.app.core.Lifecycle;

/**
 * Recommendation entries of the library: reports clicks on recommended ads.
 */
public interface IRecommendMgr extends Lifecycle {

    void sendReCommClickStatic(String adId);
}
