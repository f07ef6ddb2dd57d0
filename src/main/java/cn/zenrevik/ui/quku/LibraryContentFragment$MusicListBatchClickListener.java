package cn.zenrevik.ui.quku;

import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.PlaySongPsrc;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Handles the batch play, batch operate and collect-all buttons of the music list section. All
 * three read the fragment's current root info at click time.
 */
class LibraryContentFragment$MusicListBatchClickListener
    implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        String pageString = null;
        int index = 0;
        switch(view.getId())
        {
        case R.id.library_music_list_batch_play_btn:
            List batchPlayList;
            // Batch play runs only when the root has children and its music section holds at least
            // one song. Otherwise the click does nothing. The list is assigned inside the
            // condition, so it is read only once.
            if(fragment.currentRootInfo != null && fragment.currentRootInfo.getChildren().size() != 0 && (batchPlayList = fragment.currentRootInfo.getMusicSection().getMusicList()) != null && batchPlayList.size() != 0)
            {
                ValueHolder valueholder;
                for(final Iterator iterator = batchPlayList.iterator(); iterator.hasNext();)
                {
                    Music music = (Music)iterator.next();
                    music.psrc = fragment.getCurrentPsrc();
                    // position of the song in the list, starting at 1
                    index++;
                    // Each song gets a new PlaySongPsrc. The id, section index and digest are the
                    // same for every song; only the position differs.
                    PlaySongPsrc playsongpsrc = new PlaySongPsrc();
                    playsongpsrc.setId(fragment.currentRootInfo.getValueHolder().getLong(ValueHolder.KEY_ID));
                    playsongpsrc.setSectionIndex(fragment.currentRootInfo.getValueHolder().getInt(ValueHolder.KEY_SECTION_INDEX));
                    playsongpsrc.setDigest(fragment.currentRootInfo.getValueHolder().getString(ValueHolder.KEY_DIGEST));
                    playsongpsrc.setPosition(index);
                    music.setPlaySongPsrc(playsongpsrc);
                }

                valueholder = fragment.currentRootInfo.getValueHolder();
                if(valueholder != null)
                    pageString = valueholder.getString(ValueHolder.KEY_PAGE_PSRC);
                // The statistics event uses the first marker the page source contains and is sent
                // once at most. A source with neither marker, or an empty or absent one, sends
                // nothing.
                if(!TextUtils.isEmpty(pageString))
                    if(pageString.contains("\u63A8\u8350"))
                        EventStatistics.batchPlayEvent(fragment.getActivity(), "\u63A8\u8350");
                    else
                    if(pageString.contains("\u4E50\u5E93"))
                        EventStatistics.batchPlayEvent(fragment.getActivity(), "\u4E50\u5E93");
                // Playback runs in the callback created here, which holds the list the loop has
                // just stamped.
                fragment.doNetworkPlay(fragment.getActivity(), new LibraryContentFragment$MusicListBatchClickListener$1(this, batchPlayList), true);
            }
            break;
        // Has the same preconditions as batch play. The songs are added to a temporary list, and
        // the batch screen opens on that list.
        case R.id.library_music_list_batch_op_btn:
            if(fragment.currentRootInfo != null && fragment.currentRootInfo.getChildren().size() != 0)
            {
                List list = fragment.currentRootInfo.getMusicSection().getMusicList();
                if(list != null && list.size() != 0)
                {
                    Iterator iterator1 = list.iterator();
                    // Only psrc is stamped here. Unlike batch play, no PlaySongPsrc is set on the
                    // songs.
                    do
                    {
                        if(!iterator1.hasNext())
                            break;
                        ((Music)iterator1.next()).psrc = fragment.getCurrentPsrc();
                    } while(true);
                    MusicListMem musiclistmem = new MusicListMem(ListType.LIST_TEMP);
                    ValueHolder valueholder1 = fragment.currentRootInfo.getValueHolder();
                    String pagePsrc = null;
                    String title = null;
                    // Without a value holder, the temporary list stays unnamed and no statistics
                    // event is sent.
                    if(valueholder1 != null)
                    {
                        title = valueholder1.getString(ValueHolder.KEY_TITLE);
                        pagePsrc = valueholder1.getString(ValueHolder.KEY_PAGE_PSRC);
                        musiclistmem.setName(title);
                        musiclistmem.setShowName(title);
                    }
                    musiclistmem.addAll(list);
                    JumperUtils.JumpToBatch(musiclistmem, true, false, false, false, null);
                    // The event is sent after the jump, using the same marker order as batch play.
                    if(!TextUtils.isEmpty(pagePsrc))
                        if(pagePsrc.contains("\u63A8\u8350"))
                            EventStatistics.batchOperateEvent(fragment.getActivity(), "\u63A8\u8350");
                        else
                        if(pagePsrc.contains("\u4E50\u5E93"))
                            EventStatistics.batchOperateEvent(fragment.getActivity(), "\u4E50\u5E93");
                }
            }
            break;
        case R.id.library_music_list_collect_play_btn:
            // The log and the statistics event are sent on every click, even when the network
            // check then stops the collect.
            StatLogger2.sendLog(LogAction.FAVORITELIST.toString(), null);
            EventStatistics.collectAllEvent(fragment.getActivity());
            if(!NetworkStateUtil.isAvailable())
            {
                ToastUtils2.show(fragment.getActivity().getResources().getString(R.string.l_no_network));
                break;
            }
            // When isOnlyWifiConnect holds, collecting is left to the dialog's callback and never
            // runs directly on this path.
            if(NetworkStateUtil.isOnlyWifiConnect())
            {
                fragment.showWifiOnlyDialog(fragment.getActivity(), new LibraryContentFragment$MusicListBatchClickListener$2(this));
                break;
            }
            fragment.doCollectAllSongs();
            break;
        default:
            break;
        }
    }

    final LibraryContentFragment fragment;

    LibraryContentFragment$MusicListBatchClickListener(LibraryContentFragment librarycontentfragment)
    {
        fragment = librarycontentfragment;
    }
}
