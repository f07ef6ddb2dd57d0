/*
 * No-op ListObserver covering list start, load and init, list insert, rename and delete, music
 * updates, insertOverflow, and Wi-Fi and offline download events. Its twelve empty methods match
 * the twelve the interface declares, so a subclass overrides only the list events it cares about.
 */
package cn.zenrevik.core.listener.music;

import cn.zenrevik.observer2.ListObserver;
import cn.zenrevik.base.bean.Music;

import java.util.List;

public class ListObserverAdapter implements ListObserver {
    @Override
    public void IListObserver_initComplete() {

    }

    @Override
    public void IListObserver_loadComplete() {

    }

    @Override
    public void IListObserver_insertList(String name) {

    }

    @Override
    public void IListObserver_changeName(String old, String newname) {

    }

    @Override
    public void IListObserver_deleteList(String name) {

    }

    @Override
    public void IListObserver_updateMusic(String listname, List updatelist, List removelist) {

    }

    @Override
    public void IListObserver_startLoad() {

    }

    @Override
    public void IListObserver_insertOverflow(String name) {

    }

    @Override
    public void IListObserver_OnWifiDownFlagChanged(String listName, boolean value) {

    }

    /**
     * The parameter names differ from the interface, which uses listName and music; Java matches
     * overrides by types only.
     */
    @Override
    public void IListObserver_OnWifiDownSuccess(String description, Music orgMusicidString) {

    }

    @Override
    public void IListObserver_OnWifiDownStateChanged(String listName, int objectState, Music music, int dirCount) {

    }

    @Override
    public void IListObserver_OnOfflineDownStateChanged(boolean open) {

    }
}
