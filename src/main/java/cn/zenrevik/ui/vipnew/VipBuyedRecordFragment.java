/*
 * Hosts the purchase-record screen as a tabbed pager, with a song tab and an album tab. It makes
 * no request of its own: requestNetData builds the content view directly from an empty string.
 * onCreate reads psrc from the arguments into mPsrc, and ArtistTabAdapter passes that value to
 * each child page. For that reason onCreate must run before the pager creates its items.
 * showFragment is a static helper for placing a fragment in a container.
 */
package cn.zenrevik.ui.vipnew;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.utils.pageindicator.OnlineArtistTabPageIndicator;

public class VipBuyedRecordFragment extends OnlineFragment{

    private static final String TITLE = "购买记录";
    private OnlineExtra mExtra;
    /**
     * Package-visible so ArtistTabAdapter can read it. It stays null when no arguments were set.
     */
    String mPsrc;

    public static VipBuyedRecordFragment newInstance(String psrc) {
        VipBuyedRecordFragment fragment = new VipBuyedRecordFragment();
        Bundle args = new Bundle();
        args.putString("psrc", psrc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPsrc = args.getString("psrc");
        }
        mExtra = OnlineExtra.createOnlineExtra(-1L, "", getOnlineType());
        mExtra.setPsrc(mPsrc);
        mExtra.setTitle(TITLE);
    }

    @Override
    protected OnlineType getOnlineType() {
        // The extra built in onCreate therefore carries a null online type.
        return null;
    }

    @Override
    protected OnlineExtra getOnlineExtra() {
        return mExtra;
    }

    @Override
    protected String getUrl() {
        // No URL is built here, because requestNetData below creates the view without a request.
        return null;
    }

    @Override
    protected void requestNetData(Bundle args) {
        // Returns early once the fragment is detached. Building the view calls getActivity and
        // getChildFragmentManager, which need an attached fragment.
        if (isDetached()) {
            return;
        }
        // Passes an empty string as the content, because onCreateContentView here never reads it.
        showContentView(onCreateContentView(getLayoutInflater(), ""));
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        return OnlineUtils.createTitleView(inflater, container, getOnlineExtra().getTitle(), mListener, true, true);
    }

    @Override
    protected int getFrom() {
        return -1;
    }

    /**
     * Tab labels read by ArtistTabAdapter. Their count sets the number of pager pages and titles.
     */
    static final String[] LIBRARY_TABS_TEXT = new String[]{"单曲", "专辑"};

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String content) {
        Context context = getActivity().getApplicationContext();
        // The inflater is cloned with the tab-indicator style wrapped around the application
        // context, so views inflated from this layout take that theme.
        inflater = inflater.cloneInContext(
                new ContextThemeWrapper(context, R.style.OnlineArtistTabIndicator));

        View indexView = inflater.inflate(R.layout.online_vip_buyed_fragment,
                getContentContainer(), false);
        indexView.findViewById(R.id.online_artist_head).setVisibility(View.GONE);
        // This container is handed to ArtistTabChangeListener, which shows it on the first tab and
        // hides it on the second.
        View titleView = indexView.findViewById(R.id.online_artist_song_container);

        // Uses the child fragment manager, so the tab pages belong to this fragment rather than to
        // the activity.
        ArtistTabAdapter tabAdapter = new ArtistTabAdapter(this, getChildFragmentManager());
        ViewPager pager = (ViewPager) indexView.findViewById(R.id.pager);
        // With only two pages, a limit of 2 keeps both pages attached instead of destroying the
        // one off screen.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(tabAdapter);

        OnlineArtistTabPageIndicator tabPageIndicator = (OnlineArtistTabPageIndicator) indexView
                .findViewById(R.id.indicator);
        tabPageIndicator.setViewPager(pager);
        ArtistTabChangeListener listener = new ArtistTabChangeListener(titleView);
        tabPageIndicator.setOnPageChangeListener(listener);
        return indexView;
    }

    /**
     * Replaces whatever is in containerViewId with the given fragment. When requested, it adds the
     * change to the back stack under fragment.toString(). commitAllowingStateLoss lets the commit
     * go through even after the activity state has been saved, at the cost of the change possibly
     * being lost on restore.
     */
    public static void showFragment(
            final FragmentManager fm, int containerViewId,
            Fragment fragment, boolean addToBackStack) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerViewId, fragment);
        if (addToBackStack) {
            ft.addToBackStack(fragment.toString());
        }
        ft.commitAllowingStateLoss();
    }

}
