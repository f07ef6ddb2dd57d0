package cn.zenrevik.sing.ui.fragment.message;

import cn.zenrevik.ui.quku.BaseQukuFragment;

/**
 * Holds the three sendReply arguments so the send can run later, when onClickConnect fires.
 */
class MessageDetailConnectListener implements BaseQukuFragment.OnClickConnectListener {

    final MessageDetailListFragment fragment;
    final String sessionId;
    final int uid;
    final String content;
    MessageDetailConnectListener(MessageDetailListFragment fragment, String sessionId, int uid, String content) {
        this.fragment = fragment;
        this.sessionId = sessionId;
        this.uid = uid;
        this.content = content;
    }

    @Override
    public void onClickConnect() {
        fragment.sendReply(sessionId, uid, content);
    }

}
