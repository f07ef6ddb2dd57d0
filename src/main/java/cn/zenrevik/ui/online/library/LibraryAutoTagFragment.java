/*
 * Shows the content list for an auto-tag entry. newInstance packs the tag's fields into the
 * fragment arguments. onCreateContentView receives a response string, parses it into an
 * OnlineListView, and then either shows the empty state or displays the list. When the parsed
 * section is of MUSIC type, onCreateListHeadView adds a header with the picture and description
 * text. A response that fails to parse is logged, reported to the base class and removed from the
 * cache.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.bean.quku.AutoTagInfo;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

public class LibraryAutoTagFragment extends ListViewFragment {

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.LIBRARY_AUTO_TAG;
    }

    @Override
    protected int getFrom() {
        return 123;
    }

    /**
     * Both psrc and autoTagInfo must be non-null, since each is dereferenced. A psrc ending in 焦点图
     * stores the small image URL under imageUrl, and any other psrc stores the regular one.
     */
    public static LibraryAutoTagFragment newInstance(String psrc, AutoTagInfo autoTagInfo) {
        LibraryAutoTagFragment fragment = new LibraryAutoTagFragment();
        Bundle bundle = new Bundle();
        bundle.putString("psrc", psrc);
        bundle.putLong("id", autoTagInfo.getId());
        bundle.putString("title", autoTagInfo.getName());
        bundle.putString("digest", autoTagInfo.getDigest());
        bundle.putString("desc", autoTagInfo.getDescription());
        bundle.putString("data", autoTagInfo.getTag());
        if (psrc.endsWith("焦点图")) {
            bundle.putString("imageUrl", autoTagInfo.getSmallImageUrl());
        } else {
            bundle.putString("imageUrl", autoTagInfo.getImageUrl());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String result) {
        View contentView = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);
        // The list view is built only when none exists yet, and is kept for later calls. The catch
        // block resets it to null so that the next call builds a fresh one.
        if (this.mOnlineListView == null) {
            this.mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), (ListView) contentView.findViewById(R.id.online_content_listview_v3));
        }
        try {
            this.mOnlineListView.parserRootInfo(result);
            // An empty parse result shows the EMPTY state instead of the list, but the inflated
            // view is still returned.
            if (this.mOnlineListView.getOnlineRootInfo().isEmpty()) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                display(inflater, this.mOnlineListView);
            }
            return contentView;
        } catch (Exception e) {
            this.mOnlineListView = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            // Drop the cached response that could not be parsed
            CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
            // The entry keyed by getUrl() under QUKU_CACHE has just been deleted, so the same
            // unparsable response is not read back from the cache on the next load.
            return null;
        }
    }

    @Override
    protected View onCreateListHeadView(LayoutInflater inflater, ViewGroup parent) {
        View headView = null;
        // Only a MUSIC section gets a header; every other section type returns null, meaning no
        // header view.
        switch (getOnlineRootInfo().getSection().getSectionType()) {
            case MUSIC:
                headView = inflater.inflate(R.layout.online_songlist_head_old, parent, false);
                ImageView imgSongList = (ImageView) headView.findViewById(R.id.songlist_img_v3);
                TextView txtSongList = (TextView) headView.findViewById(R.id.songlist_desc_v3);
                ImageLoader.getInstance(getActivity()).displayImage(this.mImageUrl, imgSongList);
                // The description is preferred; when it is null or empty, the title is shown
                // instead.
                String str = this.mDesc;
                if (TextUtils.isEmpty(str)) {
                    str = this.mTitle;
                }
                txtSongList.setText(str);
                break;
            default:
                break;
        }
        return headView;
    }
}
