/*
 * Callbacks that show a dialog for a game, with a variant for the network dialog that also takes a
 * Context.
 */
package cn.zenrevik.ui.gamehall.h5sdk.view;

import android.content.Context;

import cn.zenrevik.mod.gamehall.bean.GameInfo;

public interface GamehallActivityDialogState {

    /**
     * 弹窗展示
     */
    public void dialogShow(GameInfo gameInfo);

    /**
     * 网络弹窗展示
     */
    public void networkDialogShow(Context act, GameInfo gameInfo);
}
