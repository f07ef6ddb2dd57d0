/*
 * Hosts the horizontal swipe guide: it inflates the guide layout, fills a GuidePagerAdapter with
 * one drawable page, and binds the pager to a circle indicator that is kept invisible. The intent
 * given to newInstance is passed to the adapter. If any view lookup fails, the user goes straight
 * to MainActivity through GuideUtils. If the adapter ends up empty, bundle apps become the pages,
 * or MainActivity opens when there are none.
 */
package cn.zenrevik.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.utils.pageindicator.CirclePageIndicator;

import java.util.List;

/**
 * 左右滑动引导页
 *
 */
public class NormalGuideFragmentControl extends Fragment {

    private ViewPager mPager;
    private GuidePagerAdapter mAdapter;
    private CirclePageIndicator mIndicator;

    /**
     * Set only through newInstance; a fragment created by the platform's no-argument constructor
     * keeps it null.
     */
    private Intent mNewIntent = null;


    public static NormalGuideFragmentControl newInstance(Intent newIntent) {
        NormalGuideFragmentControl f = new NormalGuideFragmentControl();
        f.mNewIntent = newIntent;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide, container, false);
        try {
            mPager = (ViewPager) view.findViewById(R.id.guide_pager);
            mAdapter = new GuidePagerAdapter(getChildFragmentManager(), mNewIntent);
            mIndicator = (CirclePageIndicator) view.findViewById(R.id.guide_indicator);
        } catch (Exception e) {
            KwDebug.classicAssert(false, e);
        }
        // The view is still returned after the jump, so the fragment has a view while the activity
        // finishes.
        if (mPager == null || mIndicator == null || mAdapter == null) {
            GuideUtils.jump2MainActivity(getActivity());
            return view;
        } else {
            // 老版本服务端提供的引导页图片
            mAdapter.addGuideItem(R.drawable.guides1);
            mIndicator.setVisibility(View.INVISIBLE);
            // Fallback for an adapter that holds no pages.
            if (mAdapter.getCount() == 0) {
                if (UserManager.getBundleManager().getBundleAppNum() == 0) {
                    GuideUtils.jump2MainActivity(getActivity());
                } else {
                    List bundleList = UserManager.getBundleManager().getBundleApp();
                    mAdapter.addBundleItem(bundleList);
                }
            }
            // Also reached after the jump to MainActivity in the empty-bundle case, so the pager
            // is bound anyway.
            mPager.setAdapter(mAdapter);
            mIndicator.setViewPager(mPager);
            return view;
        }
    }
}
