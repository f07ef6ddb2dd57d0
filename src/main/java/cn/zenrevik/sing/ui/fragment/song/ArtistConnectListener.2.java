package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.ui.quku.BaseQukuFragment;

/**
 * Requests KSingArtistFragment's info when onClickConnect fires. artistInfoUrl is read at that
 * moment, not when the listener is built.
 */
class ArtistConnectListener
    implements BaseQukuFragment.OnClickConnectListener
{

    ArtistConnectListener(KSingArtistFragment ksingartistfragment)
    {
        super();
        fragment = ksingartistfragment;
    }

    @Override
    public void onClickConnect()
    {
        fragment.requestArtistInfo(fragment.artistInfoUrl);
    }

    final KSingArtistFragment fragment;
}
