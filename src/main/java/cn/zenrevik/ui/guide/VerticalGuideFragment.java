/*
 * Hosts the vertical guide: a VerticalViewPager filled by a GuidePagerAdapter whose click listener
 * advances to the next page. The intent from newInstance is handed to the adapter. An empty
 * adapter falls back to bundle-app pages, or to MainActivity through GuideUtils when no bundle
 * apps exist.
 */
package cn.zenrevik.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.uilib.VerticalViewPager;
import cn.zenrevik.live0.player.R;

import java.util.List;

/**
 * 上下滑动引导页
 *
 */

public class VerticalGuideFragment extends Fragment {
    VerticalViewPager mViewPager;
    private GuidePagerAdapter mAdapter;
    private Intent mNewIntent;

    public static VerticalGuideFragment newInstance(Intent newIntent) {
        VerticalGuideFragment f = new VerticalGuideFragment();
        f.mNewIntent = newIntent;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vertical_guide, container, false);

        mViewPager = (VerticalViewPager) view.findViewById(R.id.vertical_guide_pager);

        mAdapter = new GuidePagerAdapter(getChildFragmentManager(), mNewIntent);
        mAdapter.setOnClickLst(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves one page further down.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        });

        // The adapter was just constructed, so in practice this catches a layout without the pager
        // view.
        if (mViewPager == null || mAdapter == null) {
            GuideUtils.jump2MainActivity(getActivity());
            return view;
        }
        // No drawable page is added here, so this fallback depends only on what the adapter holds
        // after construction.
        if (mAdapter.getCount() == 0) {
            if (UserManager.getBundleManager().getBundleAppNum() == 0) {
                GuideUtils.jump2MainActivity(getActivity());
            } else {
                final List bundleList = UserManager.getBundleManager().getBundleApp();
                mAdapter.addBundleItem(bundleList);
            }
        }
        mViewPager.setAdapter(mAdapter);
        return view;
    }

}
