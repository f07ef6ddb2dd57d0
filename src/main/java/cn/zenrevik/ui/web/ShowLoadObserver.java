package cn.zenrevik.ui.web;

/**
 * What a page's script may ask of the screen that shows it: show or hide the loading view, and
 * whether the page reloads when the screen comes back.
 */
public interface ShowLoadObserver {

    void setResume_Reload(boolean reload);

    void showLoad();

    void cancelLoad();
}
