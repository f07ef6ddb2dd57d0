package cn.zenrevik.player.activities;

import cn.zenrevik.base.uilib.FirstDrawCallback;
import cn.zenrevik.observer.ObserverManager;

class WelcomeFirstDrawListener implements FirstDrawCallback {
    final EntryActivity entryActivity;

    WelcomeFirstDrawListener(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    @Override
    public void onFirstDraw() {
        // initApp runs once the screen has been resumed (the first draw follows onResume). It is
        // handed to the message queue rather than run inside the draw callback.
        if (EntryActivity.isEntryResumed()) {
            ObserverManager.getInstance().asyncRun(new ObserverManager.Runner() {
                @Override
                public void call() {
                    WelcomeFirstDrawListener.this.entryActivity.initApp();
                }
            });
        }
    }
}
