package cn.zenrevik.mod.radio;

import cn.zenrevik.app.core.Lifecycle;

/**
 * Plays an online radio channel: its songs are fetched and played as the radio list.
 */
public interface IRadioMgr extends Lifecycle {

    void playRadio(int radioId, String name, String psrc);
}
