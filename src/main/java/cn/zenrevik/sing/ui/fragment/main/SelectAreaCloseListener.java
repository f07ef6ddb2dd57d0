/*
 * Click handler on the area selection screen that closes the current fragment through the
 * FragmentControl singleton.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.view.View;

import cn.zenrevik.ui.fragment.FragmentControl;

class SelectAreaCloseListener implements View.OnClickListener {
    final KSingSelectAreaFragment fragment;

    SelectAreaCloseListener(KSingSelectAreaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        FragmentControl.getInstance().closeFragment();
    }
}
