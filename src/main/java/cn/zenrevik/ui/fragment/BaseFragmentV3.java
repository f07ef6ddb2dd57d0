/*
 * Builds a fixed page of four FrameLayout layers (title, content, an overlay above the content,
 * and a state view for loading or error screens) and then hands control to the subclass.
 * onCreateView is final: it fills the container fields, optionally inserts a title view and calls
 * executeFollowOnCreateView. The subclass then switches layers with showContentView, showAboveView
 * and showStateView. These use the fields assigned in onCreateView, so they must not be called
 * before it.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zenrevik.live0.player.R;

public abstract class BaseFragmentV3 extends BaseFragment {

    private LayoutInflater mInflater;
    // 有些页面特殊需求，需要遮住整个页面的话，需要放到这个layer里面
    private FrameLayout mAboveContainer;
    private FrameLayout mContentContainer;
    // 放置loading错误等类似情况需显示的状态view
    private FrameLayout mStateViewContainer;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // Inflated with attachToRoot false; the returned view is what the fragment shows.
        View mMainView = inflater.inflate(R.layout.online_base_fragment_v3, container, false);

        mAboveContainer = (FrameLayout) mMainView.findViewById(R.id.v3_above_container);
        mContentContainer = (FrameLayout) mMainView.findViewById(R.id.v3_content_container);
        mStateViewContainer = (FrameLayout) mMainView.findViewById(R.id.v3_sateview_container);

        FrameLayout titleviewContainer = (FrameLayout) mMainView.findViewById(R.id.v3_title_container);
        // The title container stays hidden unless titles are enabled and onCreateTitleView returns
        // a view; with the defaults (true and null) it is hidden.
        if (isUseTitleView()) {
            View titleView = onCreateTitleView(inflater, titleviewContainer);
            if (null == titleView) {
                titleviewContainer.setVisibility(View.GONE);
            } else {
                titleviewContainer.setVisibility(View.VISIBLE);
                titleviewContainer.addView(titleView);
            }
        } else {
            titleviewContainer.setVisibility(View.GONE);
        }

        // Runs after all containers are assigned, so the subclass may already call the show
        // methods here.
        executeFollowOnCreateView(savedInstanceState);

        return mMainView;
    }

    protected abstract void executeFollowOnCreateView(Bundle savedInstanceState);

    // 默认不使用阴影
    public boolean isUseShade() {
        return false;
    }

    /**
     * 主要目标：创建主内容部分的 View
     */
    protected abstract View onCreateContentView(LayoutInflater inflater, String idName);

    // 显示在content view上层的view
    protected void showAboveView(View above) {
        // Replaces any earlier overlay; a null view is ignored and leaves the current overlay in
        // place.
        if (above != null) {
            FrameLayout container = getAboveContainer();
            container.removeAllViews();
            container.addView(above);
        }
    }

    protected View onCreateShadeView(LayoutInflater inflater) {
        return null;
    }

    //默认使用
    protected boolean isUseTitleView() {
        return true;
    }

    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * 数据加载异常的时候，将错误显示在content view之上
     */
    protected void showStateView(View stateview) {
        // Clears the overlay and hides the content container without removing its child, so
        // showContentView can bring the same content back.
        if (stateview != null) {
            getAboveContainer().removeAllViews();
            getContentContainer().setVisibility(View.GONE);
            FrameLayout errlay = getStateViewContainer();
            errlay.removeAllViews();
            errlay.addView(stateview);
        }
    }

    public void showContentView(View view) {
        if (view != null) {
            FrameLayout cv = getContentContainer();
            cv.setVisibility(View.VISIBLE);
            // The view is added only while the container is empty. After view A is shown, a later
            // call with view B just makes the container visible again and A stays.
            if (cv.getChildCount() == 0) {
                cv.addView(view);
            }

            getAboveContainer().removeAllViews();
            getStateViewContainer().removeAllViews();
        }
    }

    /**
     * Null until onCreateView has stored the inflater.
     */
    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    protected FrameLayout getStateViewContainer() {
        return mStateViewContainer;
    }

    protected FrameLayout getContentContainer() {
        return mContentContainer;
    }

    public FrameLayout getAboveContainer() {
        return mAboveContainer;
    }

}
