/*
 * Renders one content-collection card (icon, title, description, up to three song lines and a play
 * button) from the single ContentCollInfo held at position 0 of this adapter. getItem chooses
 * which collection item the card shows, using the parent adapter's focus index, and every binder
 * and click handler calls it again rather than caching the result. getView fills the shared
 * mHolder field and then calls onImageChange and onTextChange, which write into that same holder,
 * so those two hooks depend on getView having run first. Tapping the card or icon hands the item
 * to the multi-type click listener. Tapping play either does the same for "innerlinklist" items
 * or, through loadMusicData, fetches the item's songs in the background and starts playback once
 * the network is available.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.ContentCollInfo;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.BigSetTypeHelper;
import cn.zenrevik.base.log2.StatAction;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineTask;
import cn.zenrevik.ui.online.extra.OnlineTask.OnlineThread;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.extra.OnlineViewListener;
import cn.zenrevik.ui.online.parser.OnlineParser;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnNetWorkAvailableListener;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends SingleViewAdapterV3 {
    /**
     * Holder of the view most recently bound by getView; onImageChange and onTextChange write into
     * whatever it points at, so it is null until getView has run once.
     */
    ViewHolder mHolder = null;

    public ContentAdapter(Context context, ImageLoader imageLoader, ContentCollInfo itemView, String psrc, OnlineExtra bigSetExtra, MultiTypeClickListenerV3 multiTypeClickListener, MultiTypeAdapterV3 parentAdapter) {
        super(context, imageLoader, itemView, psrc, bigSetExtra, multiTypeClickListener, parentAdapter);
    }

    /**
     * Picks the item on show: the first item when the parent's focus index is 0, otherwise the
     * item whose node ID equals that index. Example: focus index 0 gives list.get(0); focus index
     * 5 gives the item with node ID 5, or null if none has it. An empty list also gives null, and
     * every caller checks for null.
     */
    final BaseQukuItem getItem() {
        ContentCollInfo contentCollInfo = (ContentCollInfo) getItem(0);
        List<BaseQukuItem> list = contentCollInfo.getItemList();
        if (list.size() == 0) {
            return null;
        }
        if (getParentAdapter().mFocusIndex != 0) {
            for (BaseQukuItem item : list) {
                if (item.getNodeID() == getParentAdapter().mFocusIndex) {
                    return item;
                }
            }
            return null;
        }
        return list.get(0);
    }

    /**
     * Any passed-in convertView is replaced by a fresh inflation. Passing false lets the parent's
     * layout params apply without attaching the view. The holder is stored as the tag so a
     * recycled view can reach its child views later without another lookup.
     */
    private View inflateView(View convertView, ViewGroup parent) {
        mHolder = new ViewHolder(this);
        convertView = getLayoutInflater().inflate(R.layout.search_bigset_result_content_item, parent, false);
        mHolder.icon = (ImageView) convertView.findViewById(R.id.search_bigset_result_content_icon);
        mHolder.play = (ImageView) convertView.findViewById(R.id.search_bigset_result_content_play);
        mHolder.title = (TextView) convertView.findViewById(R.id.search_bigset_result_content_title);
        mHolder.desc = (TextView) convertView.findViewById(R.id.search_bigset_result_content_desc);
        mHolder.song1 = (TextView) convertView.findViewById(R.id.search_bigset_result_content_song1);
        mHolder.song2 = (TextView) convertView.findViewById(R.id.search_bigset_result_content_song2);
        mHolder.song3 = (TextView) convertView.findViewById(R.id.search_bigset_result_content_song3);
        mHolder.layout = (LinearLayout) convertView.findViewById(R.id.search_bigset_result_content_layout);
        convertView.setTag(mHolder);
        return convertView;
    }

    /**
     * Only "Songlist" and "albumlist" items build an OnlineExtra; any other type leaves extra null
     * and the method does nothing.
     */
    final void loadMusicData(final BaseQukuItem item) {
        long id = item.getId();
        OnlineExtra extra = null;
        if (item.getQukuItemType().equals("Songlist")) {
            extra = OnlineExtra.createOnlineExtra(id, "8", OnlineType.LIBRARY_SUBLIST);
        } else if (item.getQukuItemType().equals("albumlist")) {
            extra = OnlineExtra.createOnlineExtra(id, "13", OnlineType.LIBRARY_ARTIST_MUSIC_LIST);
            // Album requests additionally carry the key "album" on their OnlineExtra.
            extra.setKey("album");
        }
        if (extra != null) {
            // The request URL is built from the extra with the arguments 0 and 30.
            String url = OnlineUrlUtils.createOnlineUrl(extra, 0, 30);
            OnlineThread thread = new OnlineThread(url, extra, new OnlineViewListener() {
                @Override
                public void onViewRefresh(OnlineFragmentState state, String response) {
                    // The answer arrives later, so the context is read again here; with no context
                    // the response is dropped.
                    final Context context = ContentAdapter.this.getContext();
                    if (context != null) {
                        switch (state) {
                            case SUCCESS:
                                try {
                                    final OnlineRootInfo rootInfo = OnlineParser.parse(context, response);
                                    // Only entries of type "music" are kept, each unwrapped to its
                                    // Music object; other entry types are skipped.
                                    final List list = new ArrayList();
                                    for (BaseQukuItem tempItem : (List<BaseQukuItem>) rootInfo.getContentInfo().getItems()) {
                                        if (tempItem.getQukuItemType().equals("music")) {
                                            list.add(((MusicInfo) tempItem).getMusic());
                                        }
                                    }
                                    // Playback waits until OnlineUtils reports the network as
                                    // usable, and the shown item is read again at that moment so
                                    // the source label names the item on show then.
                                    OnlineUtils.doNetworkPlay(context, new BaseQukuFragment.OnNetWorkAvailableListener() {
                                        @Override
                                        public void onNetWorkAvailable(boolean immediate) {
                                            BaseQukuItem baseQukuItem = ContentAdapter.this.getItem();
                                            if (baseQukuItem != null) {
                                                cn.zenrevik.mod.list.temporary.TemporaryPlayUtils.playOnlineMusic(context, null, list, ContentAdapter.this.mPsrc + "->内容式合集->" + baseQukuItem.getName(), ContentAdapter.this.getOnlineExra());
                                            }
                                        }
                                    }, true);
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils2.show("获取歌曲列表失败");
                                    return;
                                }
                            case ONLY_WIFI:
                                // On the Wi-Fi-only state, choosing to connect in the dialog
                                // reruns the whole request for the same item.
                                OnlineUtils.showWifiOnlyDialog(context, new BaseQukuFragment.OnClickConnectListener() {
                                    @Override
                                    public void onClickConnect() {
                                        ContentAdapter.this.loadMusicData(item);
                                    }
                                });
                                return;
                            case NET_UNAVAILABLE:
                                ToastUtils2.show("没有联网，暂时不能使用哦");
                                return;
                            default:
                                return;
                        }
                    }
                }
            });
            // Starts the request; every outcome comes back through the listener above.
            OnlineTask.run(thread);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView gets a new view and holder; a recycled one reuses the holder saved in
        // its tag.
        if (convertView == null) {
            convertView = inflateView(convertView, parent);
            AppLogger.logFatal("SingleViewAdapter", "ContentAdapter [getView] is null " + position);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            AppLogger.logWarn("SingleViewAdapter", "ContentAdapter [getView] is convertView " + position);
        }
        // Listeners are set on each bind and look up the item when clicked, not when bound, so a
        // recycled view acts on the item on show at click time.
        mHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseQukuItem baseQukuItem = ContentAdapter.this.getItem();
                if (baseQukuItem != null) {
                    ContentAdapter.this.getMultiTypeClickListener().onMultiTypeClick(ContentAdapter.this.getContext(), null, ContentAdapter.this.mPsrc + "->内容大合集", ContentAdapter.this.getOnlineExra(), "", baseQukuItem);
                    OnlineUtils.sendNewBigSetLog("内容式", "", false);
                    BigSetTypeHelper.getInstance().logItemClick(StatAction.COLLECTIONCLICK.toString(), baseQukuItem);
                }
            }
        });
        mHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseQukuItem baseQukuItem = ContentAdapter.this.getItem();
                if (baseQukuItem != null) {
                    ContentAdapter.this.getMultiTypeClickListener().onMultiTypeClick(ContentAdapter.this.getContext(), null, ContentAdapter.this.mPsrc + "->内容大合集", ContentAdapter.this.getOnlineExra(), "", baseQukuItem);
                    OnlineUtils.sendNewBigSetLog("内容式", "", false);
                    BigSetTypeHelper.getInstance().logItemClick(StatAction.COLLECTIONCLICK.toString(), baseQukuItem);
                }
            }
        });
        // Items of type "innerlinklist" are opened through the click listener; any other type goes
        // to loadMusicData, which itself ignores types other than song lists and album lists.
        mHolder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseQukuItem baseQukuItem = ContentAdapter.this.getItem();
                if (baseQukuItem != null) {
                    if (baseQukuItem.getQukuItemType().equals("innerlinklist")) {
                        ContentAdapter.this.getMultiTypeClickListener().onMultiTypeClick(ContentAdapter.this.getContext(), null, ContentAdapter.this.mPsrc, ContentAdapter.this.getOnlineExra(), "", baseQukuItem);
                    } else {
                        ContentAdapter.this.loadMusicData(baseQukuItem);
                    }
                    OnlineUtils.sendNewBigSetLog("内容式", "", false);
                    BigSetTypeHelper.getInstance().logItemClick(StatAction.COLLECTIONCLICK.toString(), baseQukuItem);
                }
            }
        });
        BaseQukuItem baseQukuItem = getItem();
        if (baseQukuItem != null) {
            // INVISIBLE hides the play button while keeping its space, so the rest of the card
            // does not shift.
            if (baseQukuItem.getQukuItemType().equals("innerlinklist")) {
                mHolder.play.setVisibility(View.INVISIBLE);
            } else {
                mHolder.play.setVisibility(View.VISIBLE);
            }
            // Image and text are refreshed only when an item exists; otherwise the view keeps
            // whatever it showed before.
            onImageChange();
            onTextChange();
        }
        return convertView;
    }

    @Override
    public void onShadeChange() {
    }

    @Override
    public void onImageChange() {
        BaseQukuItem baseQukuItem = getItem();
        if (baseQukuItem != null) {
            getImageLoader().displayImage(baseQukuItem.getImageUrl(), mHolder.icon);
        }
    }

    @Override
    public void onTextChange() {
        BaseQukuItem baseQukuItem = getItem();
        // Only BaseQukuItemList items have a name, description and child list to show; for other
        // item types the text views are left unchanged.
        if (baseQukuItem != null && (baseQukuItem instanceof BaseQukuItemList)) {
            BaseQukuItemList itemListRootInfo = (BaseQukuItemList) baseQukuItem;
            mHolder.title.setText(itemListRootInfo.getName());
            mHolder.desc.setText(itemListRootInfo.getDescription());
            List<BaseQukuItem> subList = itemListRootInfo.getChildList();
            int len = subList.size();
            // Up to three song lines are filled. With fewer children, the remaining lines are
            // left empty.
            mHolder.song1.setText("");
            mHolder.song2.setText("");
            mHolder.song3.setText("");
            if (len > 0) {
                // Children are cast to MusicInfo, and a null child leaves its line empty. Example:
                // with two children, song1 reads "1: name-artist", song2 reads "2: name-artist"
                // and song3 stays empty.
                MusicInfo item1 = (MusicInfo) subList.get(0);
                if (item1 != null) {
                    mHolder.song1.setText("1: " + item1.getName() + "-" + item1.getArtist());
                }
            }
            if (len > 1) {
                MusicInfo item2 = (MusicInfo) subList.get(1);
                if (item2 != null) {
                    mHolder.song2.setText("2: " + item2.getName() + "-" + item2.getArtist());
                }
            }
            if (len > 2) {
                MusicInfo item3 = (MusicInfo) subList.get(2);
                if (item3 != null) {
                    mHolder.song3.setText("3: " + item3.getName() + "-" + item3.getArtist());
                }
            }
        }
    }

    /**
     * Caches the card's child views; it is created in inflateView and stored as the view's tag.
     */
    static class ViewHolder {
        TextView desc;
        ImageView icon;
        LinearLayout layout;
        ImageView play;
        TextView song1;
        TextView song2;
        TextView song3;
        TextView title;
        final ContentAdapter adapter;

        ViewHolder(ContentAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
