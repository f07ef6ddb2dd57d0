/*
 * A LinearLayout that inflates a layout holding a PullToRefreshView with a GridView inside it, and
 * exposes both for outside setup. Only the XML constructor, which takes an AttributeSet, calls
 * initWidget. With the context-only constructor both getters return null until initWidget or the
 * setters are called.
 */
package cn.zenrevik.ui.show.user.photo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.zenrevik.live0.player.R;

/**
 * 下拉上拉刷新 自定义 控件
 * 
 */
public class LoadMoreGridViewPullToreshView extends LinearLayout {
    private PullToRefreshView pullToRefreshView = null;
    private GridView gridView = null;

    Context mContext;
    /**
     * Builds nothing, so initWidget must be called before the getters are used.
     */
    public LoadMoreGridViewPullToreshView(Context context) {
        super(context);
        mContext = context;
    }

    public LoadMoreGridViewPullToreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initWidget(context);
    }


    /**
     * Gets the gridView.
     * 
     * @return the gridView
     */
    public GridView getGridView() {
        return gridView;
    }

    /**
     * Gets the pullToRefreshView.
     * 
     * @return the pullToRefreshView
     */
    public PullToRefreshView getPullToRefreshView() {
        return pullToRefreshView;
    }

    /*
     * 初始化控件
     */
    public void initWidget(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's own layout params are dropped. The explicit
        // MATCH_PARENT params passed to addView make it fill this view instead.
        final View layout = layoutInflater.inflate(R.layout.grid_loadmore_pulltorefresh, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(layout,layoutParams);

        // 下拉controller view
        pullToRefreshView = (PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
        // gridview
        gridView = (GridView)findViewById(R.id.gvIndexData);
        // A transparent selector removes the grid's default highlight on pressed and selected
        // cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Sets the gridView.
     * 
     * @param gridView
     *            the gridView to set
     */
    public void setGridView(GridView gridView) {
        // Only replaces the stored reference. The view is not added to this layout.
        this.gridView = gridView;
    }

    /**
     * Sets the pullToRefreshView.
     * 
     * @param pullToRefreshView
     *            the pullToRefreshView to set
     */
    public void setPullToRefreshView(PullToRefreshView pullToRefreshView) {
        this.pullToRefreshView = pullToRefreshView;
    }

}
