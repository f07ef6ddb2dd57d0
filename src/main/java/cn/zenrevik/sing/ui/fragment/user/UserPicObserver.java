/*
 * Shows a newly reported user picture URL in the fragment's header image, as long as the header
 * view exists and the fragment is alive; the adapter's own handling runs first.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.core.listener.music.UserPicMgrObserverAdapter;

class UserPicObserver extends UserPicMgrObserverAdapter {
    final KSingUserFragment fragment;

    UserPicObserver(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void IUserPicMgrObserver_Changed(String url) {
        super.IUserPicMgrObserver_Changed(url);

        if (fragment.headerView != null && fragment.isFragmentAlive()) {
            ImageLoader.with(fragment.getActivity()).displayImage(url, fragment.headerView);
        }
    }
}
