/*
 * MarkerObserver implementation with one empty onResult hook that takes two strings.
 */
package cn.zenrevik.core.listener.music;

import cn.zenrevik.observer2.MarkerObserver;

public class TwoStringObserverAdapter implements MarkerObserver {

    public void onResult(String userid, String content) {

    }
}
