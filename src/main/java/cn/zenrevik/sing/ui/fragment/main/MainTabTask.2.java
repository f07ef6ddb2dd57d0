package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.observer.VersionedMessage;

/**
 * Deferred save of a flower count fixed when the task is created.
 */
class MainTabTask extends VersionedMessage {
    final KSingMainFragment mainFragment;
    final int value;

    MainTabTask(final KSingMainFragment mainFragment, int value) {
        this.mainFragment = mainFragment;
        this.value = value;
    }

    @Override
    public void call() {
        mainFragment.saveFlowerCount(value);
    }
}
