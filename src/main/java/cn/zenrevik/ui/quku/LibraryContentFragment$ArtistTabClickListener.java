package cn.zenrevik.ui.quku;

import android.view.View;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.live0.player.R;

/**
 * Switches an artist page between its album, song and MV tabs.
 */
class LibraryContentFragment$ArtistTabClickListener implements View.OnClickListener {
    final LibraryContentFragment this$0;

    LibraryContentFragment$ArtistTabClickListener(LibraryContentFragment libraryContentFragment) {
        this.this$0 = libraryContentFragment;
    }

    @Override
    public void onClick(View v) {
        try {
            int resId = v.getId();
            ValueHolder valueHolder = this.this$0.currentRootInfo.getValueHolder();
            // Acts only on an artist page whose holder names a current tab type; otherwise the
            // click is ignored.
            if (valueHolder != null && valueHolder.getBoolean(ValueHolder.ARTIST) && valueHolder.getString(ValueHolder.ARTIST_TYPE) != null) {
                String artistType = valueHolder.getString(ValueHolder.ARTIST_TYPE);
                // Clicking the tab already shown does nothing. Otherwise the tab is recoloured and
                // loading is shown before the count is checked, so a zero count goes straight to
                // the empty view.
                switch (resId) {
                    case R.id.library_list_header_artist_album:
                        if (!artistType.equals(ArtistInfo.ALBUM_KIND)) {
                            this.this$0.clickColorChange(resId);
                            this.this$0.showLoading();
                            int count = valueHolder.getInt(ValueHolder.ARTIST_ALBUM_COUNT);
                            ValueHolder loadValueHolder = BaseQukuFragment.getValueHolder(BaseQukuFragment$SENCE.SENCE_ARTIST_TAB_ALBUM, null, valueHolder, this.this$0.getCurrentPsrc());
                            // A non-zero count clears isCollectLoadingAll and requests the first
                            // page at offset 0 with 30 items.
                            if (count != 0) {
                                this.this$0.isCollectLoadingAll = false;
                                this.this$0.loadData(valueHolder.getLong(ValueHolder.ID), valueHolder.getString(ValueHolder.DIGEST), 0, 30, loadValueHolder, false, true);
                                return;
                            }
                            // With nothing to load, the holder built for this tab is still stored
                            // as current, so later clicks compare against it.
                            this.this$0.showEmpty();
                            this.this$0.currentRootInfo.setValueHolder(loadValueHolder);
                            return;
                        }
                        return;
                    case R.id.library_list_header_artist_music:
                        if (!artistType.equals(ArtistInfo.ARTIST_KIND)) {
                            this.this$0.clickColorChange(resId);
                            this.this$0.showLoading();
                            int music_count = valueHolder.getInt(ValueHolder.ARTIST_MUSIC_COUNT);
                            ValueHolder loadData_holder = BaseQukuFragment.getValueHolder(BaseQukuFragment$SENCE.SENCE_ARTIST_TAB_MUSIC, null, valueHolder, this.this$0.getCurrentPsrc());
                            if (music_count != 0) {
                                this.this$0.isCollectLoadingAll = false;
                                this.this$0.loadData(valueHolder.getLong(ValueHolder.ID), valueHolder.getString(ValueHolder.DIGEST), 0, 30, loadData_holder, false, true);
                                return;
                            }
                            this.this$0.showEmpty();
                            this.this$0.currentRootInfo.setValueHolder(loadData_holder);
                            return;
                        }
                        return;
                    case R.id.library_list_header_artist_mv:
                        if (!artistType.equals(ArtistInfo.MV_KIND)) {
                            this.this$0.clickColorChange(resId);
                            this.this$0.showLoading();
                            int mv_count = valueHolder.getInt(ValueHolder.ARTIST_MV_COUNT);
                            ValueHolder loadData_holder2 = BaseQukuFragment.getValueHolder(BaseQukuFragment$SENCE.SENCE_ARTIST_TAB_MV, null, valueHolder, this.this$0.getCurrentPsrc());
                            if (mv_count != 0) {
                                this.this$0.isCollectLoadingAll = false;
                                this.this$0.loadData(valueHolder.getLong(ValueHolder.ID), valueHolder.getString(ValueHolder.DIGEST), 0, 30, loadData_holder2, false, true);
                                return;
                            }
                            this.this$0.showEmpty();
                            this.this$0.currentRootInfo.setValueHolder(loadData_holder2);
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
