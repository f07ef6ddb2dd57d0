package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.observer.ObserverManager;

/**
 * UI half of a refresh: applies the list already swapped in by AccompanyRefreshTask.
 */
class AccompanyRefreshRunner extends ObserverManager.Runner {
    final AccompanyRefreshTask task;

    AccompanyRefreshRunner(AccompanyRefreshTask task) {
        this.task = task;
    }

    @Override
    public void call() {
        // The fragment may have been destroyed while the query ran; its views are touched only if
        // it is still alive.
        if (task.fragment.isFragmentAlive()) {
            task.fragment.updateEmptyView(task.fragment.adapter.getAccompanies());
            task.fragment.adapter.notifyDataSetChanged();
        }
    }
}
