package cn.zenrevik.sing.ui.fragment.user;

import android.view.LayoutInflater;

import cn.zenrevik.core.listener.music.KSingRelationshipObserverAdapter;

class GalleryRefreshObserver extends KSingRelationshipObserverAdapter {
    final KSingPersonalDataFragment fragment;

    GalleryRefreshObserver(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKSingUserInfoChanged(String key) {
        // Thumbnails reload only for the "ksing_gallery" key, and only while the page is alive
        // with a layout and an activity to inflate from.
        if (fragment.isFragmentAlive()
                && fragment.thumbnailLayout != null
                && "ksing_gallery".equals(key) && fragment.getActivity() != null) {
            LayoutInflater inflate = LayoutInflater.from(fragment.getActivity());
            KSingPersonalDataFragment.loadThumbnails(fragment, fragment.thumbnailLayout, inflate);
        }
    }
}
