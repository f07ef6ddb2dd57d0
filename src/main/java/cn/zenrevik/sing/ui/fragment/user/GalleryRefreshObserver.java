/*
 * Reloads the gallery thumbnails when a user-info change is broadcast with the key ksing_gallery,
 * and ignores every other key.
 */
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
        // thumbnailLayout is set only in createContentView, and LayoutInflater.from needs a live
        // activity, so both are checked before reloading.
        if (fragment.isFragmentAlive() && fragment.thumbnailLayout != null) {
            if ("ksing_gallery".equals(key)) {
                if (fragment.getActivity() != null) {
                    fragment.loadThumbnails(fragment.thumbnailLayout, LayoutInflater.from(
                            fragment.getActivity()));
                }
            }
        }
    }
}
