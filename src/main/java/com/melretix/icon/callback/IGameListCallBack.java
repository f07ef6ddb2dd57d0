package com.melretix.icon.callback;

import com.melretix.icon.bean.LocalAppInfo;

import java.util.List;

/**
 * Results of the accelerate page's game list work.
 */
public interface IGameListCallBack {
    /** The games that can be accelerated, in display order. */
    public void onGameListcomplet(List<LocalAppInfo> apps);

    /** The version check's answer: whether to fetch the list again, its time and address. */
    public void IsUpdateGameList(boolean isUpdate, long updateTime, String url);
}
