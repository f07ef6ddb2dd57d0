/*
 * Do-nothing base for GameHallObserver listeners. Each callback has an empty body, from
 * classification, list, type, detail, search, personal and hot-text results through activity and
 * gift pages. A subclass therefore overrides only the completed or error events of the requests it
 * issues. Completion callbacks carry a GameRootInfo or a more specific bean. Error callbacks carry
 * an int error code, and onListError also carries the game type.
 */
package cn.zenrevik.core.listener.music;

import cn.zenrevik.observer2.GameHallObserver;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.mod.gamehall.bean.GameActIndexData;
import cn.zenrevik.mod.gamehall.bean.GameActInfo;
import cn.zenrevik.mod.gamehall.bean.GameDetail;
import cn.zenrevik.mod.gamehall.bean.GameGiftIndexData;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.gamehall.bean.GameRootInfo;

import java.util.List;

public class GameHallObserverAdapter implements GameHallObserver {

    @Override
    public void onClassifyCompleted(GameRootInfo gameRootInfo) {
    }

    @Override
    public void onClassifyError(int errorCode) {
    }

    @Override
    public void onListCompleted(int gameType, int dataType, GameRootInfo gameRootInfo) {
    }

    public void onListChanged(int gameType, GameInfo gameInfo) {
    }

    @Override
    public void onListError(int gameType, int errorCode) {
    }

    @Override
    public void onBecomeGameUser() {
    }

    /**
     * The argument is a raw List, so a subclass must cast its elements itself.
     */
    @Override
    public void onRecommendInfoCompleted(List list) {

    }

    @Override
    public void onTypeCompleted(int gameType, GameRootInfo gameRootInfo) {
    }

    @Override
    public void onTypeError(int errorCode) {
    }

    @Override
    public void onDetailCompleted(GameDetail detail) {
    }

    @Override
    public void onDetailError(int errorCode) {
    }

    @Override
    public void onGameListCompleted(GameRootInfo gameRootInfo) {
    }

    @Override
    public void onGameListError(int errorCode) {
    }

    @Override
    public void onRecomCompleted(BaseQukuItem baseQukuItem) {
    }

    @Override
    public void onSearchCompleterd(GameRootInfo gameRootInfo) {
    }

    @Override
    public void onSearchListError(int errorCode) {
    }

    @Override
    public void onPersonalCompleted(int gameType, GameRootInfo gameRootInfo) {
    }

    @Override
    public void onPersonalError(int errorCode) {
    }

    @Override
    public void onHotTextCompleted(GameRootInfo gameRootInfo) {
    }

    @Override
    public void onHotListError(int errorCode) {
    }

    @Override
    public void onActIndexFinish(int index, GameActIndexData data) {
    }

    @Override
    public void onActDetailFinish(int gameid, GameActInfo gameActInfo) {
    }

    @Override
    public void onGiftIndexFinish(int index, GameGiftIndexData data) {
    }

    @Override
    public void onMyGiftFinish(int index, GameGiftIndexData data) {

    }
}
