package cn.zenrevik.ui.quku;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import cn.zenrevik.base.bean.quku.SectionInfo;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.live0.player.R;

/**
 * One instance serves one list type: 1 is music, 2 is sublist, 3 is artist index. Cached
 * measurements start at -1 and are taken on the first scroll.
 */
class LibraryContentFragment$ListScrollListener implements AbsListView.OnScrollListener {
    public static final int LIST_TYPE_ARTISTLIST = 3;
    public static final int LIST_TYPE_MUSICLIST = 1;
    public static final int LIST_TYPE_SUBLIST = 2;
    public static final int SHOW_FIX = 1;
    public static final int SHOW_NORMAL = 2;
    final LibraryContentFragment this$0;
    private int currentShow = -1;
    private View firstVisibleSection = null;
    private int fixTopMraginDec = DensityUtils.dip2px(5.0f);
    int lastMargin = 0;
    private int lastInvisibleSectionPos = -1;
    private int listType = -1;
    private int preFirstVisibleSectionPos = -1;
    private int preLastInvisibleSectionPos = -1;
    private int sectionFixTop = -1;
    private int sectionHeight = -1;
    private boolean showFix = false;
    private int sublistHeaderCount = -1;
    private int topHeight = -1;
    private int firstVisibleSectionPos = -1;

    public LibraryContentFragment$ListScrollListener(LibraryContentFragment this$0, int listType) {
        this.this$0 = this$0;
        this.listType = listType;
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int scrollState) {
        // While a sublist scrolls, its adapter is told so. When scrolling stops (state 0), the
        // adapter is redrawn.
        if (this.listType == 2 && this.this$0.subListAdapter != null) {
            if (scrollState == 0) {
                this.this$0.subListAdapter.setScrolling(false);
                this.this$0.subListAdapter.notifyDataSetChanged();
                return;
            }
            this.this$0.subListAdapter.setScrolling(true);
        }
    }

