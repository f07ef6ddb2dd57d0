/*
 * Requests for lists, search, fans, gifts and pay config, plus a stored watch list; results are
 * not returned by these methods.
 */
package cn.zenrevik.show.mod.onlinelist;

import cn.zenrevik.app.core.Lifecycle;

public interface IOnlineListMgr extends Lifecycle {
    void getWatchSingers();

    void getPayList();

    void getPressentList(String rid);

    void getMyFansList();

    void getUserZhouXInfo(String rid);

    void getMgnList();

    void searchById(String rid);

    void getFcsList();

    void addWatchSinger(String rid);
}
