package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

/**
 * Title-bar back handler for KSingSubjectDetailFragment. It leaves through FragmentControl like
 * the sibling pages.
 */
class SubjectDetailBackListener
    implements KwTitleBar.OnBackClickListener
{

    SubjectDetailBackListener(KSingSubjectDetailFragment ksingsubjectdetailfragment)
    {
        super();
        fragment = ksingsubjectdetailfragment;
    }

    @Override
    public void onBackStack()
    {
        FragmentControl.getInstance().closeFragment();
    }

    final KSingSubjectDetailFragment fragment;
}
