/*
 * Shows the new avatar in the header image when the user picture changes, after the adapter's own
 * handling has run.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.core.listener.music.UserPicMgrObserverAdapter;

class UserPicChangedObserver extends UserPicMgrObserverAdapter {
    final KSingPersonalDataFragment fragment;

    UserPicChangedObserver(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void IUserPicMgrObserver_Changed(String userUrl) {
        super.IUserPicMgrObserver_Changed(userUrl);
        // headerImage is set only in createContentView, so a change that arrives before the view
        // exists, or after the fragment dies, is skipped.
        if (fragment.headerImage != null && fragment.isFragmentAlive()) {
            ImageLoader.with(fragment.getActivity()).displayImage(userUrl, fragment.headerImage);
        }
    }
}
