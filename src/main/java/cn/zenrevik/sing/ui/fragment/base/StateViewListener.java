/*
 * Receives a task's parse and state callbacks for one KSingOnlineFragment. It decides whether a
 * result replaces the displayed view or goes to the subclass's user callback.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.sing.ui.extra.KSingOnlineTask;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

/**
 * Connects task callbacks to the fragment. Parsing is delegated to the fragment's
 * onBackgroundParser, and state changes are posted through ObserverManager.
 */
class StateViewListener implements KSingOnlineTask.OnStateViewListener {
    final KSingOnlineFragment fragment;

    StateViewListener(KSingOnlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object onBackgroundParser(String[] content) throws Exception {
        // Runs in the task's context, and any parser exception reaches the task unchanged.
        return this.fragment.onBackgroundParser(content);
    }

    @Override
    public void onRefresh(final OnlineFragmentState state, final boolean notify, final Object data) {
        // The decision is posted to ObserverManager, so contentShown and callback are read there,
        // not on the task's thread.
        ObserverManager.getInstance().asyncRun(new ObserverManager.Runner() {
            @Override
            public void call() {
                // A notifying refresh after content is shown goes to callback and is dropped when
                // no callback is set. Every other result, including the first one, goes to
                // showStateView, which posts a ShowStateRunner in turn.
                if (notify && StateViewListener.this.fragment.contentShown) {
                    if (StateViewListener.this.fragment.callback != null) {
                        final FrameLayout contentContainer = StateViewListener.this.fragment.getContentContainer();
                        final LayoutInflater layoutInflater = StateViewListener.this.fragment.getLayoutInflater();
                        ObserverManager.getInstance().asyncRun(new ObserverManager.Runner() {
                            @Override
                            public void call() {
                                // Checked again because the fragment may have been destroyed
                                // between the two posts.
                                if (layoutInflater != null && contentContainer != null && state != null
                                        && StateViewListener.this.fragment.isFragmentAlive()) {
                                    StateViewListener.this.fragment.callback.onRefresh(state, notify, data);
                                }
                            }
                        });
                    }
                } else {
                    StateViewListener.this.fragment.showStateView(state, data);
                }
            }
        });
    }
}
