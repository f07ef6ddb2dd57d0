/*
 * Redraws the avatar with the URL announced on OBSERVER_USERPIC. The base handler runs first, then
 * the header view must be bound and the fragment alive before the image is loaded.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.core.listener.music.UserPicMgrObserverAdapter;

class UserPicChangeObserver extends UserPicMgrObserverAdapter {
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
        ImageLoader.getInstance(fragment.getActivity())
                .displayImage(picUrl, fragment.headerView);
    }
}
