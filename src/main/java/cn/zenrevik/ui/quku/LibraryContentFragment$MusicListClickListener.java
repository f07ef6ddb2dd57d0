package cn.zenrevik.ui.quku;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;

import java.util.List;

/**
 * An item click plays the tapped song online, with the whole music section as its list. A long
 * click expands that item's menu.
 */
class LibraryContentFragment$MusicListClickListener
    implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // ListView positions count header rows, so the adapter index is position minus
        // headerCount. With one header, position 3 is adapter item 2. Positions on headers or
        // beyond the adapter are ignored.
        int headerCount = fragment.musicListView.getHeaderViewsCount();
        AppLogger.d("LibraryContentFragment", (new StringBuilder("ys:frag_")).append(fragment.currentPageDepth).append("ui|click music list").toString());
        if(fragment.musicListAdapter != null && position < fragment.musicListAdapter.getCount() + headerCount && position >= headerCount)
        {
            Music music = (Music)fragment.musicListAdapter.getItem(position - headerCount);
            if(music == null || fragment.currentRootInfo == null || fragment.currentRootInfo.getChildren().size() == 0)
            {
                return;
            } else
            {
                List list = fragment.currentRootInfo.getMusicSection().getMusicList();
                TemporaryPlayUtils.playOnlineMusic(fragment.getActivity(), music, list, fragment.getCurrentPsrc(), null);
                return;
            }
        } else
        {
            return;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
    {
        int headerCount = fragment.musicListView.getHeaderViewsCount();
        AppLogger.d("LibraryContentFragment", (new StringBuilder("ys:frag_")).append(fragment.currentPageDepth).append("ui|longclick ").append(position - headerCount).toString());
        if(fragment.musicListAdapter != null && position < fragment.musicListAdapter.getCount() + headerCount && position >= headerCount)
        {
            fragment.musicListAdapter.expendMenu(position - headerCount);
            AppLogger.d("LibraryContentFragment", (new StringBuilder("ys:frag_")).append(fragment.currentPageDepth).append("ui|expend ").append(position - headerCount).toString());
        }
        // Returns true even for header rows, so every long press is consumed.
        return true;
    }

    final LibraryContentFragment fragment;

    LibraryContentFragment$MusicListClickListener(LibraryContentFragment librarycontentfragment)
    {
        fragment = librarycontentfragment;
    }
}
