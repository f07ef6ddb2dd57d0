package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.image.SimpleImageLoader;
import cn.zenrevik.core.observers.ext.UserPicMgrObserver;

/**
 * Shows a changed user picture in the header image.
 */
class UserPicChangedObserver extends UserPicMgrObserver {

    final KSingPersonalDataFragment fragment;

    UserPicChangedObserver(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void IUserPicMgrObserver_Changed(String path) {
        super.IUserPicMgrObserver_Changed(path);
        // Skipped before the header view exists or while the fragment is inactive.
        if (fragment.headerImage != null) {
            if (fragment.isActive()) {
                SimpleImageLoader.getInstance(fragment.getActivity()).displayImage(path, fragment
                        .headerImage);
            }
        }
    }
}
