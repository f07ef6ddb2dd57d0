package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

/**
 * Title-bar back handler for KSingSubjectFragment. It leaves through FragmentControl like the
 * sibling pages.
 */
class SubjectBackListener
    implements KwTitleBar.OnBackClickListener
{

    SubjectBackListener(KSingSubjectFragment ksingsubjectfragment)
    {
        super();
        fragment = ksingsubjectfragment;
    }

    @Override
    public void onBackStack()
    {
        FragmentControl.getInstance().closeFragment();
    }

    final KSingSubjectFragment fragment;
}
