/*
 * Callback contract, extending Observer, for list events: start, load and init, insert, rename and
 * delete, music updates with separate update and remove lists, insertOverflow, and Wi-Fi and
 * offline download changes.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.base.bean.Music;

import java.util.List;

public interface ListObserver extends Observer{
        public void IListObserver_initComplete();
        public void IListObserver_loadComplete();
        public void IListObserver_insertList(String name);
        public void IListObserver_changeName(String old, String newname);
        public void IListObserver_deleteList(String name);

        /**
         * Both lists are raw List types, so implementers cast the elements themselves.
         */
        public void IListObserver_updateMusic(String listname, List updatelist, List removelist);

        public void IListObserver_startLoad();
        public void IListObserver_insertOverflow(String name);

        public void IListObserver_OnWifiDownFlagChanged(String listName, boolean value);

        public void IListObserver_OnWifiDownSuccess(String listName, Music music);

        public void IListObserver_OnWifiDownStateChanged(String listName, int objectState, Music music, int dirCount);

        public void IListObserver_OnOfflineDownStateChanged(boolean value);
}
