package com.melretix.icon.ui;

/**
 * What the desk box's pages ask of their host activity.
 */
public interface IFragmentEventListener {
    /** The page shown: 0 accelerate, 1 recommend, 2 download center. */
    public int getCurrentFragment();

    /** Shows the recommend page. */
    public void jumpToRecom();
}
