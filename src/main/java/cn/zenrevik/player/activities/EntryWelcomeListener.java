/*
 * Welcome action callback that posts an EntryRetryTask to rerun app initialization, but only while
 * EntryActivity.mainStarted is false; once the main screen has started, the action does nothing.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.uilib.OnActionListener;
import cn.zenrevik.observer.ObserverManager;

class EntryWelcomeListener implements OnActionListener {
    final EntryActivity activity;

    EntryWelcomeListener(EntryActivity entryActivity) {
        this.activity = entryActivity;
    }

    @Override // cn.zenrevik.base.uilib.OnActionListener
    public void onAction() {
        if (!EntryActivity.mainStarted) {
            ObserverManager.getInstance().post(new EntryRetryTask(this));
        }
    }
}
