/*
 * Versioned message that, when run, pushes a section's collection count and user plays count to
 * the production fragment's user-info listener as one pair.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.sing.bean.base.KSingDefaultSection;

class CountUpdateTask extends VersionedMessage {
    final KSingUserProductionFragment fragment;
    final KSingDefaultSection section;

    CountUpdateTask(KSingUserProductionFragment fragment, KSingDefaultSection section) {
        this.fragment = fragment;
        this.section = section;
    }

    @Override
    public void call() {
        // The listener may be unset, in which case the counts are dropped.
        if (fragment.userInfoListener != null) {
            fragment.userInfoListener.onPairChanged(section.getCollectionCount(), section
              .getUserPlaysCount());
        }
    }
}
