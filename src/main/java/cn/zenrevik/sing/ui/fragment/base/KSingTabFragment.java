/*
 * Base for fragments that present their content as swipeable tabs. createContentView inflates a
 * themed wrapper layout, adds an optional header from the subclass, and connects a ViewPager and
 * tab indicator to the fragments from getTabs. It then passes the launch argument string to
 * handleParas. selectPage and getCurrentTabIndex read the pager field, which stays null until
 * createContentView has run, so both check for that first.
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
import cn.zenrevik.ui.utils.pageindicator.OnlineArtistTabPageIndicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class KSingTabFragment extends KSingLocalFragment {
    private ViewPager pager;

    /**
     * Hook for an optional view above the tabs. Returning null leaves the head container empty.
     */
    protected View createHeadView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Object result) {
        Context appContext = this.getActivity().getApplicationContext();
        // The wrapper applies the tab-indicator style to everything inflated through the cloned
        // inflater. The header is built with the original inflater passed in, not this themed one.
        Context themedContext = new ContextThemeWrapper(appContext, R.style.OnlineArtistTabIndicator);
        LayoutInflater themedInflater = inflater.cloneInContext(themedContext);
        View wrapper = themedInflater.inflate(R.layout.ksing_base_tab_fragment, container, false);
        pager = (ViewPager) wrapper.findViewById(R.id.pager);

        ViewGroup headContainer = (ViewGroup) wrapper.findViewById(R.id.ksing_base_tab_head_container);
        View v = createHeadView(inflater);
        if (v != null) {
            headContainer.addView(v);
        }
        OnlineArtistTabPageIndicator indicator = (OnlineArtistTabPageIndicator) wrapper.findViewById(R.id.indicator);

        // getTabs is called each time content is created. The child fragment manager owns the
        // pages because they live inside this fragment.
        KSingTabAdapter adapter = new KSingTabAdapter(getChildFragmentManager(), getTabs());
        pager.setAdapter(adapter);
        // Keeps up to four pages on each side of the current one. With five or fewer tabs, every
        // page stays alive while swiping.
        pager.setOffscreenPageLimit(4);
        indicator.setViewPager(pager);

        // Arguments are optional, and handleParas runs only when a bundle exists. Even then, the
        // string it receives is null if the parasString key is absent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String paras = bundle.getString("parasString");
            handleParas(paras);
        }
        return wrapper;
    }

    /**
     * Calls made before the view is built, or with an index outside the adapter range, are ignored
     * silently. For example, index 3 with three tabs does nothing.
     */
    public final void selectPage(int index) {
        if (pager == null) {
            return;
        }
        if (index < 0 || index >= pager.getAdapter().getCount()) {
            return;
        }

        pager.setCurrentItem(index);
    }

    /**
     * desc:接收启动参数
     */
    protected void handleParas(String paras) {

    }

    /**
     * Keys become tab titles and values become page fragments, in the map's iteration order.
     */
    protected abstract LinkedHashMap<String, Fragment> getTabs();

    /**
     * Returns -1 while the pager has not been created.
     */
    public final int getCurrentTabIndex() {
        return pager != null ? pager.getCurrentItem() : -1;
    }

    /**
     * Generic form of the same map-splitting adapter: titles and fragments are copied from the map
     * in its iteration order.
     */
    private static class BaseTabAdapter extends FragmentPagerAdapter {
        private List<String> names;
        private List<Fragment> fragments;

        public BaseTabAdapter(FragmentManager fm, LinkedHashMap<String, Fragment> fragmentMap) {
            super(fm);
            names = new ArrayList<>(fragmentMap.size());
            fragments = new ArrayList<>(fragmentMap.size());

            for (Map.Entry<String, Fragment> entry : fragmentMap.entrySet()) {
                names.add(entry.getKey());
                fragments.add(entry.getValue());
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return names.get(position);
        }
    }
}
