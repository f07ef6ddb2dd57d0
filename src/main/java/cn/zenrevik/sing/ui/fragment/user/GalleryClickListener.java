/*
 * Handles taps on the gallery title bar. Every tap first notifies user-info observers. The left
 * button then closes the current fragment, and the right button closes it and then calls
 * submitChanges on the gallery fragment.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.fragment.FragmentControl;

class GalleryClickListener implements View.OnClickListener {

    final KSingGalleryFragment fragment;

    GalleryClickListener(KSingGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The notification runs for any clicked view, including ids other than the two title
        // buttons.
        fragment.notifyUserInfoChanged("ksing_gallery");
        switch (v.getId()) {
            case R.id.left_text:
                FragmentControl.getInstance().closeFragment();
                break;
            case R.id.right_text:
                FragmentControl.getInstance().closeFragment();
                fragment.submitChanges();
                break;
            default:
                break;
        }
    }
}
