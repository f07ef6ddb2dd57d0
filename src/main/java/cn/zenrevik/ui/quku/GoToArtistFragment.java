/*
 * Finds the artist of a song and opens that artist's page. searchArtistInfo checks the song and
 * the network on the calling thread. It then fetches and parses the artist JSON on a NET task. The
 * result goes through ObserverManager.asyncRun, which either shows a toast or shows
 * LibraryArtistTabFragment through FragmentControl. mExtra, fixed at construction, only feeds the
 * psrc trail passed to the artist page.
 */
package cn.zenrevik.ui.quku;

import android.support.v4.app.Fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.library.LibraryArtistTabFragment;

import org.json.JSONObject;

/**
 * Opens the artist page of a song: looks up the song's artist ({"id","name","pic"} by rid) and
 * shows LibraryArtistTabFragment for it.
 */
public class GoToArtistFragment {

    /**
     * May be null. The psrc trail then starts with the artist name alone.
     */
    private final OnlineExtra mExtra;

    public GoToArtistFragment(OnlineExtra extra) {
        mExtra = extra;
    }

    public void searchArtistInfo(final Music music) {
        // A missing song or a rid of zero or less gets the same no-artist toast as a failed
        // lookup, and no request is sent.
        if (music == null || music.rid <= 0) {
            ToastUtils2.show("暂无该歌手信息");
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils2.show("当前网络不可用");
            return;
        }
        // The HTTP request and JSON parsing run on the NET executor, so this method returns at
        // once and the result arrives later.
        TaskExecutor.execute(ThreadType.NET, new Runnable() {
            @Override
            public void run() {
                ArtistInfo artist = null;
                HttpResponse2 response = new HttpClient2().get(UrlManagerUtils2.getArtistInfoUrl(music.rid));
                if (response != null && response.isOk() && response.data != null) {
                    try {
                        JSONObject json = new JSONObject(new String(response.data, "utf-8"));
                        // An absent or non-positive id counts as not found, so artist stays null.
                        if (json.optLong("id") > 0) {
                            artist = new ArtistInfo();
                            artist.setId(json.optLong("id"));
                            // If the response has no name key, the song's own artist text is used.
                            artist.setName(json.optString("name", music.artist));
                            artist.setImageUrl(json.optString("pic"));
                        }
                    } catch (Exception e) {
                        // A bad encoding or malformed JSON is treated the same as not found.
                        artist = null;
                    }
                }
                // The inner Runnable can only capture a final local, so the result is copied here.
                final ArtistInfo found = artist;
                ObserverManager.getInstance().asyncRun(new Runnable() {
                    @Override
                    public void run() {
                        if (found == null) {
                            ToastUtils2.show("暂无该歌手信息");
                            return;
                        }
                        // Example: with an extra whose psrc is "home" and an artist named "Singer"
                        // this gives "home->Singer"; without an extra it is just "Singer".
                        String psrc = (mExtra != null ? mExtra.getPsrc() + "->" : "") + found.getName();
                        Fragment fragment = LibraryArtistTabFragment.newInstance(psrc, false, found);
                        // The class's simple name is used as the fragment tag.
                        FragmentControl.getInstance().showSubFrag(fragment, LibraryArtistTabFragment.class.getSimpleName());
                    }
                });
            }
        });
    }
}
