/*
 * Feeds a sectioned artist list that has a fast-scroll letter index. RootInfo holds sections of
 * ArtistInfo rows, and getSectionPostion treats each section as one header position followed by
 * its rows. The index labels come from the section separators, are built lazily by getSections,
 * and are turned back into flat positions by getPositionForSection, which scans the separators.
 * setList swaps the data and resets the index. Row pictures come either from a saved local path or
 * from an async fetch, and the fetch writes back only to an icon that is still tagged with the
 * same URL.
 */
package cn.zenrevik.ui.quku.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.base.bean.quku.SectionInfo;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.pic.PicFinishListener;
import cn.zenrevik.base.pic.SmallPicCache;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.ImageCache2;
import cn.zenrevik.live0.player.R;

import java.util.ArrayList;
import java.util.List;

public class IndexArtistAdapter extends BaseSectionAdapter implements SectionIndexer {
    private static final String TAG = "IndexArtistAdapter";
    /**
     * Display labels for the fast-scroll index, built lazily; null means they are rebuilt on the
     * next getSections call.
     */
    private String[] indexSections = null;
    private RootInfo rootInfo = null;
    /**
     * One separator string per section that appears in the index, in RootInfo order.
     */
    private List sections = new ArrayList();
    /**
     * Pictures also need the QUKU_LIST_PIC config switch to be on before rows load them.
     */
    public boolean showPic = false;

