/*
 * Callback with one no-argument method that an implementer uses to refresh its content on request.
 */
package cn.zenrevik.sing.ui.fragment.user;

public interface DataRefreshCallback {

    void refresh();

}
