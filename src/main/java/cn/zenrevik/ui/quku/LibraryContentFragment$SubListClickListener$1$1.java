package cn.zenrevik.ui.quku;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.ui.fragment.UnicomEntryHelper$onClickOpenUnicomFlowListener;

/**
 * Runs on the entry dialog's connect action. It plays the captured radio with a psrc of page psrc,
 * "->" and radio name: psrc "A" and radio "B" give "A->B".
 */
class LibraryContentFragment$SubListClickListener$1$1
    implements UnicomEntryHelper$onClickOpenUnicomFlowListener
{

    @Override
    public void onClickConnnet()
    {
        UserManager.getPlayControl().playRadio(networkListener.radio.getStatus(), networkListener.radio.getName(), (new StringBuilder(String.valueOf(networkListener.listener.fragment.getCurrentPsrc()))).append("->").append(networkListener.radio.getName()).toString());
    }

    final LibraryContentFragment$SubListClickListener$1 networkListener;

    LibraryContentFragment$SubListClickListener$1$1(LibraryContentFragment$SubListClickListener$1 availableListener)
    {
        networkListener = availableListener;
    }
}
