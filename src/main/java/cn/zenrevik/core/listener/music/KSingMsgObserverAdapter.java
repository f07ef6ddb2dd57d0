/*
 * No-op KSingMsgObserver covering the message main page, detail lists, deletion, clearing and
 * new-message counts. Each request outcome has a success callback with its result and an error
 * callback taking a KSingMsgError. onReadNewMsgNumChanged reports count changes. Every body is
 * empty, so a subclass overrides only what it uses.
 */
package cn.zenrevik.core.listener.music;

import cn.zenrevik.observer2.KSingMsgObserver;
import cn.zenrevik.sing.bean.msg.KSingMsgDetailList;
import cn.zenrevik.sing.bean.msg.KSingMsgError;
import cn.zenrevik.sing.bean.msg.KSingMsgMainPage;
import cn.zenrevik.sing.bean.msg.KSingNewMsgNum;

public class KSingMsgObserverAdapter implements KSingMsgObserver {

    @Override
    public void onMainPageSuccessed(KSingMsgMainPage ksingMsgMainPage) {

    }

    @Override
    public void onMainPageError(KSingMsgError error) {

    }

    @Override
    public void onMsgDetailListSuccessed(KSingMsgDetailList ksingMsgDetailList) {

    }

    @Override
    public void onMsgDetailListError(KSingMsgError error) {

    }

    /**
     * Receives the deleted count and a type value, both ignored here.
     */
    @Override
    public void onDeleteMsgSuccessed(int delcount, int type) {

    }

    @Override
    public void onDeleteMsgError(KSingMsgError error) {

    }

    @Override
    public void onClearMsgSuccessed(int delcount) {

    }

    @Override
    public void onClearMsgError(KSingMsgError error) {

    }

    @Override
    public void onNewMsgNumSuccessed(KSingNewMsgNum ksingMsgNumList) {

    }

    @Override
    public void onNewMsgNumError(KSingMsgError error) {

    }

    @Override
    public void onReadNewMsgNumChanged(int num) {

    }

}
