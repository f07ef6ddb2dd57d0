package cn.zenrevik.ui.quku;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.ValueHolder;

class LibraryContentFragment$IndexListClickListener implements AdapterView.OnItemClickListener {
    final LibraryContentFragment this$0;

    LibraryContentFragment$IndexListClickListener(LibraryContentFragment libraryContentFragment) {
        this.this$0 = libraryContentFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Click positions include header views. Only positions that land inside the adapter are
        // handled, after subtracting the header count. For example, with 2 headers, position 2 is
        // adapter item 0. Only artist items open a new page.
        int headerCount = this.this$0.indexListView.getHeaderViewsCount();
        if (this.this$0.indexArtistAdapter != null && position < this.this$0.indexArtistAdapter.getCount() + headerCount && position >= headerCount) {
            BaseQukuItem item = (BaseQukuItem) this.this$0.indexArtistAdapter.getItem(position - headerCount);
            if (item.getQukuItemType().equals("artist")) {
                ValueHolder holder = BaseQukuFragment.getValueHolder(BaseQukuFragment$SENCE.SENCE_ARTIST, item, null, this.this$0.getCurrentPsrc());
                this.this$0.openNewFragment(holder);
            }
        }
    }
}
