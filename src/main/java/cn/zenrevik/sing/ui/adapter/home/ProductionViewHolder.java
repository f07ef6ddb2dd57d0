package cn.zenrevik.sing.ui.adapter.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The child views of one UserProductionAdapter row, kept so recycled rows skip findViewById.
 */
class ProductionViewHolder {
    ImageView image;
    TextView title;
    TextView date;
    TextView intro;
    TextView gifCount;
    TextView playCount;
    TextView commentCount;
    View divider;
}
