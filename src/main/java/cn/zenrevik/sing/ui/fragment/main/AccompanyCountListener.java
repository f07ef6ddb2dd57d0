/*
 * Shows how many people have sung the accompaniment, writing the formatted count plus a fixed
 * suffix into the detail fragment's description view.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.sing.util.NumberFormatUtils;

class AccompanyCountListener implements CountListener {
    final KSingAccompanyDetailFragment fragment;
    final int initialCount;

    AccompanyCountListener(KSingAccompanyDetailFragment fragment, int count) {
        this.fragment = fragment;
        this.initialCount = count;
    }

    @Override
    public void onCountChanged(int count) {
        // Updates only a live fragment, and only when the starting count was zero or less and the
        // new one is positive; e.g. 0 then 12 writes, 5 then 12 does not.
        if (this.fragment.isFragmentAlive() && this.initialCount <= 0 && count > 0) {
            this.fragment.descView.setText(NumberFormatUtils.formatCount(count) + "\u4eba\u5531\u8fc7");
        }
    }
}
