/*
 * Hosts a two-page pager whose pages are GameDowningFragment and GameDownedFragment, built by the
 * inner adapter on the child fragment manager with a GameTabPageIndicator bound above it. The
 * outer fragment keeps references to both child fragments so delAll can forward to whichever page
 * is showing. The game id given to setToDownloadGame reaches GameDowningFragment only when that
 * fragment is first created.
 */
package cn.zenrevik.ui.gamehall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.ui.utils.pageindicator.GameTabPageIndicator;

//下载中心
public class GameDownloadFragment extends GameBaseFragment {

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        private final String[] PAGE_TITLES = {"\u4e0b\u8f7d\u4e2d", "\u5df2\u4e0b\u8f7d"};
        final GameDownloadFragment fragment;

        public TabPageIndicatorAdapter(GameDownloadFragment gamedownloadfragment, FragmentManager fragmentmanager) {
            super(fragmentmanager);
            fragment = gamedownloadfragment;
        }

        public int getCount() {
            return PAGE_TITLES.length;
        }

        /**
         * Creates each child lazily and caches it on the outer fragment; setToDownGameId is
         * applied only at creation, so a later setToDownloadGame does not reach an existing child.
         */
        public Fragment getItem(int position) {
            Fragment fragment1 = null;
            switch (position) {
                case 0:
                    if (fragment.downingFragment == null) {
                        fragment.downingFragment = new GameDowningFragment(fragment.mImageLoader);
                        fragment.downingFragment.setToDownGameId(fragment.mToDownGameId);
                    }
                    fragment1 =  fragment.downingFragment;
                    break;
                case 1:
                    if (fragment.downedFragment == null) {
                        fragment.downedFragment = new GameDownedFragment(fragment.mImageLoader);
                    }
                    fragment1 =  fragment.downedFragment;
                    break;
                default:
                    break;
            }
            return fragment1;
        }

        /**
         * FragmentPagerAdapter can return a fragment already held by the fragment manager without
         * calling getItem, so the references are refreshed here to keep delAll pointed at the live
         * instances.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                fragment.downingFragment = (GameDowningFragment) item;
            } else if (position == 1) {
                fragment.downedFragment = (GameDownedFragment) item;
            }
            return item;
        }

        /**
         * The modulo keeps any position within the two titles; for example, position 2 gives the
         * first title.
         */
        public CharSequence getPageTitle(int position) {
            return PAGE_TITLES[position % PAGE_TITLES.length];
        }
    }

    /**
     * A public no-argument constructor lets the framework re-create the fragment.
     */
    public GameDownloadFragment() {

    }

    public GameDownloadFragment(ImageLoader iamge) {
        super(iamge);
    }

    /**
     * Acts only on the page currently shown, and skips a child that has not been created;
     * pagerView exists only after onCreateView.
     */
    public void delAll() {
        switch (pagerView.getCurrentItem()) {
            case 0:
                if (downingFragment != null) {
                    downingFragment.delAll();
                }
                break;
            case 1:
                if (downedFragment != null) {
                    downedFragment.delAll();
                }
                break;
            default:
                break;
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCallback.showDownFlag(false);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gamedownload, container, false);
        pageIndicator = (GameTabPageIndicator) view.findViewById(R.id.down_indicator);
        pagerView = (ViewPager) view.findViewById(R.id.down_pager);
        // A limit of 2 keeps both pages alive, so neither child is destroyed when the user
        // switches tabs.
        pagerView.setOffscreenPageLimit(2);
        TabPageIndicatorAdapter indicateAdapter = new TabPageIndicatorAdapter(this, getChildFragmentManager());
        pagerView.setAdapter(indicateAdapter);
        pageIndicator.setViewPager(pagerView);
        return view;
    }

    public void onStart() {
        mCallback.setFragmentTitle("\u4e0b\u8f7d\u4e2d\u5fc3");
        mCallback.tittleChangedToBe("frame");
        super.onStart();
    }

    /**
     * Takes effect only if called before the first page is created.
     */
    public void setToDownloadGame(int gameId) {
        mToDownGameId = gameId;
    }

    private GameTabPageIndicator pageIndicator;
    private ViewPager pagerView;
    GameDowningFragment downingFragment;
    GameDownedFragment downedFragment;
    int mToDownGameId;
}
