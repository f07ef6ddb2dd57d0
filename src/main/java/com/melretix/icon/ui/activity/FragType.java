package com.melretix.icon.ui.activity;

/**
 * Names of the desk box's pages on the back stack.
 */
public enum FragType {
    ACCELERATE, RECOM, DOWNCENTER
}
