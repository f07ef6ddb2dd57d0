package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * Persists the flower count captured at construction when MessageManager runs it.
 */
class MainTabTask extends MessageManager.Runner {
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
