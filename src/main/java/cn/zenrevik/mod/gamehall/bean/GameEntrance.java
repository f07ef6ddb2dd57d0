package cn.zenrevik.mod.gamehall.bean;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The game entry the library shows to game players: whether the user is one, the date it
 * changes, and its entries (single games or game lists).
 */
public class GameEntrance {
    public boolean isGameUser;
    public String time;
    public List list = new ArrayList();

    /** One entry: a game ("game", with its package) or a list of games ("list", with ids). */
    public static class GameEntranceInfo extends BaseQukuItem {
        public String ids;
        public String gName;
        public String pack;
        public String type;
    }
}
