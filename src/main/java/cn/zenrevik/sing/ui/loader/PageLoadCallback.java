/*
 * Bridges a KSingOnlineTask to the caller's PageLoader: parsing runs in the task through
 * loader.load on the first parameter, and each state report is wrapped in a StateUpdateTask and
 * posted to ObserverManager, which applies it.
 */
package cn.zenrevik.sing.ui.loader;

import cn.zenrevik.sing.ui.extra.KSingOnlineTask;

import android.view.View;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 加载更多的回调
 */

class PageLoadCallback implements KSingOnlineTask.OnStateViewListener {

    final LoadMoreFooter owner;
    final PageLoader loader;
    final View footerView;

    PageLoadCallback(LoadMoreFooter owner, PageLoader loader, View view) {
        this.owner = owner;
        this.loader = loader;
        this.footerView = view;
    }

    @Override
    public Object onBackgroundParser(String[] params) throws IOException, JSONException, XmlPullParserException {
        return loader.load(params[0]);
    }

    @Override
    public void onRefresh(final OnlineFragmentState state, boolean nextInterval, final Object data) {
        // Captures the state and data into the posted task, so the footer and loader are updated
        // when that task runs rather than here.
        ObserverManager.getInstance().post(new StateUpdateTask(this, state, data));
    }

}
