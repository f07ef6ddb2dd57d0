package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.observer.ObserverManager;

/**
 * Persists the flower count captured at construction when ObserverManager runs it.
 */
class MainTabTask extends ObserverManager.Runner {
    final int flowerCnt;
    final KSingMainFragment mainFragment;

    MainTabTask(KSingMainFragment fragment, int i) {
        mainFragment = fragment;
        flowerCnt = i;
    }

    @Override
    public void call() {
        mainFragment.saveFlowerCount(flowerCnt);
    }
}
