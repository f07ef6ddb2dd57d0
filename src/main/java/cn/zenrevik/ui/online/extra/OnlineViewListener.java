package cn.zenrevik.ui.online.extra;

/**
 * Receives the state of an OnlineTask.OnlineThread request on the main thread. content is the
 * unframed reply text for SUCCESS and "" for every other state.
 */
public interface OnlineViewListener {

    void onViewRefresh(OnlineFragmentState state, String content);

}
