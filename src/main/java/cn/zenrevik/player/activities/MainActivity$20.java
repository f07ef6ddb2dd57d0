package cn.zenrevik.player.activities;

import cn.zenrevik.core.messagemgr.MessageManager;

class MainActivity$20 extends MessageManager.Runner {
    final MainActivity activity;


    MainActivity$20(MainActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Toggles the menu on the object returned by the activity accessor.
     */
    @Override
    public void call() {
        MainActivity.access$300(activity).toggleMenu();
    }
}
