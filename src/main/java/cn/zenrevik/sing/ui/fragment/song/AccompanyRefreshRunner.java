package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.observer.ObserverManager;

/**
 * UI half of a refresh: swaps in and applies the list AccompanyRefreshTask read.
 */
class AccompanyRefreshRunner extends ObserverManager.Runner {
    final AccompanyRefreshTask task;

    AccompanyRefreshRunner(AccompanyRefreshTask task) {
        this.task = task;
    }

    @Override
    public void call() {
        task.fragment.adapter.setAccompanies(task.listNewest);
        // The fragment may have been destroyed while the query ran; its views are touched only if
        // it is still alive.
        if (task.fragment.isFragmentAlive()) {
            task.fragment.updateEmptyView(task.fragment.adapter.getAccompanies());
            task.fragment.adapter.notifyDataSetChanged();
        }
    }
}
