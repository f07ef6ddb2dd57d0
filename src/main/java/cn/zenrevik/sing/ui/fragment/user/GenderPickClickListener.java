/*
 * Handles a tap on one of the gender buttons: the button tag, 1 or 2 as set in showGenderDialog,
 * becomes fragment.gender before the confirmation dialog opens.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

class GenderPickClickListener implements View.OnClickListener {
    final KSingPersonalDataFragment fragment;

    GenderPickClickListener(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Integer gender = (Integer) view.getTag();
        fragment.gender = gender;
        fragment.genderDialog.dismiss();
        fragment.confirmGender();
    }
}
