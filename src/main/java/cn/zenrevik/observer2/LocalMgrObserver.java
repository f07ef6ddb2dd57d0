/*
 * Callback contract reporting a start, per-song progress with three counts, and a finish that
 * carries the counts plus song names and musics.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;

import java.util.Collection;
import java.util.List;

public interface LocalMgrObserver extends Observer{
        public void ILocalMgrObserver_OnStart();
        public void ILocalMgrObserver_OnProgress(int process, int finish, int success, String songname);
        public void ILocalMgrObserver_OnFinished(int process, int finish, int success, Collection songnames, List musics);
}
