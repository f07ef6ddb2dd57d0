/*
 * Stores the host activity as the IFragmentEventListener mCallback on attach; a host that does not
 * implement it throws ClassCastException.
 */
package com.melretix.icon.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.melretix.icon.ui.IFragmentEventListener;

public class BaseFragment extends Fragment {
    IFragmentEventListener mCallback;

    @Override
    public void onAttach(Activity activity) {
        mCallback = (IFragmentEventListener) activity;
        super.onAttach(activity);
    }
}
