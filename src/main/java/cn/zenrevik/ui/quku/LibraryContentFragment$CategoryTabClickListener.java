package cn.zenrevik.ui.quku;

import android.view.View;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.live0.player.R;

/**
 * Switches a second-level list page between its song and songlist tabs.
 */
class LibraryContentFragment$CategoryTabClickListener implements View.OnClickListener {
    final LibraryContentFragment this$0;

    LibraryContentFragment$CategoryTabClickListener(LibraryContentFragment libraryContentFragment) {
        this.this$0 = libraryContentFragment;
    }

    @Override
    public void onClick(View v) {
        try {
            int resId = v.getId();
            ValueHolder valueHolder = this.this$0.currentRootInfo.getValueHolder();
            // An empty CATEGORY_TYPE ignores the click. A null one throws and is caught below.
            if (valueHolder != null && !valueHolder.getString(ValueHolder.CATEGORY_TYPE).equals("")) {
                String categoryType = valueHolder.getString(ValueHolder.CATEGORY_TYPE);
                // The current tab is reselected first, so a click on it only restores its
                // highlight.
                this.this$0.selectCategoryTab(categoryType);
                switch (resId) {
                    case R.id.library_list_header_category_music:
                        if (!categoryType.equals(BaseQukuItemList.MUSIC_KIND)) {
                            this.this$0.showLoading();
                            this.this$0.selectCategoryTab(BaseQukuItemList.MUSIC_KIND);
                            ValueHolder loadData_holder = BaseQukuFragment.getValueHolder(BaseQukuFragment$SENCE.SENCE_LIST_LEVEL2_TAB_MUSIC, null, valueHolder, this.this$0.getCurrentPsrc());
                            this.this$0.isCollectLoadingAll = false;
                            // The song tab loads by its own MUSIC_TAB_ID and digest, while the
                            // songlist tab uses the page's main ID. Both request offset 0 with 30
                            // items.
                            this.this$0.loadData(valueHolder.getLong(ValueHolder.MUSIC_TAB_ID), valueHolder.getString(ValueHolder.MUSIC_TAB_DIGEST), 0, 30, loadData_holder, false, true);
                            return;
                        }
                        return;
                    case R.id.library_list_header_category_songlist:
                        if (!categoryType.equals(BaseQukuItemList.SONGLIST_KIND)) {
                            this.this$0.showLoading();
                            this.this$0.selectCategoryTab(BaseQukuItemList.SONGLIST_KIND);
                            ValueHolder loadData_holder2 = BaseQukuFragment.getValueHolder(BaseQukuFragment$SENCE.SENCE_LIST_LEVEL2_TAB_SONGLIST, null, valueHolder, this.this$0.getCurrentPsrc());
                            this.this$0.isCollectLoadingAll = false;
                            this.this$0.loadData(valueHolder.getLong(ValueHolder.ID), valueHolder.getString(ValueHolder.DIGEST), 0, 30, loadData_holder2, false, true);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
