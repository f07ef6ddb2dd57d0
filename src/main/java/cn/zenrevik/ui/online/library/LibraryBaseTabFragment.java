/*
 * Provides the shared screen for library pages built from a drag layout with a header picture, a
 * title bar and a ViewPager of tabs. onCreate makes the handler. requestNetData then builds the
 * content view with an empty result: it wires the views, fills the pager from the subclass's
 * giveMePagerFragments, and finally calls initView so the subclass can adjust views that are
 * already assigned. A subclass that returns a URL from giveMeRequestUrl and calls requestMoreInfo
 * gets a background request whose JSON names a big header picture. The download, crop and fallback
 * paths all post a Message to mHandler, and handleMessage applies the result to mHeadPic.
 */
package cn.zenrevik.ui.online.library;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.image.BitmapLoadCallback;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.image.RecyclingBitmapDrawable;
import cn.zenrevik.base.image.ImageSupport;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.CommonHandler;
import cn.zenrevik.ui.common.CommonHandler.MessageHandler;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwDragLayout;
import cn.zenrevik.ui.common.KwDragLayout.IControlWhenFirstListener;
import cn.zenrevik.ui.common.KwDragLayout.IHeaderHiddenListener;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.KwTitleBar.OnBackClickListener;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineTask;
import cn.zenrevik.ui.online.extra.OnlineTask.OnlineThread;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineViewListener;
import cn.zenrevik.ui.utils.pageindicator.OnlineArtistTabPageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public abstract class LibraryBaseTabFragment extends OnlineFragment implements MessageHandler, IControlWhenFirstListener, IHeaderHiddenListener, OnBackClickListener {
    /**
     * Message codes read by handleMessage: 1 carries a cropped Bitmap, 2 a drawable resource id,
     * and 3 an image URL string.
     */
    protected static final int SHOW_BIG_PIC = 1;
    protected static final int SHOW_BIG_PIC_DEFAULT = 2;
    protected static final int SHOW_PAN_BIG_PIC = 3;
    private BaseTabAdapter mAdapter;
    private View mBottomPanel;
    protected TextView mBuyBtn;
    protected TextView mDescription;
    protected KwDragLayout mDragLayout;
    protected CommonHandler mHandler;
    protected ImageView mHeadPic;
    protected OnlineArtistTabPageIndicator mIndicator;
    protected OnlineThread mOnlineThread;
    protected KwTitleBar mTitleBar;
    protected ViewPager mViewPager;
    /**
     * Set true when a code 1 message arrives while the fragment has an activity, even if the
     * message carries no Bitmap.
     */
    protected boolean isLoadingPicSuccess = false;

    /**
     * Turns an ordered map of tab name to fragment into two parallel lists, so position i gives
     * both the page and its title. The insertion order of the LinkedHashMap decides the tab order;
     * for example, {"A": f1, "B": f2} gives getItem(1) == f2 and getPageTitle(1) == "B". Keys must
     * be CharSequence and values Fragment, or the casts throw.
     */
    static class BaseTabAdapter extends FragmentPagerAdapter {
        private List mFragments;
        private List mTabNames;

        public BaseTabAdapter(FragmentManager fm, LinkedHashMap fragments) {
            super(fm);
            this.mTabNames = new ArrayList(fragments.size());
            this.mFragments = new ArrayList(fragments.size());
            for (Map.Entry value : (Set<Map.Entry>) fragments.entrySet()) {
                this.mTabNames.add(value.getKey());
                this.mFragments.add(value.getValue());
            }
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) this.mFragments.get(position);
        }

        @Override
        public int getCount() {
            return this.mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) this.mTabNames.get(position);
        }

        /**
         * Returns the fragment at position; an index outside the list throws
         * IndexOutOfBoundsException.
         */
        public Fragment getCurrentFragment(int position) {
            return this.mFragments != null ? (Fragment) this.mFragments.get(position) : null;
        }
    }

    /**
     * Called during each content view creation, before initView. The fragments it returns are
     * placed in the child fragment manager through the adapter.
     */
    protected abstract LinkedHashMap giveMePagerFragments();

    /**
     * Hook run at the end of onCreateContentView, after every view field is assigned; the base
     * version returns the view unchanged.
     */
    protected View initView(View view) {
        return view;
    }

    @Override
    public void Resume() {
        super.Resume();
    }

    /**
     * A new request starts only when there is no thread yet or the previous one has finished, so
     * calls made while one is still running are ignored.
     */
    protected void requestMoreInfo() {
        if (this.mOnlineThread == null) {
            runThread(giveMeRequestUrl());
        } else if (!this.mOnlineThread.isAlive()) {
            runThread(giveMeRequestUrl());
        }
    }

    private void runThread(String url) {
        AppLogger.logDebugToFile(LibraryBaseTabFragment.class.getSimpleName(), "url ：" + url);
        // The thread is created only when giveMeRequestUrl returns a non-empty string; the base
        // returns null, so nothing is requested without an override. The listener sends a success
        // result to dealResult and turns a failure into the default header picture.
        if (!TextUtils.isEmpty(giveMeRequestUrl())) {
            this.mOnlineThread = new OnlineThread(giveMeRequestUrl(), getOnlineExtra(), new OnlineViewListener() {
                @Override
                public void onViewRefresh(OnlineFragmentState state, String result) {
                    if (state == OnlineFragmentState.SUCCESS) {
                        LibraryBaseTabFragment.this.dealResult(result);
                    } else if (state == OnlineFragmentState.FAILURE) {
                        LibraryBaseTabFragment.this.setHeadDefaultPic();
                    }
                }
            });
            OnlineTask.run(this.mOnlineThread);
        }
    }

    protected String giveMeRequestUrl() {
        return null;
    }

    /**
     * Takes the big_pic URL from the bang_data object when one is present, or else from the top
     * level, then downloads it and posts the crop to the handler. An empty URL, or any exception
     * including bad JSON, falls back to the default header picture.
     */
    protected void dealResult(String result) {
        try {
            JSONObject jSONObject = new JSONObject(result);
            AppLogger.logDebugToFile(LibraryBaseTabFragment.class.getSimpleName(), "result ：" + jSONObject.toString());
            String picUrl;
            JSONObject bangData = null;
            // Records only that the bang_data key exists. If its value is not a JSON object,
            // bangData stays null and the URL comes from the top level, while this flag still
            // selects crop mode 2.
            boolean isBangData = false;
            if (jSONObject.has("bang_data")) {
                bangData = jSONObject.optJSONObject("bang_data");
                isBangData = true;
            }
            if (bangData == null || TextUtils.isEmpty(bangData.toString())) {
                picUrl = jSONObject.optString("big_pic");
            } else {
                picUrl = bangData.optString("big_pic");
            }
            AppLogger.logDebugToFile(LibraryBaseTabFragment.class.getSimpleName(), "bigPicUrl ：" + picUrl);
            if (!TextUtils.isEmpty(picUrl)) {
                // The header target is the full screen width by 225dp converted to pixels.
                int width = ScreenUtils.screenWidth;
                int height = DensityUtils.dip2px(225.0f);
                AppLogger.logDebugToFile(LibraryBaseTabFragment.class.getSimpleName(), "width: " + width + " height: " + height);
                final int picWidth = width;
                // Copied into final locals so that the anonymous callback can capture them.
                final boolean isGetBmpOther = isBangData;
                final int picHeight = height;
                ImageSupport.loadBitmap(picUrl, picWidth, width, new BitmapLoadCallback() {
                    @Override
                    public void onBitmapLoadFail() {
                        LibraryBaseTabFragment.this.setHeadDefaultPic();
                    }

                    @Override
                    public void onBitmapLoadSuccess(BitmapDrawable bitmapDrawable) {
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        // Cropping runs before the source is recycled because it reads the source
                        // pixels; only the cropped copy reaches the view.
                        Bitmap bitmap2 = isGetBmpOther ? ImageSupport.cropBitmap(bitmap, picWidth, picHeight, 2) : ImageSupport.cropBitmap(bitmap, picWidth, picHeight, 1);
                        if (!(bitmap == null || bitmap.isRecycled())) {
                            bitmap.recycle();
                        }
                        // The cropped bitmap is handed over through mHandler with code 1, rather
                        // than being set on mHeadPic from inside the load callback.
                        Message msg = Message.obtain();
                        msg.obj = bitmap2;
                        msg.what = 1;
                        LibraryBaseTabFragment.this.mHandler.sendMessage(msg);
                    }
                });
                // Returning here skips the default-picture line below, which runs only when the
                // URL is empty.
                return;
            }
            this.mHeadPic.setImageResource(R.drawable.library_songlist_header_default);
        } catch (Exception e) {
            this.mHeadPic.setImageResource(R.drawable.library_songlist_header_default);
            AppLogger.logDebugToFile(LibraryBaseTabFragment.class.getSimpleName(), "e ：" + e);
        }
    }

    @Override
    public int getTitleBarHeight() {
        return this.mTitleBar.getHeight();
    }

    @Override
    public void onBackStack() {
        FragmentControl.getInstance().closeFragment();
    }

    @Override
    protected OnlineExtra getOnlineExtra() {
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the support library's private child fragment manager via reflection
        try {
            // If Fragment has no field by this name, or access is denied, the checked error is
            // rethrown as a RuntimeException out of onDetach.
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e2) {
            throw new RuntimeException(e2);
        }
    }

    @Override
    public void onIsHidden(boolean isHidden) {
        // When the drag layout hides the header, the title bar takes the solid title color and the
        // bottom panel leaves the layout. Showing the header again makes the bar transparent and
        // restores the panel.
        if (isHidden) {
            this.mBottomPanel.setVisibility(View.GONE);
            this.mTitleBar.setBackgroundColor(getResources().getColor(R.color.kw_title_bar_bg));
            return;
        }
        this.mBottomPanel.setVisibility(View.VISIBLE);
        this.mTitleBar.setBackgroundColor(getResources().getColor(R.color.kw_common_cl_transparent));
    }

    @Override
    public IDragCallBack getCurrentTargetView() {
        // The page the pager currently shows becomes the drag target only if it implements
        // IDragCallBack; otherwise null is returned.
        Fragment f = this.mAdapter.getCurrentFragment(this.mViewPager.getCurrentItem());
        if (f == null || !(f instanceof IDragCallBack)) {
            return null;
        }
        return (IDragCallBack) f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, because the load callbacks and setHeadDefaultPic post to
        // it.
        this.mHandler = new CommonHandler(this);
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String result) {
        // The layout is inflated through a themed clone of the inflater, so its views take the
        // OnlineArtistTabIndicator style. With attachToRoot true, inflate returns the content
        // container itself, and every lookup below searches that container.
        View parent = inflater.cloneInContext(new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.OnlineArtistTabIndicator)).inflate(R.layout.online_artist_songlist_rankinglist_common_fragment, getContentContainer(), true);
        this.mTitleBar = (KwTitleBar) parent.findViewById(R.id.title);
        this.mTitleBar.setBackListener(this);
        this.mDragLayout = (KwDragLayout) parent.findViewById(R.id.kw_drag_layout);
        this.mDragLayout.setHeaderHiddenListener(this);
        this.mDragLayout.setControlWhenFirstListener(this);
        this.mBottomPanel = parent.findViewById(R.id.head_click_panel);
        this.mBuyBtn = (TextView) parent.findViewById(R.id.buy_album_btn);
        this.mDescription = (TextView) parent.findViewById(R.id.description_tv);
        this.mHeadPic = (ImageView) parent.findViewById(R.id.songlist_img_v3);
        this.mViewPager = (ViewPager) parent.findViewById(R.id.pager);
        this.mIndicator = (OnlineArtistTabPageIndicator) parent.findViewById(R.id.indicator);
        // The adapter uses the child fragment manager, so the tab fragments are nested inside this
        // fragment.
        this.mAdapter = new BaseTabAdapter(getChildFragmentManager(), giveMePagerFragments());
        this.mViewPager.setAdapter(this.mAdapter);
        // Keeps up to four pages on each side of the current one alive.
        this.mViewPager.setOffscreenPageLimit(4);
        // initView runs last so that subclass code can use every field assigned above.
        initView(parent);
        return parent;
    }

    @Override
    protected OnlineType getOnlineType() {
        return null;
    }

    @Override
    protected int getFrom() {
        return -1;
    }

    @Override
    protected String getUrl() {
        return null;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // The bitmap is applied only while the fragment has an activity, whose resources wrap
            // it; a message that arrives after detach is dropped.
            if (getActivity() != null) {
                this.isLoadingPicSuccess = true;
                if (msg.obj != null && (msg.obj instanceof Bitmap)) {
                    Resources res = getActivity().getResources();
                    Bitmap b = (Bitmap) msg.obj;
                    BitmapDrawable bd;
                    // ImageSupport decides between a plain BitmapDrawable and a
                    // RecyclingBitmapDrawable for the same bitmap.
                    if (ImageSupport.useSystemBitmapDrawable()) {
                        bd = new BitmapDrawable(res, b);
                    } else {
                        bd = new RecyclingBitmapDrawable(res, b);
                    }
                    this.mHeadPic.setImageDrawable(bd);
                }
            }
        } else if (msg.what == 2) {
            if (msg.obj != null && (msg.obj instanceof Integer)) {
                int resId = (Integer) msg.obj;
                // Any error from setting the resource is caught and printed rather than thrown out
                // of the handler.
                try {
                    this.mHeadPic.setImageResource(resId);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 3 && msg.obj != null && (msg.obj instanceof String)) {
            // Code 3 loads the URL through ImageLoader instead of the crop path.
            displayHeadPic(this.mHeadPic, (String) msg.obj);
        }
    }

    @Override
    protected void requestNetData(Bundle savedInstanceState) {
        // The content view is built with an empty result, because this screen's data comes from
        // the pager fragments and requestMoreInfo rather than from getUrl, which returns null
        // here.
        if (!isDetached()) {
            showContentView(onCreateContentView(getLayoutInflater(), ""));
        }
    }

    /**
     * Posts through mHandler like the success path does, so the fallback and a loaded picture
     * reach mHeadPic in the order their messages arrive.
     */
    protected void setHeadDefaultPic() {
        Message msg = Message.obtain();
        msg.obj = R.drawable.library_songlist_header_default;
        msg.what = 2;
        this.mHandler.sendMessage(msg);
    }

    protected void displayHeadPic(ImageView pic, String url) {
        ImageLoader.getInstance(getActivity()).displayImage(url, pic);
    }
}
