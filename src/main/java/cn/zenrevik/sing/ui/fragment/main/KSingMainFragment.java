/*
 * Home page fragment: it loads and parses the index page plus a topic list, builds the list
 * adapter and keeps a header section with the user's login, flower and work counts. User info is
 * fetched separately through FlowerRequestCallback and updated by several observers registered in
 * onCreate and detached in onDestroy. New flowers run a three-stage chain: showFlowerAnimation
 * grows an overlay, AnimationEndTabListener flies it to the list's flower icon, and
 * AnimationEndPageListener credits the count. The listener classes in this package reach into the
 * fragment's package-private fields directly.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.base.log2.AppLogger;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.LocationUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.TimingObserver;
import cn.zenrevik.observer2.UserInfoMgrObserver2;
import cn.zenrevik.observer2.UserPicMgrObserver2;
import cn.zenrevik.core.listener.music.KSingRelationshipObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.base.KSingRootInfo;
import cn.zenrevik.sing.bean.section.KSingUserInfoSection;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.adapter.home.HomeSectionAdapter;
import cn.zenrevik.sing.ui.extra.KSingOnlineTask;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.KSingDialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class KSingMainFragment extends KSingOnlineFragment implements UserPicMgrObserver2 {

    /**
     * Request task built in onCreate with this page's source code and handed to the adapter.
     */
    private KSingRequestTask cache;

    /**
     * Flower icon in the first list row, used as the fly-animation target. It is null until found
     * and is reset whenever the list leaves its top.
     */
    ImageView flowerImage;
    PullToRefreshListView pullRefreshList;
    public HomeSectionAdapter mAdapter;

    private View newFlowerCenter;
    TextView newFlowerText;
    private ImageView flowerAnimImage;
    private ListView listView;

    /**
     * Argument for the next refresh call made by PullRefreshStateListener. onVisibleInViewPager
     * sets it false just before starting a pull, and the listener restores it to true afterwards.
     */
    boolean shouldRefresh = true;
    /**
     * Retry counter for failed user-info requests; see FlowerRequestCallback.
     */
    int pendingCount = 0;

    /**
     * True while the list's first visible item is item 0, so the flower icon in the first row can
     * be located.
     */
    boolean needFlowerLocate = false;

    private KSingOnlineTask.OnUserStateViewListener<KSingRootInfo> onlineStateListener = new MainFragmentStateListener(this);

    private TimingObserver giveFlowerObserver = new FlowerCountListener(this);
    private KSingRelationshipObserverAdapter ksingUserInfoObserver = new MainStatusObserver(this);

    /**
     * Counts refreshNewFlowers calls that were skipped because the list was refreshing. On the
     * second skip the animation plays anyway.
     */
    int deferCount = 0;
    private UserInfoMgrObserver2 userInfoObserver = new UserLoginObserver(this);

    /**
     * 先获取topic列表
     *
     * @see cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment#onBackgroundParser(java.lang.String[])
     */
    @Override
    protected Object onBackgroundParser(String[] datas) throws JSONException {
        return parseKSingInfo(datas);
    }

    /**
     * True while a user-info request is in flight. It is set in requestUserInfo and cleared by
     * FlowerRequestCallback on success or after the last retry, so the callers that check it skip
     * duplicate requests.
     */
    boolean isFetchingUserInfo = false;

    /**
     * Returns null for a null or empty list and a full copy for three items or fewer. Longer lists
     * give three different items chosen by the first three slots of randomIndices; for 5 topics
     * that is three distinct indices out of 0 to 4.
     */
    private List pickRandomItems(List cache) {
        List res = null;

        if (cache != null && cache.size() > 0) {
            res = new ArrayList<>();
            if (cache != null) {
                if (cache.size() <= 3) {
                    res.addAll(cache);
                } else {
                    int n = cache.size();
                    int select = 3;
                    int[] indexs = randomIndices(n, select);
                    Log.d("xsp", "" + n + " " + indexs[0] + " " + indexs[1] + " " + indexs[2]);
                    res.add(cache.get(indexs[0]));
                    res.add(cache.get(indexs[1]));
                    res.add(cache.get(indexs[2]));
                }
            }
        }
        return res;
}

    /**
     * Merges a fetched section only when the local section is logged in and the user ids match, so
     * a reply for another user is dropped. Name and picture stay as initUserInfo set them.
     */
    void updateUserInfo(KSingUserInfoSection newInfo) {
        if (newInfo != null
                && userInfoSection.isLogin()
                && newInfo.getUserId() == userInfoSection.getUserId()) {
            userInfoSection.setLogin(true);
            userInfoSection.setFlowerCnt(newInfo.getFlowerCnt());
            userInfoSection.setNewFlowerCnt(newInfo.getNewFlowerCnt());
            userInfoSection.setProductCnt(newInfo.getProductCnt());
            int flowers = newInfo.getFlowerCnt();
            ObserverManager messageManager = ObserverManager.getInstance();
            // Storing the count is handed to ObserverManager.asyncRun, with the value captured
            // now.
            MainTabTask task = new MainTabTask(this, flowers);
            messageManager.asyncRun(task);
        }

    }

    /**
     * Shows the centre overlay and a "+N" label, for example "+3" for three new flowers.
     * hideFlowerViews and the fade listener hide them again.
     */
    void showNewFlowerTip(int count) {
        if (newFlowerCenter != null) {
            newFlowerCenter.setVisibility(View.VISIBLE);
        }
        if (newFlowerText != null) {
            newFlowerText.setText("+" + count);
            newFlowerText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Adds flowers to the section total, copies the new total onto the user info and redraws the
     * list. Nothing happens before initUserInfo has created the section.
     */
    void addFlowers(int count) {
        if (userInfoSection != null) {
            int newCnt = userInfoSection.getFlowerCnt() + count;
            userInfoSection.setFlowerCnt(newCnt);
            saveFlowerCount(newCnt);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Negative counts are not stored. The value is written only onto the current UserInfo object,
     * when one exists.
     */
    void saveFlowerCount(int count) {
        if (count >= 0) {
            UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
            if (user != null) {
                user.setFlowerCount(count);
            }
        }
    }

    /**
     * Plays the tip and animation for a batch of new flowers: at once when the list is not
     * refreshing, otherwise on the second deferred call. The new count is zeroed straight after,
     * so the same flowers are not animated twice.
     */
    void refreshNewFlowers() {
        if (userInfoSection != null
                && userInfoSection.getNewFlowerCnt() > 0
                && pullRefreshList != null && !pullRefreshList.isRefreshing()) {
            showNewFlowerTip(userInfoSection.getNewFlowerCnt());
            showFlowerAnimation(userInfoSection.getNewFlowerCnt());
            userInfoSection.setNewFlowerCnt(0);
            deferCount = 0;
        } else if (userInfoSection != null && userInfoSection.getNewFlowerCnt() > 0) {
            deferCount++;
            if (deferCount >= 2) {
                showNewFlowerTip(userInfoSection.getNewFlowerCnt());
                showFlowerAnimation(userInfoSection.getNewFlowerCnt());
                userInfoSection.setNewFlowerCnt(0);
                deferCount = 0;
            }
        }
    }

    /**
     * With no animation view the flowers are credited at once. Otherwise the icon grows from 0 to
     * 1.2x about its center over 800 ms, then AnimationEndTabListener flies it and fades the tip.
     */
    private void showFlowerAnimation(int count) {
        if (flowerAnimImage == null) {
            addFlowers(count);
            return;
        }
        flowerAnimImage.setImageResource(R.drawable.ksing_amin_flower);
        flowerAnimImage.setVisibility(View.VISIBLE);
        ScaleAnimation anim = new ScaleAnimation(0, 1.2f, 0, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(800);
        anim.setAnimationListener(new AnimationEndTabListener(this, count));
        flowerAnimImage.startAnimation(anim);
    }

    /**
     * Hides the tip, overlay icon and centre overlay when the flight ends, before the count is
     * added.
     */
    void hideFlowerViews() {
        if (newFlowerText != null) {
            newFlowerText.setVisibility(View.GONE);
        }
        if (flowerAnimImage != null) {
            flowerAnimImage.setVisibility(View.GONE);
        }
        if (newFlowerCenter != null) {
            newFlowerCenter.setVisibility(View.GONE);
        }

    }

    /**
     * Moves the overlay from its own screen position to the flower icon while shrinking it from
     * 1.2x to the icon's width, both over 1000 ms. AnimationEndPageListener adds the count when
     * the set ends.
     */
    void flyFlowerToTarget(int count) {
        if (flowerAnimImage == null) {
            addFlowers(count);
            return;
        }
        float startWidth = flowerAnimImage.getWidth();

        int[] location = new int[2];
        flowerAnimImage.getLocationOnScreen(location);
        int fromX = location[0];
        int fromY = location[1];
        // When no icon is cached, the target stays at the screen origin with width 0 and height
        // -1, so the overlay shrinks to nothing while moving toward the top left.
        float targetWidth = 0.0f;
        float targetHeight = -1.0f;
        int toX = 0;
        int toY = 0;
        if (flowerImage != null) {

            targetWidth = flowerImage.getWidth();
            targetHeight = flowerImage.getHeight();
            location[0] = 0;
            location[1] = 0;
            flowerImage.getLocationOnScreen(location);
            toX = location[0];
            toY = location[1];
        }
        // Example: a 60 px overlay flying to a 30 px icon ends at scale 0.5.
        float endScale = targetWidth / startWidth;
        ScaleAnimation scaleAnim = new ScaleAnimation(1.2f, endScale, 1.2f, endScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(1000);
        // TranslateAnimation works in offsets from the view's start, so the screen difference is
        // used, shifted by the target's width and height.
        float endX = toX - fromX - targetWidth;
        float endY = toY - fromY - targetHeight;
        TranslateAnimation animTranslate = new TranslateAnimation(0, endX, 0, endY);
        animTranslate.setDuration(1000);

        // Passing false lets each child animation keep its own interpolator.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(scaleAnim);
        set.addAnimation(animTranslate);
        set.setAnimationListener(new AnimationEndPageListener(this, count));
        flowerAnimImage.startAnimation(set);
    }

    /**
     * Fades the "+N" label over 800 ms. AnimationHideListener then sets it GONE, because the fade
     * alone does not keep it hidden.
     */
    void fadeOutNewFlowerTip() {
        if (newFlowerText != null) {
            AlphaAnimation anim = new AlphaAnimation(1, 0);
            anim.setDuration(800);
            anim.setAnimationListener(new AnimationHideListener(this));
            newFlowerText.startAnimation(anim);
        }
    }

    @Override
    protected String loadContent() {
        // Index URL built from the configured gender and the saved location. onVisibleInViewPager
        // also uses it, normalized, as the cache key.
        return KSingUrls.buildIndexUrlWithLocation(getGender(), null,
                LocationUtils.getSavedLocation(getActivity()));
    }

    @Override
    protected void onRefreshStart() {
        AppLogger.logDebugToFile("xsp", "beforeRequestNetData");
        // Sets the nearby-works URL first. User info is requested only when no request is already
        // in flight.
        requestNearbyWorks();
        if (!isFetchingUserInfo) {
            requestUserInfo();
        }
    }

    /**
     * Header data for the list. initUserInfo creates it, it is passed to
     * SingJsonParser.parseRootInfo, and the listeners and observers change it in place.
     */
    KSingUserInfoSection userInfoSection = null;

    /**
     * Inflates the pull-to-refresh layout, attaches the refresh and scroll listeners, rebuilds the
     * header section and sets a new adapter. refreshNewFlowers runs last, so a batch that arrived
     * earlier plays once the overlay views exist.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, KSingRootInfo rootInfo) {
        View contentView = inflater.inflate(R.layout.ksing_content_pulltorefresh_v3, container,
                false);
        pullRefreshList = (PullToRefreshListView) contentView
                .findViewById(R.id.pull_refresh_list_new);
        newFlowerCenter = contentView.findViewById(R.id.show_new_flower_center);
        flowerAnimImage = (ImageView) contentView.findViewById(R.id.show_amin_new_flower_img);
        newFlowerText = (TextView) contentView.findViewById(R.id.show_new_flower_tv);
        pullRefreshList.setOnRefreshListener(new PullRefreshStateListener(this));

        pullRefreshList.setOnScrollListener(new FlowerIconScrollListener(this));

        initUserInfo();
        mAdapter = new HomeSectionAdapter(getActivity(), cache, getImageLoader(), rootInfo);
        listView = pullRefreshList.getRefreshableView();
        listView.setAdapter(mAdapter);
        refreshNewFlowers();
        return contentView;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Object contentObject) {
        return createView(inflater, container, (KSingRootInfo) contentObject);
    }

    /**
     * Returns a permutation of 0..n-1 in which each of the first min(n, select) slots has been
     * swapped with a random position anywhere in the array. Callers read only those slots; for n=5
     * and select=3, slots 0, 1 and 2 are swapped.
     */
    public int[] randomIndices(int n, int select) {
        int[] indexs = new int[n];
        for (int i = 0; i < n; i++) {
            indexs[i] = i;
        }
        int limit = n;
        if (limit > select) {
            limit = select;
        }
        for (int i = 0; i < limit; i++) {
            int pos = (int) (n * Math.random());
            int temp = indexs[i];
            indexs[i] = indexs[pos];
            indexs[pos] = temp;
        }
        return indexs;
    }

    /**
     * Last non-empty topic list parsed. It is kept across loads so a reply without topics still
     * has items to sample.
     */
    List cachedList = null;

    /**
     * Fills the section from the current login. When logged out, login is false and the flower,
     * new-flower and work counts are zeroed.
     */
    void initUserInfo() {
        if (userInfoSection == null) {
            userInfoSection = new KSingUserInfoSection();
        }
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        boolean bNotLogin = userInfo == null
                || UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN;
        if (!bNotLogin) {
            userInfoSection.setName(userInfo.getName());
            userInfoSection.setPicUrl(userInfo.getPicUrl());
            userInfoSection.setUserId(userInfo.getUid());
            userInfoSection.setLogin(true);
        } else {
            userInfoSection.setLogin(false);
            userInfoSection.setFlowerCnt(0);
            userInfoSection.setProductCnt(0);
            userInfoSection.setNewFlowerCnt(0);
        }
    }

    /**
     * datas[0] is the page body and datas[1], when present, the topic list. A new non-empty topic
     * list replaces the cached one, and the cached list is sampled for up to three topics in
     * either case.
     */
    protected KSingRootInfo parseKSingInfo(String[] datas) throws JSONException {
        KSingRootInfo rootInfo = null;
        if (datas != null && datas.length >= 1) {

            if (datas.length > 1 && !TextUtils.isEmpty(datas[1])) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logDebugToFile("[KSingMainFragment onBackgroundParser]", datas[1]);
                }
                List list = SingJsonParser.parseTopicList(datas[1]);
                if (list != null && list.size() > 0) {
                    if (cachedList != null) {
                        cachedList.clear();
                    }
                    cachedList = list;
                }

            } else {
                AppLogger.logDebugToFile("[KSingMainFragment onBackgroundParser]",
                        "datas[1] is null");
            }
            // hasTopics depends only on whether a second entry exists, not on whether it was empty
            // or parsed.
            boolean hasTopics = datas.length == 1 ? false : true;
            List cache = pickRandomItems(cachedList);
            rootInfo = SingJsonParser.parseRootInfo(hasTopics, cache, userInfoSection, datas[0]);
        }
        return rootInfo;
    }

    /**
     * Gender filter read from config; 0 when unset.
     */
    int getGender() {
        return ConfigManager.getIntValue("ksing", "ksing_gender", 0);
    }

    /**
     * Sends the request only when NetworkStateUtil reports a network, isOnlyWifiConnect is false
     * and the user is logged in. Otherwise nothing is sent and isFetchingUserInfo is left as it
     * was.
     */
    void requestUserInfo() {

        if (NetworkStateUtil.isAvailable() && !NetworkStateUtil.isOnlyWifiConnect()
                && UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            UserInfo info = UserManager.getUserInfoMgr().getUserInfo();
            if (info != null) {
                String url = KSingUrls.buildUserAndFollowUrl("" + info.getUid(), info.getSessionId());
                // Set before the asynchronous call, so other triggers that check the flag skip a
                // second request.
                isFetchingUserInfo = true;
                FlowerRequestCallback callback = new FlowerRequestCallback(this);
                KSingDialogHelper.fetchAsync(url, callback);
            }
        }
    }

    @Override
    protected String getPageSourceCode() {
        return "K歌";
    }

    /**
     * With a cached index page and a network, scrolls to the top and starts a pull with
     * shouldRefresh false. Otherwise it only redraws the current data.
     */
    @Override
    protected void onVisibleInViewPager() {
        super.onVisibleInViewPager();
        boolean isInCache = CacheManager.getInstance().exists("KSING_CACHE", KSingUrls.normalizeUrl(loadContent()));
        boolean isNetworkConnect = NetworkStateUtil.isAvailable();
        if (isInCache && isNetworkConnect) {
            AppLogger.logFatal("xsp", "KSingMainFragment [onVisibleInViewPager] pullToRefresh");
            if (pullRefreshList != null) {
                shouldRefresh = false;
                if (pullRefreshList.getRefreshableView() != null)
                    pullRefreshList.getRefreshableView().setSelection(0);
                pullRefreshList.setRefreshing();
            }
        } else {
            AppLogger.logFatal("xsp", "KSingMainFragment [onVisibleInViewPager] notifyDataSetChanged");
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same lookup as FlowerIconScrollListener, called when the grow animation ends in case no idle
     * scroll state cached the icon.
     */
    void locateFlowerImage() {
        if (!needFlowerLocate || flowerImage != null || pullRefreshList == null
                || pullRefreshList.getRefreshableView() == null) {
            return;
        }

        ListView listview = pullRefreshList.getRefreshableView();

        View riv = listview.getChildAt(0);

        if (riv != null) {
            View v = riv.findViewById(R.id.img_ksing_flower);
            if (v instanceof ImageView) {
                flowerImage = (ImageView) v;
            }
        }

    }

    /**
     * Runs LocationRefreshTask through ObserverManager.syncRun to set the extra nearby-works URL
     * or start locating.
     */
    void requestNearbyWorks() {
        ObserverManager.getInstance().syncRun(new LocationRefreshTask(this));
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bSpecialLayer = false;
        cache = new KSingRequestTask(1000, getPageSourceCode());
        setCallback(onlineStateListener);
        initUserInfo();
        // 设置页码
        setPageSize(10);
        setSecondPageSize(60);
        UserInfoMgrObserver2 peruserObserver = userInfoObserver;
        ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_USERINFO, peruserObserver);
        KSingRelationshipObserverAdapter ksingObserver = ksingUserInfoObserver;
        ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_KSINGUSERINFO, ksingObserver);
        TimingObserver flowerObserver = giveFlowerObserver;
        ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_GIVEFLOWERS, flowerObserver);
        ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_USERPIC, this);

        pendingCount = 0;

    }

    @Override
    public void Resume() {
        super.Resume();
        AppLogger.logFatal("xsp", "KSingMainFragment [Resume] notifyDataSetChanged");
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_USERPIC, this);
        UserInfoMgrObserver2 userinfoObserver = userInfoObserver;
        ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_USERINFO, userinfoObserver);
        KSingRelationshipObserverAdapter ksingUserObserver = ksingUserInfoObserver;
        ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_KSINGUSERINFO, ksingUserObserver);
        TimingObserver giveObserver = giveFlowerObserver;
        ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_GIVEFLOWERS, giveObserver);
    }

    @Override
    public void IUserPicMgrObserver_Completed(boolean bSuccess, String requestKey) {

    }

    @Override
    public void IUserPicMgrObserver_ChangedXC(boolean bRet, Bitmap bm) {

    }

    @Override
    public void IUserPicMgrObserver_Changed(String key) {
        getImageLoader().evictAll();
        initUserInfo();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }
}
