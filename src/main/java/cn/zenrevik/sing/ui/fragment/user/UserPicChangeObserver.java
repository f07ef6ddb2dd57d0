package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.image.SimpleImageLoader;
import cn.zenrevik.core.observers.ext.UserPicMgrObserver;

/**
 * Shows the new avatar URL in the header as soon as it changes. Skipped before the header view
 * exists or after the fragment detaches.
 */
class UserPicChangeObserver extends UserPicMgrObserver {
    final KSingUserFragment fragment;

    UserPicChangeObserver(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void IUserPicMgrObserver_Changed(String picUrl) {
        super.IUserPicMgrObserver_Changed(picUrl);
        if (fragment.headerView == null) {
            return;
        }
        if(!fragment.isFragmentAlive())
            return;
        SimpleImageLoader.getInstance(fragment.getActivity())
                .displayImage(picUrl, fragment.headerView);
    }
}
