/*
 * Hosts the special guide. It inflates a pager with a circle indicator and fills a
 * SpecialGuidePagerAdapter with a normal page and a last page, each carrying the launch intent. If
 * the pager, indicator or adapter cannot be set up, it sends the user straight to the main
 * activity instead. On devices where ImageSupport reports support, it adds a depth-style page
 * transition. playGuideMusic plays a raw sound through a single MediaPlayer, muted unless
 * mUseVoice is set.
 */
package cn.zenrevik.ui.guide.special;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.image.ImageSupport;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.guide.GuideUtils;
import cn.zenrevik.ui.utils.pageindicator.CirclePageIndicator;

public class SpecialGuideFragmentControl extends Fragment {
    private SpecialGuidePagerAdapter mAdapter;
    private ViewPager mPager;
    private CirclePageIndicator mIndicator;
    private MediaPlayer mMediaPlayer;
    /**
     * Passed to the adapter, which gives it to every page it builds.
     */
    private Intent mIntent;

    public static SpecialGuideFragmentControl newInstance(Intent intent) {
        SpecialGuideFragmentControl nf = new SpecialGuideFragmentControl();
        nf.mIntent = intent;
        return nf;
    }

    /**
     * Any earlier player is stopped and released before a new one is created, so at most one
     * player is held at a time.
     */
    private void playGuideMusic(int raw, int page) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        // MediaPlayer.create returns null when the resource cannot be played, hence the check
        // before any use.
        mMediaPlayer = MediaPlayer.create(getActivity().getApplicationContext(), raw);
        if (mMediaPlayer != null) {

            // When voice is off, the sound still starts but plays at zero volume.
            if(mUseVoice){
                mMediaPlayer.setVolume(1,1);
            }else{
                mMediaPlayer.setVolume(0,0);
            }
            mMediaPlayer.start();
        }
    }

    /**
     * Static, so the setting is shared by every instance and read each time playGuideMusic runs.
     */
    public static boolean mUseVoice = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.guide, container, false);
        // A failure here is reported through KwDebug.classicAssert and leaves the fields null. The
        // null check below handles that case.
        try {
            mPager = (ViewPager) view.findViewById(R.id.guide_pager);
            mAdapter = new SpecialGuidePagerAdapter(getChildFragmentManager(), mIntent);
            mIndicator = (CirclePageIndicator) view.findViewById(R.id.guide_indicator);
        } catch (Exception e) {
            KwDebug.classicAssert(false, e);
        }
        // A null here means the layout lacked a view or the try block failed. The guide is skipped
        // and the bare view is returned without an adapter.
        if (mPager == null || mIndicator == null || mAdapter == null) {
            GuideUtils.jump2MainActivity(getActivity());
            return view;
        }
        // The guide's pages: a normal page, then the last one with the jump image.
        mAdapter.addNormalItem(R.drawable.guides1);
        mAdapter.addLastItem(R.drawable.guides2);
        if (mAdapter.getCount() == 0) {
            GuideUtils.jump2MainActivity(getActivity());
        }

        mPager.setAdapter(mAdapter);

        // The pager already has its adapter and both pages when the indicator is attached to it.
        mIndicator.setViewPager(mPager);

        if (ImageSupport.isSupported()) {
            // Passing true asks the pager to draw pages from last to first, so the incoming page
            // on the right sits beneath the one sliding away.
            mPager.setPageTransformer(true, new DepthPageTransformer());
        }

        return view;
    }

    /**
     * The page moving off to the left slides normally. The page coming in from the right is held
     * in place and fades in beneath it, which gives a depth effect.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class DepthPageTransformer implements ViewPager.PageTransformer {
        private static float MIN_SCALE = 0.75f;

        @Override
        @SuppressLint("NewApi")
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);
            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                // Translation is reset because page views are reused and may still carry an offset
                // from the right-hand branch.
                view.setTranslationX(0);
            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);
                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

}
