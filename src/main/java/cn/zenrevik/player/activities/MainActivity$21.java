/*
 * Deferred task that opens the game hall for the game captured at construction, using the activity
 * as context and the fixed string "12" as the second argument.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.ui.utils.JumperUtils;

class MainActivity$21 extends ObserverManager.Runner {
    final MainActivity activity;
    final GameInfo game;

    MainActivity$21(MainActivity activity, GameInfo gameInfo) {
        super();
        this.activity = activity;
        this.game = gameInfo;
    }

    @Override
    public void call() {
        JumperUtils.JumpToGameHall(activity, "12", this.game);
    }
}
