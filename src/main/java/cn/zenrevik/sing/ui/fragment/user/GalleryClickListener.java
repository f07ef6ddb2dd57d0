package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.fragment.FragmentControl;

class GalleryClickListener implements View.OnClickListener {

    final KSingGalleryFragment fragment;

    GalleryClickListener(KSingGalleryFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        // Observers are notified on every click, including cancel, before the page is closed.
        fragment.notifyUserInfoChanged("ksing_gallery");
        switch (v.getId()) {
        case R.id.left_text:
            FragmentControl.getInstance().closeFragment();
            break;
        case R.id.right_text:
            FragmentControl.getInstance().closeFragment();
            // The page is closed before changes are submitted.
            fragment.submitChanges();
            break;
        }
    }
};
