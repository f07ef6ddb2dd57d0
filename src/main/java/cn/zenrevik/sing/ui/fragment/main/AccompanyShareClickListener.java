/*
 * Handles a click by passing the fragment's accompaniment and its activity to the shared
 * play-or-download helper.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.view.View;

import cn.zenrevik.sing.util.SingUtils;

class AccompanyShareClickListener implements View.OnClickListener {
    final KSingAccompanyDetailFragment fragment;

    AccompanyShareClickListener(KSingAccompanyDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The accompaniment field is read when the click happens, so a value set after
        // construction is used.
        SingUtils.playOrDownloadAccompany(this.fragment.accompany, this.fragment.getActivity());
    }
}
