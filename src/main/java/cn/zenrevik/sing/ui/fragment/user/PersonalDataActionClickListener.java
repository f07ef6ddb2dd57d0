package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

/**
 * Handles the photo dialog buttons: 17 dismisses and opens the camera, 18 dismisses and opens the
 * gallery.
 */
class PersonalDataActionClickListener implements View.OnClickListener {

    final KSingPersonalDataFragment fragment;

    PersonalDataActionClickListener(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer. Other values do nothing and leave the dialog open.
        int flag = (Integer) v.getTag();
        switch (flag) {
            case 17:
                fragment.photoDialog.dismiss();
                fragment.takePhoto();
                break;
            case 18:
                fragment.photoDialog.dismiss();
                fragment.pickFromGallery();
                break;
        }
    }
}
