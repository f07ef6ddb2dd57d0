/*
 * Runs a fragment's loadContent on the calling thread and posts two UI runners around it, one to
 * show the loading view before loading starts and one to show the result afterwards. The outcome
 * maps to SUCCESS, EMPTY or FAILURE.
 */
package cn.zenrevik.sing.ui.fragment.base;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

class ContentLoadRunner extends ObserverManager.Runner {

    final KSingLocalFragment fragment;

    ContentLoadRunner(KSingLocalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call() { // 主线程进行UI，子线程执行数据加载
        ObserverManager.getInstance().asyncRun(new ShowLoadingRunner(this));
        
        Object result = null;
        OnlineFragmentState resultState = OnlineFragmentState.SUCCESS;
        try {
            result = fragment.loadContent();
        } catch (KSingBaseFragment.EmptyStateViewException e) {
            resultState = OnlineFragmentState.EMPTY;
        } catch (Exception e) {
            e.printStackTrace();
            resultState = OnlineFragmentState.FAILURE;
        }
        ObserverManager.getInstance().asyncRun(new ShowResultRunner(this, resultState, result));
    }
}
