/*
 * Routes taps on the photo dialog's buttons by their integer tag: 17 closes the dialog and starts
 * the camera, 18 closes it and opens the album picker, and any other value does nothing.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

class PersonalDataActionClickListener implements View.OnClickListener {

    final KSingPersonalDataFragment fragment;

    PersonalDataActionClickListener(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int action = (Integer) v.getTag();
        switch (action) {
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