    /**
     * Searches backwards from just before fristPos for the nearest section row. Returns -1 if
     * there is none.
     */
    private int getInvisibleLastSectionPos(int fristPos) {
        for (int i = fristPos - 1; i >= 0; i--) {
            int type = this.this$0.indexArtistAdapter.getItemViewType(i);
            if (type == 0 && (this.this$0.indexArtistAdapter.getItem(i) instanceof SectionInfo)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches forwards from fristPos up to count for the first section row. Returns -1 if there
     * is none.
     */
    private int getVisibleFisrtSectionPos(int fristPos, int count) {
        for (int i = fristPos; i < count; i++) {
            int type = this.this$0.indexArtistAdapter.getItemViewType(i);
            if (type == 0 && (this.this$0.indexArtistAdapter.getItem(i) instanceof SectionInfo)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The margin is applied as a negative top margin. lastMargin skips the layout pass when the
     * value is unchanged.
     */
    private void setFixSectionMargin(int marginTop) {
        if (this.this$0.sectionFix != null && marginTop != this.lastMargin) {
            LinearLayout.LayoutParams fixParams = (LinearLayout.LayoutParams) this.this$0.sectionFix.getLayoutParams();
            this.lastMargin = marginTop;
            fixParams.setMargins(0, -marginTop, 0, 0);
            this.this$0.sectionFix.setLayoutParams(fixParams);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int[] location;
        if (this.listType == 1) {
            // An empty music list hides both headers.
            if (this.this$0.musicListAdapter != null && this.this$0.musicListAdapter.getCount() <= 0) {
                this.this$0.musicListHeader.setVisibility(4);
                this.this$0.musicListHeaderFix.setVisibility(4);
            } else {
                location = new int[2];
                // topHeight is the list's top on screen, measured once.
                if (this.topHeight == -1) {
                    this.this$0.musicListView.getLocationOnScreen(location);
                    this.topHeight = location[1];
                }
                this.this$0.musicListHeader.getLocationOnScreen(location);
                // A header screen y of 0 leaves visibility unchanged.
                if (location[1] != 0) {
                    // Each branch writes visibility only when currentShow or the views disagree
                    // with it, so repeated scroll events do no work.
                    if (location[1] >= this.topHeight && firstVisibleItem < 5) {
                        if (this.currentShow != 2 || this.this$0.musicListHeader.getVisibility() != 0 || this.this$0.musicListHeaderFix.getVisibility() != 4) {
                            this.this$0.musicListHeader.setVisibility(0);
                            this.this$0.musicListHeaderFix.setVisibility(4);
                            this.currentShow = 2;
                        }
                    } else if (this.currentShow != 1 || this.this$0.musicListHeaderFix.getVisibility() != 0 || this.this$0.musicListHeader.getVisibility() != 4) {
                        this.this$0.musicListHeader.setVisibility(0);
                        this.this$0.musicListHeaderFix.setVisibility(4);
                        this.currentShow = 1;
                    }
                }
            }
        } else if (this.listType == 2) {
            if (this.this$0.subListAdapter != null) {
                if (this.sublistHeaderCount == -1) {
                    this.sublistHeaderCount = this.this$0.subListView.getHeaderViewsCount();
                }
                // The last visible index is clamped to the last item, then both bounds shift by
                // the header count into adapter indexes. For example, with 1 header, first item 3
                // and 10 visible of 12: 3+10=13 clamps to 11, giving 2..10.
                int visibleLastIndex = firstVisibleItem + visibleItemCount;
                if (visibleLastIndex >= totalItemCount) {
                    visibleLastIndex = totalItemCount - 1;
                }
                this.this$0.subListAdapter.setVisibleIndex(firstVisibleItem - this.sublistHeaderCount, visibleLastIndex - this.sublistHeaderCount);
            }
        } else if (this.listType == 3 && this.this$0.indexArtistAdapter != null) {
            int headerCount = this.this$0.indexListView.getHeaderViewsCount();
            int visibleLastIndex2 = firstVisibleItem + visibleItemCount;
            int firstPos = firstVisibleItem - headerCount;
            int lastPos = (visibleLastIndex2 >= totalItemCount ? totalItemCount - 1 : visibleLastIndex2) - headerCount;
            this.this$0.indexArtistAdapter.setVisibleIndex(firstPos, lastPos);
            if (this.sectionFixTop == -1) {
                location = new int[2];
                this.this$0.indexListView.getLocationOnScreen(location);
                this.sectionFixTop = location[1];
            }
            // Both section searches start one past the first visible adapter row.
            this.firstVisibleSectionPos = getVisibleFisrtSectionPos(firstPos + 1, totalItemCount);
            this.lastInvisibleSectionPos = getInvisibleLastSectionPos(firstPos + 1);
            // With no section above the top, the fixed header is hidden.
            if (this.showFix && this.lastInvisibleSectionPos == -1) {
                this.this$0.sectionFix.setVisibility(4);
                this.showFix = false;
            }
            if ((this.firstVisibleSectionPos != this.preFirstVisibleSectionPos || this.firstVisibleSection == null) && this.firstVisibleSectionPos != -1) {
                // The child index is relative to the first visible item, so headers are added and
                // firstVisibleItem is subtracted.
                this.firstVisibleSection = this.this$0.indexListView.getChildAt((this.firstVisibleSectionPos + headerCount) - firstVisibleItem);
                if (this.sectionHeight == -1 && this.firstVisibleSection != null) {
                    this.sectionHeight = this.firstVisibleSection.getHeight();
                }
                if (this.firstVisibleSection != null) {
                    this.preFirstVisibleSectionPos = this.firstVisibleSectionPos;
                }
            }
            if (this.lastInvisibleSectionPos != this.preLastInvisibleSectionPos && this.lastInvisibleSectionPos != -1) {
                // '@' shows the hot-artist label, and any other separator is shown as its own
                // character. '~' returns early without showing the fixed header or updating
                // preLastInvisibleSectionPos, so it is checked again on the next scroll.
                char typeC = ((SectionInfo) this.this$0.indexArtistAdapter.getItem(this.lastInvisibleSectionPos)).getSeparator();
                if (typeC == '@') {
                    this.this$0.sectionFixText.setText(R.string.quku_artist_index_hot);
                } else if (typeC != '~') {
                    this.this$0.sectionFixText.setText(String.valueOf(typeC));
                } else {
                    return;
                }
                this.this$0.sectionFix.setVisibility(0);
                this.showFix = true;
                this.preLastInvisibleSectionPos = this.lastInvisibleSectionPos;
            } else if (this.lastInvisibleSectionPos != this.preLastInvisibleSectionPos) {
                this.preLastInvisibleSectionPos = this.lastInvisibleSectionPos;
            }
        }
    }
}
