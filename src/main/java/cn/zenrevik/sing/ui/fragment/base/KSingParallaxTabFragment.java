/*
 * Builds a tabbed page with a collapsible header above a ViewPager, on top of KSingLocalFragment.
 * createContentView inflates the layout, wires the fragment into KwDragLayout as its header-hidden
 * and control listener, fills the header from createHeaderView, and builds the pager from getTabs.
 * Subclasses supply the tabs, the title bar setup and optionally a header. The drag layout then
 * asks getCurrentTargetView for the current tab fragment and getTitleBarHeight for the bar's
 * height. It also calls onIsHidden, which switches the title bar background between opaque and
 * transparent.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwDragLayout;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.utils.pageindicator.OnlineArtistTabPageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class KSingParallaxTabFragment extends KSingLocalFragment
        implements KwDragLayout.IControlWhenFirstListener, KwDragLayout.IHeaderHiddenListener{
    private ViewPager viewPager;
    private KSingTabPagerAdapter pagerAdapter;
    private KwTitleBar titleBar;
    protected KwDragLayout dragLayout;
    //指示器的可见性, 默认为可见
    private int indicatorVisibility = View.VISIBLE;

    //创建头部视图方法，子类重载
    protected View createHeaderView(LayoutInflater inflater)  {
        return null;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Object data) {
        Context context = getActivity().getApplicationContext();
        // With the themed wrapper, views inflated from this layout, including the tab indicator,
        // take on the indicator style. The header below is built with the caller's unthemed
        // inflater.
        Context themeWrapperContext = new ContextThemeWrapper(context, R.style.OnlineArtistTabIndicator);
        LayoutInflater layoutInflater = inflater.cloneInContext(themeWrapperContext);
        View layoutView = layoutInflater.inflate(R.layout.ksing_parallax_tab_fragment, container, false);
        this.dragLayout = (KwDragLayout) layoutView.findViewById(R.id.kw_drag_layout);
        this.dragLayout.setHeaderHiddenListener(this);
        this.dragLayout.setControlWhenFirstListener(this);
        this.titleBar = (KwTitleBar) layoutView.findViewById(R.id.title);
        this.setupTitleBar(this.titleBar);
        this.viewPager = (ViewPager) layoutView.findViewById(R.id.pager);
        OnlineArtistTabPageIndicator indicator = (OnlineArtistTabPageIndicator) layoutView.findViewById(R.id.indicator);
        //加入header view
        ViewGroup headerLayout = (ViewGroup) layoutView.findViewById(R.id.online_artist_head);

        // Header failures are printed and ignored, so the tabs still appear without a header.
        try {
            View headerView = this.createHeaderView(inflater);
            if (headerView != null) {
                headerLayout.addView(headerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getTabs is called again each time the content view is built, and the result replaces the
        // previous adapter.
        this.pagerAdapter = new KSingTabPagerAdapter(this.getChildFragmentManager(), getTabs());
        viewPager.setAdapter(this.pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so nearby tab fragments
        // are not torn down while swiping.
        this.viewPager.setOffscreenPageLimit(4);
        indicator.setViewPager(this.viewPager);
        // The visibility is read only here, so setIndicatorVisibility has an effect only when
        // called before createContentView.
        indicator.setVisibility(this.indicatorVisibility);
        return layoutView;
    }

    //通过该方法规定指示器的可见性
    protected final void setIndicatorVisibility(int indecatorState){
        // Values other than the three View visibility constants are ignored, and the previous
        // setting stays.
        switch(indecatorState){
            case View.VISIBLE:
            case View.GONE:
            case View.INVISIBLE:
                this.indicatorVisibility = indecatorState;
                break;
            default:
                break;
        }
    }

    /**
     * 设置title bar
     */
    protected abstract void setupTitleBar(KwTitleBar titleBar);

    /**
     * 获取当前选择的子目录Fragment,但需实现IDragCallBack接口
     */
    @Override
    public IDragCallBack getCurrentTargetView() {
        // Returns null when the current tab's fragment does not implement IDragCallBack. It needs
        // createContentView to have run first.
        Fragment parallaxTabFragment = this.pagerAdapter.getFragment(this.viewPager.getCurrentItem());
        return parallaxTabFragment != null && parallaxTabFragment instanceof IDragCallBack ? (IDragCallBack) parallaxTabFragment : null;
    }

    @Override
    public int getTitleBarHeight() {
        // View.getHeight is 0 until the title bar has been laid out.
        return this.titleBar.getHeight();
    }

    protected abstract LinkedHashMap getTabs();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onIsHidden(boolean isHidden) {
        //判断header是否全部被隐藏
        if (isHidden) {
            // An opaque bar once the header is fully hidden, and a transparent bar while any part
            // of it still shows.
            this.titleBar.setBackgroundColor(this.getResources().getColor(R.color.kw_title_bar_bg));
        } else {
            this.titleBar.setBackgroundColor(this.getResources().getColor(R.color.kw_common_cl_transparent));
        }
    }

    private static class BaseTabAdapter extends FragmentPagerAdapter {
        private List<String> names;
        private List<Fragment> fragments;

        public BaseTabAdapter(FragmentManager fm, LinkedHashMap<String, Fragment> fragmentsMap) {
            super(fm);
            // Splits the map into two parallel lists in iteration order, which a LinkedHashMap
            // keeps as insertion order. Tab i therefore gets title names[i] and fragment
            // fragments[i].
            this.names = new ArrayList(fragmentsMap.size());
            this.fragments = new ArrayList(fragmentsMap.size());
            Iterator it = fragmentsMap.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                this.names.add((String) entry.getKey());
                this.fragments.add((Fragment) entry.getValue());
            }

        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        public Fragment getCurrentFragment(int pos) {
            return this.fragments != null ? this.fragments.get(pos) : null;
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0..getCount()-1 throws IndexOutOfBoundsException.
            return this.fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.names.get(position);
        }
    }

}
