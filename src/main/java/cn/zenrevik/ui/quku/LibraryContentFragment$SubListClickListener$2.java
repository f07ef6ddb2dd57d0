package cn.zenrevik.ui.quku;

import cn.zenrevik.base.bean.Music;

class LibraryContentFragment$SubListClickListener$2
    implements BaseQukuFragment$OnNetWorkAvailableListener
{

    @Override
    public void onNetWorkAvailable(boolean flag)
    {
        // Plays the captured MV once the network check passes, passing the callback's flag
        // straight on to playMv.
        listener.fragment.playMv(music, flag);
    }

    final LibraryContentFragment$SubListClickListener listener;
    final Music music;

    LibraryContentFragment$SubListClickListener$2(LibraryContentFragment$SubListClickListener clickListener, Music mvMusic)
    {
        listener = clickListener;
        music = mvMusic;
    }
}
