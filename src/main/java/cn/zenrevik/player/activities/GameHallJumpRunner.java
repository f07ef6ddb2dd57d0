/*
 * Deferred task that opens the game hall from the activity for the given GameInfo, passing "12" as
 * the second argument to JumpToGameHall.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.ui.utils.JumperUtils;

class GameHallJumpRunner extends VersionedMessage
{

    @Override
    public void call()
    {
        JumperUtils.JumpToGameHall(activity, "12", gameInfo);
    }

    final GameInfo gameInfo;
    final MainActivity activity;

    GameHallJumpRunner(MainActivity mainactivity, GameInfo gameinfo)
    {
        super();
        activity = mainactivity;
        gameInfo = gameinfo;
    }
}
