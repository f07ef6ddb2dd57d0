/*
 * States an online fetch reports through OnlineViewListener.onViewRefresh.
 */
package cn.zenrevik.ui.online.extra;

public enum OnlineFragmentState {

    SUCCESS,
    FAILURE,
    LOADING,
    NET_UNAVAILABLE,
    ONLY_WIFI,
    ERROR,
    EMPTY,
    SHADE;
}
