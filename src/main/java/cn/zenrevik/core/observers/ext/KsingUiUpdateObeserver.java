package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.listener.music.TwoStringObserverAdapter;

/**
 * Text updates for sing screens, sent to OBSERVER_KSING_UPDATE_UI: the text and the tag of the
 * screen it is meant for. The callback is empty; subclasses override it.
 */
public class KsingUiUpdateObeserver extends TwoStringObserverAdapter {

    public void KSING_UI_UPDATE_NOTIFY(String text, String tag) {
    }
}
