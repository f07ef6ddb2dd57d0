package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.KsingUiUpdateObeserver;

/**
 * Passes the singer count to KsingUiUpdateObeserver observers, tagged with
 * KSingArtistFragment.Tag.
 */
class ArtistSongCallback extends MessageManager.Caller<KsingUiUpdateObeserver>
{

    ArtistSongCallback(KSingSongerListMusicFragment ksingsongerlistmusicfragment, String s)
    {
        super();
        fragment = ksingsongerlistmusicfragment;
        singerCount = s;
    }

    @Override
    public void call()
    {
        LogMgr.e("\u672c\u5730\u5f55\u97f3\u6682\u505c\u901a\u77e5", "");
        ob.KSING_UI_UPDATE_NOTIFY(singerCount, KSingArtistFragment.Tag);
    }

    final KSingSongerListMusicFragment fragment;
    final String singerCount;
}
