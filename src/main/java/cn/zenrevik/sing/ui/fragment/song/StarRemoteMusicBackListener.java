package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

/**
 * Title-bar back handler for KSingStarRemoteMusic. It leaves through FragmentControl, as the other
 * pages in this package do.
 */
class StarRemoteMusicBackListener
    implements KwTitleBar.OnBackClickListener
{

    StarRemoteMusicBackListener(KSingStarRemoteMusic ksingstarremotemusic)
    {
        super();
        music = ksingstarremotemusic;
    }

    @Override
    public void onBackStack()
    {
        FragmentControl.getInstance().closeFragment();
    }

    final KSingStarRemoteMusic music;
}
