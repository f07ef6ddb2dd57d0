package cn.zenrevik.player.activities;

import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.core.messagemgr.MessageManager;

class WelcomeFirstDrawListener implements KwImageView.FirstDrawListener {
    final EntryActivity entryActivity;

    WelcomeFirstDrawListener(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    @Override
    public void onFirstDraw() {
        // initApp runs only before the first resume. It is handed to the message queue rather than
        // run inside the draw callback.
        if (!EntryActivity.isResumed()) {
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    WelcomeFirstDrawListener.this.entryActivity.initApp();
                }
            });
        }
    }
}
