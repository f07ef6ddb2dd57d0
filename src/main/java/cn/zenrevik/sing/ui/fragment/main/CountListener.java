/*
 * Callback that receives an updated count as an int; AccompanyCountListener implements it.
 */
package cn.zenrevik.sing.ui.fragment.main;

public interface CountListener {
    void onCountChanged(int count);
}
