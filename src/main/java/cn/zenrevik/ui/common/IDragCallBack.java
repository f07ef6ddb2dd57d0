/*
 * Reports whether a scrollable child is at its top.
 */
package cn.zenrevik.ui.common;

public interface IDragCallBack {
    boolean isFirstItem();
}