    public IndexArtistAdapter(Context context, RootInfo root) {
        this.context = context;
        this.rootInfo = root;
        if (!(root == null || root.getSections().size() == 0)) {
            for (SectionInfo info : (List<SectionInfo>) root.getSections()) {
                // '~' marks a hidden section that gets no index entry
                if (info.getSeparator() != '~') {
                    this.sections.add(String.valueOf(info.getSeparator()));
                }
            }
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Must be false because isEnabled returns false for section headers.
        return false;
    }

    /**
     * Returns a RootInfo section index, not a flat position. The hot label gives 0, "#" gives the
     * last section, and any other prefix gives the first section whose separator does not sort
     * before it. With separators @, A, B, D the prefix "C" gives 3, and if no section qualifies
     * the section count is returned. rootInfo must already be set.
     */
    public int findNearby(String perfix) {
        if (!perfix.equals(this.context.getResources().getString(R.string.artist_index_hot))) {
            if (perfix.equals("#")) {
                return this.rootInfo.getSectionCount() - 1;
            }
            int i = 0;
            while (i < this.rootInfo.getSectionCount() && String.valueOf(((SectionInfo) this.rootInfo.getSectionList().get(i)).getSeparator()).compareTo(perfix) < 0) {
                i++;
            }
            return i;
        }
        return 0;
    }

    @Override
    public int getPositionForSection(int section) {
        Object[] sections2 = getSections();
        if (sections2 == null || sections2.length == 0) {
            return 0;
        }
        // Index entries leave out '~' sections, so an entry's place in the index cannot be used as
        // a RootInfo section index; the section is found by comparing separators instead.
        String mark = (String) sections2[section];
        if (mark.equals("#")) {
            // '#' jumps to the header of the last section.
            return getSectionPostion(this.rootInfo.getSectionCount() - 1);
        }
        if (mark.equals(this.context.getResources().getString(R.string.artist_index_hot))) {
            return 0;
        }
        // Finds the first section whose separator is not less than the mark, as findNearby does,
        // then converts that section to its header's flat position.
        int count = 0;
        while (count < this.rootInfo.getSectionCount() && String.valueOf(((SectionInfo) this.rootInfo.getSectionList().get(count)).getSeparator()).compareTo(mark) < 0) {
            count++;
        }
        return getSectionPostion(count);
    }

    @Override
    public int getRowCount(int section) {
        SectionInfo infor;
        // Out-of-range sections and sections without items count as empty, so callers can sum the
        // counts without checks.
        if (this.rootInfo == null || section < 0 || section >= this.rootInfo.getSectionCount() || (infor = (SectionInfo) this.rootInfo.getSectionList().get(section)) == null || infor.getItems() == null) {
            return 0;
        }
        return infor.getItemCount();
    }

    @Override
    public Object getRowItem(int row, int section) {
        SectionInfo infor;
        if (this.rootInfo == null || section < 0 || section >= this.rootInfo.getSectionCount() || (infor = (SectionInfo) this.rootInfo.getSectionList().get(section)) == null || infor.getItems() == null || infor.getItemCount() == 0 || row < 0 || row >= infor.getItemCount()) {
            return null;
        }
        return infor.getItems().get(row);
    }

    @Override
    public View getRowView(int position, int section, final int flatPosition, View convertView, final ViewGroup parent) {
        ArtistListItemCache holder;
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.library_artist_list_item, null);
            holder = new ArtistListItemCache(this);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.musicCnt = (TextView) convertView.findViewById(R.id.online_artist_music_cnt);
            holder.albumCnt = (TextView) convertView.findViewById(R.id.online_artist_album_cnt);
            holder.mVCnt = (TextView) convertView.findViewById(R.id.online_artist_mv_cnt);
            holder.icon = (ImageView) convertView.findViewById(R.id.list_icon);
            convertView.setTag(holder);
        } else {
            holder = (ArtistListItemCache) convertView.getTag();
        }
        // Only ArtistInfo rows are filled in; getRowItem returns null for an invalid section or
        // row, and null fails this test.
        if (getRowItem(position, section) instanceof ArtistInfo) {
            final ArtistInfo item = (ArtistInfo) getRowItem(position, section);
            holder.title.setText(item.getName());
            holder.musicCnt.setText(String.valueOf(item.getMvCount()) + "首歌曲");
            holder.albumCnt.setText(String.valueOf(item.getSongCount()) + "张专辑");
            holder.mVCnt.setText(String.valueOf(item.getFansCount()) + "个MV");
            try {
                boolean needPic = BitmapSizeUtils.isEnabled(ConfigKey.QUKU_LIST_PIC);
                final boolean fadeInView = BitmapSizeUtils.isEnabled(ConfigKey.QUKU_LIST_PIC_FADE);
                if (this.showPic && needPic) {
                    holder.icon.setVisibility(View.VISIBLE);
                    // The placeholder is set first so a recycled icon does not show the previous
                    // artist's picture while the new one loads.
                    holder.icon.setImageResource(R.drawable.quku_default_60);
                    final String url = item.getImageUrl();
                    // Tagging the icon with the URL lets the async callback find it through
                    // parent.findViewWithTag; once the row is rebound to another URL, that lookup
                    // no longer returns this icon.
                    holder.icon.setTag(url);
                    boolean remoteFlag = true;
                    // A picture already saved on disk is decoded synchronously. If decoding fails,
                    // the stale path is cleared and the remote fetch runs instead.
                    if (!TextUtils.isEmpty(item.getImagePath())) {
                        Bitmap bitmap = ImageCache2.getInstance().loadBitmap(item.getImagePath(), false);
                        if (bitmap != null) {
                            holder.icon.setImageBitmap(bitmap);
                            remoteFlag = false;
                        } else {
                            item.setImagePath((String) null);
                        }
                    }
                    if (remoteFlag) {
                        // The flat position goes along as the callback's data so that the result
                        // can be checked against the visible range.
                        SmallPicCache.getPic(item.getImageUrl(), new PicFinishListener() {
                            @Override
                            public void onGetPicFinish(boolean isOk, String imgUrl, final String path, Object data, Bitmap bmp) {
                                // An empty path means no file was produced, and the row keeps its
                                // placeholder.
                                if (!TextUtils.isEmpty(path)) {
                                    item.setImagePath(path);
                                    ImageView imgView = (ImageView) parent.findViewWithTag(url);
                                    if (imgView != null) {
                                        boolean isFromVisible = true;
                                        // A result is dropped when its position is -1, when no
                                        // visible range has been reported (both bounds -1), or
                                        // when it lies outside the inclusive range; a result with
                                        // no data is applied.
                                        if (data != null) {
                                            int postion = ((Integer) data).intValue();
                                            if (postion == -1 || (IndexArtistAdapter.this.visibleStart == -1 && IndexArtistAdapter.this.visibleEnd == -1) || postion < IndexArtistAdapter.this.visibleStart || postion > IndexArtistAdapter.this.visibleEnd) {
                                                isFromVisible = false;
                                            }
                                        }
                                        if (isFromVisible) {
                                            // The bitmap is decoded from the path just stored, not
                                            // taken from the callback's bmp argument.
                                            imgView.setImageBitmap(ImageCache2.getInstance().loadBitmap(item.getImagePath(), false));
                                            if (fadeInView) {
                                                ImageCache2.fadeInView(imgView);
                                            }
                                        }
                                    }
                                }
                            }
                        }, Integer.valueOf(flatPosition), false);
                    }
                    // The cast needs the icon's parent in library_artist_list_item to be a
                    // LinearLayout. The icon is forced to a 45 dp square with no padding.
                    android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) holder.icon.getLayoutParams();
                    holder.icon.setPadding(0, 0, 0, 0);
                    int len = DensityUtils.dipToPx(45.0f);
                    params.width = len;
                    params.height = len;
                    holder.icon.setLayoutParams(params);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }
            } catch (OutOfMemoryError e) {
            }
        }
        return convertView;
    }

    @Override
    public int getSectionCount() {
        if (this.rootInfo == null) {
            return 0;
        }
        return this.rootInfo.getSectionCount();
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object getSectionItem(int section) {
        if (this.rootInfo == null || section < 0 || section >= this.rootInfo.getSectionCount()) {
            return null;
        }
        return this.rootInfo.getSectionList().get(section);
    }

    /**
     * Gives the flat position of a section's header by counting one header plus its rows for each
     * earlier section. With 3 and 5 rows in sections 0 and 1, section 2 starts at 1 + 3 + 1 + 5 =
     * 10.
     */
    public int getSectionPostion(int section) {
        if (section == 0) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < section; i++) {
            count = count + 1 + getRowCount(i);
        }
        return count;
    }

    @Override
    public View getSectionView(int position, int section, View convertView, ViewGroup parent) {
        SectionCache holder;
        // The tag check is needed because the hidden-section view built below carries no
        // SectionCache tag and must not be reused as a header.
        if (convertView == null || !(convertView.getTag() instanceof SectionCache)) {
            convertView = View.inflate(this.context, R.layout.library_list_section, null);
            holder = new SectionCache(this);
            holder.indexer = (TextView) convertView.findViewById(R.id.list_section_lable);
            convertView.setTag(holder);
        } else {
            holder = (SectionCache) convertView.getTag();
        }
        SectionInfo infor = (SectionInfo) getSectionItem(position);
        if (infor.getSeparator() == '@') {
            holder.indexer.setText(R.string.quku_artist_index_hot);
        } else if (infor.getSeparator() == '~') {
            // A '~' section is replaced by a zero-size layout so that it takes no space in the
            // list.
            convertView = new LinearLayout(this.context);
            convertView.setLayoutParams(new AbsListView.LayoutParams(0, 0));
        } else {
            holder.indexer.setText(String.valueOf(infor.getSeparator()));
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // Built once and then cached; setList clears the cache so that new data rebuilds it.
        if (this.indexSections == null) {
            this.indexSections = new String[this.sections.size()];
            for (int index = 0; index < this.sections.size(); index++) {
                if (((String) this.sections.get(index)).equals("@")) {
                    // '@' shows the localized hot label, which findNearby and
                    // getPositionForSection recognise and send to the top.
                    this.indexSections[index] = this.context.getResources().getString(R.string.artist_index_hot);
                } else {
                    this.indexSections[index] = String.valueOf(this.sections.get(index));
                }
            }
        }
        return this.indexSections;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section headers cannot be clicked; only artist rows can.
        return !getIndexItem(position).isSection();
    }

    public void setList(RootInfo root) {
        this.rootInfo = root;
        this.sections = new ArrayList();
        // Clearing the cached labels makes getSections rebuild them from the new separators.
        this.indexSections = null;
        if (!(root == null || root.getSections().size() == 0)) {
            for (SectionInfo info : (List<SectionInfo>) root.getSections()) {
                if (info.getSeparator() != '~') {
                    this.sections.add(String.valueOf(info.getSeparator()));
                }
            }
        }
        notifyDataSetChanged();
    }
}
