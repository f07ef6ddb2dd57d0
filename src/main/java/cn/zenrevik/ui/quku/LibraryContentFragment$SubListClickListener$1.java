package cn.zenrevik.ui.quku;

import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.ui.fragment.UnicomEntryHelper;

class LibraryContentFragment$SubListClickListener$1
    implements BaseQukuFragment$OnNetWorkAvailableListener
{

    @Override
    public void onNetWorkAvailable(boolean flag)
    {
        // Called once the network check passes. The flag is ignored, and the entry dialog always
        // comes before the radio plays.
        UnicomEntryHelper.showEntryDialog(new LibraryContentFragment$SubListClickListener$1$1(this));
    }

    final LibraryContentFragment$SubListClickListener listener;
    final RadioInfo radio;

    LibraryContentFragment$SubListClickListener$1(LibraryContentFragment$SubListClickListener clickListener, RadioInfo radioinfo)
    {
        listener = clickListener;
        radio = radioinfo;
    }
}
