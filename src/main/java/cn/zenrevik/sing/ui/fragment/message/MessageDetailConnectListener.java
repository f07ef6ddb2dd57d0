package cn.zenrevik.sing.ui.fragment.message;

import cn.zenrevik.ui.quku.BaseQukuFragment;

/**
 * Holds the three sendComment2 arguments so the send can run later, when onClickConnect fires.
 */
class MessageDetailConnectListener implements BaseQukuFragment.OnClickConnectListener {

    final MessageDetailListFragment fragment;
    final String firstValue;
    final int intValue;
    final String secondValue;
    MessageDetailConnectListener(MessageDetailListFragment fragment, String first, int intValue, String second) {
        this.fragment = fragment;
        this.firstValue = first;
        this.intValue = intValue;
        this.secondValue = second;
    }

    @Override
    public void onClickConnect() {
        fragment.sendComment2(firstValue, intValue, secondValue);
    }

}
