package com.melretix.icon.ui.activity;

/**
 * The box's leave dialog: exit asks before leaving while downloads run; dialogShow shows it.
 */
public interface DeskIconDialogTip {
    public void exit();

    public void dialogShow();
}
