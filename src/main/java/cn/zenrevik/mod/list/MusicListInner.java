package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicListMem;

/**
 * A list as the list module keeps it: the songs in memory plus the row id of the list in v3_list
 * (-1 until stored) and its Wi-Fi download flag.
 */
public class MusicListInner extends MusicListMem {

    private static final long serialVersionUID = 1L;

    long dbId = -1;

    public MusicListInner(ListType type) {
        super(type);
    }

    int getWifiDownFlag() {
        return wifiDownFlag;
    }

    void setWifiDownFlag(int flag) {
        wifiDownFlag = flag;
    }

    void setWifiDownOpened(boolean open) {
        wifiDownFlag = open ? WIFIDOWNFLAG_OPEN : WIFIDOWNFLAG_CLOSE;
    }
}
