/*
 * Holds the detail screen's widgets and renders the loading, error, wifi-only and detail states
 * into them, along with rating stars, screenshot thumbnails, recommendations, the gift section and
 * the download buttons. initData first paints placeholders from list-level game info; initDetail
 * then fills the rest from the loaded detail, keeps the screenshot string and rebuilds the
 * thumbnails. Thumbnail ImageViews are cached by URL in the fragment's map and moved between the
 * strip and the full-screen pager, which showViewPageBigImage and closeViewPageBigImage switch on
 * and off. Handlers read and write fragment fields directly, such as the current game, the URL
 * array and the picture cache.
 */
package cn.zenrevik.ui.gamehall;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.gamehall.bean.GameDetail;
import cn.zenrevik.mod.gamehall.bean.GameGiftInfo;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.gamehall.helper.GiftHelper;
import cn.zenrevik.ui.gamehall.view.GameProgressTextView;
import cn.zenrevik.ui.gamehall.view.TextEllipse;
import cn.zenrevik.ui.gamehall.view.TextEllipse.OnMeasureListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils.WifiLimitDialogListener;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

class ViewHolder {

    /**
     * Semicolon-separated screenshot URLs of the current detail, kept so that closing the pager
     * can rebuild the strip.
     */
    private String mImageUrls;
    final GameDetailFragment fragment;
    ScrollView contentLayout;
    GameProgressTextView fixedBtm;
    ImageView bkgImg;
    ImageView gameIcon;
    LinearLayout rankLayout;
    TextView tvName;
    TextView tvDesc1;
    TextView tvDesc2;
    GameProgressTextView btnDown;
    TextEllipse tvIntro;
    TextView btnIntroExpend;
    /**
     * True when the intro shows all its lines, including when it has five or fewer.
     */
    boolean mIsGameIntroExpend;
    LinearLayout gameImgLayout;
    View layoutGift;
    TextView textGiftDesc;
    TextView textGiftPeriod;
    TextView btnGetGift;
    ViewPager gameImgBigPager;
    LinearLayout recommendLayout;
    View loadingView;
    View errorView;
    View errorReloadBtn;
    /**
     * The intro's full line count, taken at the first measure after initDetail resets it to 0.
     */
    protected int lineCount;

    ViewHolder(GameDetailFragment fragment) {
        this.fragment = fragment;
        // Toggles between showing all lineCount lines and a five-line ellipsized view, and
        // switches the toggle's label. With 8 lines, the first click sets max lines to 8 and the
        // next sets it back to 5.
        introExpendClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mIsGameIntroExpend) {
                    tvIntro.setEllipsize(null);
                    tvIntro.setMaxLines(lineCount);
                    btnIntroExpend.setText("收起");
                    mIsGameIntroExpend = true;
                } else {
                    mIsGameIntroExpend = false;
                    tvIntro.setEllipsize(TextUtils.TruncateAt.END);
                    tvIntro.setMaxLines(5);
                    btnIntroExpend.setText("展开");
                }
            }

        };

    }

    View.OnClickListener introExpendClickListener;

    private OnMeasureListener mIntroMeasureListener = new OnMeasureListener() {

        @Override
        public void onMeasureEx(TextView v) {
            // Runs on every measure but acts only once per detail, while lineCount is 0.
            // initDetail raises max lines to 1000 first, so the count read here is the full one.
            if (lineCount == 0) {
                lineCount = v.getLineCount();
                // With more than five lines, the intro collapses to five with an ellipsis and the
                // toggle is shown. Otherwise the intro stops taking clicks and the toggle is
                // hidden.
                if (lineCount > 5) {
                    mIsGameIntroExpend = false;
                    tvIntro.setEnabled(true);
                    btnIntroExpend.setText("展开");
                    tvIntro.setEllipsize(TextUtils.TruncateAt.END);
                    tvIntro.setMaxLines(5);
                    btnIntroExpend.setVisibility(View.VISIBLE);
                } else {
                    mIsGameIntroExpend = true;
                    tvIntro.setEnabled(false);
                    btnIntroExpend.setVisibility(View.GONE);
                }
            }
        }
    };

    private View.OnClickListener mOnGameImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finds the tapped thumbnail's index by comparing its URL tag case-insensitively. The
            // last match wins; with no match, the previous index is kept.
            for (int i = 0; i < fragment.mGameImgUrlArr.length; i++) {
                if (fragment.mGameImgUrlArr[i].equalsIgnoreCase((String) v.getTag())) {
                    fragment.bigViewPageFirstIndex = i;
                }
            }

            showViewPageBigImage();
        }
    };

    /**
     * A new adapter is made each time, so the pager reads the current URL array. The jump to the
     * start page is not animated, and the scroller and bottom bar are hidden while the pager
     * shows.
     */
    final void showViewPageBigImage() {
        if (gameImgBigPager != null) {
            fragment.inBigImageViewPager = true;
            gameImgBigPager.setAdapter(new BigImgPageAdapter(fragment));
            gameImgBigPager.setCurrentItem(fragment.bigViewPageFirstIndex, false);
            contentLayout.setVisibility(View.GONE);
            fixedBtm.setVisibility(View.GONE);
            gameImgBigPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removing the adapter releases the pages. The strip is then rebuilt from the stored URLs,
     * which moves each cached ImageView back out of the pager.
     */
    public void closeViewPageBigImage() {
        if (gameImgBigPager != null) {
            fragment.inBigImageViewPager = false;
            gameImgBigPager.setAdapter(null);
            contentLayout.setVisibility(View.VISIBLE);
            fixedBtm.setVisibility(View.VISIBLE);
            gameImgBigPager.setVisibility(View.GONE);
            createGameImageToLinearLayout(mImageUrls);
        }
    }

    public View.OnClickListener reloadDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retries the detail request for the current game from the error view.
            if (fragment.mGameInfo != null) {
                fragment.viewHolder.showLoadingView();
                UserManager.getGameHallMgr().requestGameDetail(fragment.mGameInfo.mId, fragment.src);
            }
        }
    };

    /**
     * Rebuilds the strip from a semicolon-separated string; for example, "a.jpg;b.jpg" gives two
     * 150x195 dp thumbnails. An empty or null string leaves both the strip and the URL array
     * untouched. Each URL reuses its cached ImageView when the soft reference is still live,
     * detaching it from the pager and the strip first. Otherwise a new view is created and cached.
     */
    private void createGameImageToLinearLayout(String gameImageUrls) { // create layout
        if (!TextUtils.isEmpty(gameImageUrls)) {
            gameImgLayout.removeAllViews();
            fragment.mGameImgUrlArr = gameImageUrls.split(";");
            // The URL array has just been replaced, so an attached pager adapter must be told its
            // page count may differ.
            if (gameImgBigPager.getAdapter() != null) {
                gameImgBigPager.getAdapter().notifyDataSetChanged();
            }
            int width = DensityUtils.dip2px(150);
            int high = DensityUtils.dip2px(195);
            for (int i = 0; i < fragment.mGameImgUrlArr.length; i++) {
                ImageView image = null;
                if (fragment.gamePicList.get(fragment.mGameImgUrlArr[i]) != null) {
                    image = ((SoftReference<ImageView>) (fragment.gamePicList.get(fragment.mGameImgUrlArr[i]))).get();
                }
                if (image == null) {
                    image = new ImageView(fragment.getActivity());
                    fragment.gamePicList.put(fragment.mGameImgUrlArr[i], new SoftReference((ImageView) image));
                } else {
                    gameImgBigPager.removeView(image);
                    gameImgLayout.removeView(image);
                }
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, high);
                image.setLayoutParams(p);
                // The margins are set after setLayoutParams but on the same params object, so they
                // still apply. They are in pixels, not dp.
                p.setMargins(10, 0, 10, 0);
                image.setBackgroundColor(fragment.getActivity().getResources().getColor(R.color.game_online_img_default));
                image.setTag(fragment.mGameImgUrlArr[i]);
                image.setOnClickListener(mOnGameImgClickListener);
                try {
                    // The placeholder shows until the loader, if present, replaces it. Any
                    // exception stops the remaining thumbnails from being added.
                    image.setImageResource(R.drawable.game_list_default);
                    gameImgLayout.addView(image);
                    if (fragment.mImageLoader != null)
                        fragment.mImageLoader.displayImage(fragment.mGameImgUrlArr[i], image);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    private View.OnClickListener mOnRecommendItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            GameInfo gameInfo = null;
            gameInfo = (GameInfo) v.getTag();
            // H5 games go to the host callback. Any other game opens in this same fragment: the
            // picture cache is replaced, the image loader released, the tapped game made current,
            // and its detail requested.
            if (gameInfo != null && gameInfo.isH5()) {
                fragment.mCallback.OnClickListener(v.getId(), gameInfo);
                return;
            } else {

                fragment.gamePicList.clear();
                if (fragment.mImageLoader != null)
                    fragment.mImageLoader.release();
                fragment.gamePicList = new HashMap();
                fragment.mGameInfo = (GameInfo) v.getTag();
                if (fragment.mGameInfo != null) {
                    fragment.mCallback.setFragmentTitle(fragment.mGameInfo.mName);
                    fragment.viewHolder.showLoadingView();
                    UserManager.getGameHallMgr().requestGameDetail(fragment.mGameInfo.mId, fragment.src);
                } else {
                    // A tag without a game leaves the fragment with no current game and a blank
                    // title.
                    fragment.mCallback.setFragmentTitle("");
                    fragment.mCallback.tittleChangedToBe("frame");
                }
            }
        }
    };

    /**
     * Inflates one item per recommended game, each tagged with its GameInfo for the click handler.
     * Below the memory limit a fixed icon is shown instead of loading the image. An exception
     * stops the rest of the list.
     */
    private void createRecommendGameList(List gameInfos) {
        recommendLayout.removeAllViews();
        if (gameInfos != null) {
            for (int i = 0; i < gameInfos.size(); i++) {
                ImageView img;
                GameInfo gameInfo = (GameInfo) gameInfos.get(i);
                LinearLayout recommendFragmentLayout = (LinearLayout) LayoutInflater.from(fragment.getActivity()).inflate(R.layout.game_content_recommend_item, null);
                img = (ImageView) recommendFragmentLayout.findViewById(R.id.game_content_recommend_icom);
                TextView title = (TextView) recommendFragmentLayout.findViewById(R.id.game_content_recommend_title);
                title.setText(gameInfo.getName());
                img.setTag(gameInfo.getImageUrl());
                recommendFragmentLayout.setTag(gameInfo);
                recommendFragmentLayout.setOnClickListener(mOnRecommendItemClickListener);
                try {
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(DensityUtils.dip2px(70), DensityUtils.dip2px(70));
                    p.setMargins(5, 5, 5, 5);
                    img.setLayoutParams(p);
                    recommendLayout.addView(recommendFragmentLayout);
                    if (fragment.mMemClass < fragment.mMemLimit) {
                        img.setImageResource(R.drawable.game_default_icon);
                    } else {
                        img.setBackgroundColor(fragment.getActivity().getResources().getColor(R.color.game_online_img_default));
                        img.setImageResource(R.drawable.game_list_default);
                        if (fragment.mImageLoader != null)
                            fragment.mImageLoader.displayImage(gameInfo.mImageUrl, img);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * A null gift hides the section. Otherwise the gift is linked to the current game and stored
     * in the button's tag, where the download observer and the click handler read it back.
     */
    private void initGift(GameGiftInfo gift) {
        if (gift == null) {
            layoutGift.setVisibility(View.GONE);
        } else {
            layoutGift.setVisibility(View.VISIBLE);
            textGiftDesc.setText(gift.getDesc());
            String time = String.format("活动时间：%s到%s", gift.getStartTime(), gift.getEndTime());
            textGiftPeriod.setText(time);
            //set data, updateBtnState
            btnGetGift.setTag(gift);
            gift.setGameInfo(fragment.mGameInfo);
            GiftHelper.updateBtnState(btnGetGift, gift);
        }
    }

    /**
     * Draws the rating, clamped to 0..5, as full stars followed by empty ones: rank 3 gives 3 full
     * and 2 empty, and rank 7 gives 5 full. It then shows the percent of any running download for
     * this game on both buttons.
     */
    private void setGameInfo(GameDetail gameDetail) {

        int rank = gameDetail.getRank();
        ImageView rankImg = null;

        rankLayout.removeAllViews();
        {
            if (rank < 0) {
                rank = 0;
            }
            if (rank > 5) {
                rank = 5;
            }
            for (int i = 0; i < rank; i++) {
                rankImg = new ImageView(fragment.getActivity());
                rankImg.setImageDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.game_rating_full));
                rankImg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                rankImg.setAdjustViewBounds(true);
                rankLayout.addView(rankImg);
            }
            for (int i = 5; i > rank; i--) {
                rankImg = new ImageView(fragment.getActivity());
                rankImg.setImageDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.game_rating_empty));
                rankImg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                rankImg.setAdjustViewBounds(true);
                rankLayout.addView(rankImg);
            }
            int pro = 0;
            UrlDownloadTask task = UserManager.getGameDownloadMgr().getDowningTask(gameDetail.getGameInfo());
            if (task != null) {
                // The task's speed field is a fraction scaled to percent, the same as in
                // updateDownProgress.
                pro = (int) (task.speed * 100);
            }
            btnDown.setProgress(pro, false);
            fixedBtm.setProgress(pro, false);
        }
    }

    /**
     * Paints placeholders while the detail loads: the default icon, a loading intro, an empty
     * strip and recommendation list, and a disabled download button until initDetail enables it.
     * The download buttons already reflect the game's current state.
     */
    public void initData(GameInfo gameInfo) {
        if (gameInfo != null) {
            gameIcon.setImageResource(R.drawable.game_list_default);
            tvName.setText(gameInfo.mName);
            tvDesc1.setText(gameInfo.mGameType + "  " + gameInfo.mSize + " " + gameInfo.mVersion);
            tvDesc2.setText(gameInfo.mNumber + "次下载");
            tvIntro.setText("加载中...");
            btnDown.setEnabled(false);
            gameImgLayout.removeAllViews();
            recommendLayout.removeAllViews();
            gameImgBigPager.setVisibility(View.GONE);
            DownloadState state = UserManager.getGameDownloadMgr().updateDownloadStateGame(gameInfo);
            updateDownloadState(state, gameInfo);
        }
    }


    /**
     * Binds only a detail whose id matches the current game, so a reply for another game does not
     * overwrite the view. The gift section, however, is updated for any non-null detail.
     */
    public void initDetail(GameDetail gameDetail) {
        if (gameDetail != null) {
            if (fragment.mGameInfo != null && gameDetail != null && gameDetail.getId() == fragment.mGameInfo.mId) {
                // Low-memory devices get a fixed icon and no background image.
                if (fragment.mMemClass < fragment.mMemLimit) {
                    gameIcon.setImageResource(R.drawable.game_default_icon);
                    bkgImg.setImageBitmap(null);
                } else {
                    if (fragment.mImageLoader != null) {
                        gameIcon.setBackgroundColor(Color.argb(0, 0, 0, 0));
                        fragment.mImageLoader.displayImage(gameDetail.getIcon(), gameIcon);
                    }
                    if (fragment.mImageLoader != null) {
                        bkgImg.setBackgroundColor(Color.argb(0, 0, 0, 0));
                        fragment.mImageLoader.displayImage(gameDetail.getBkgImg(), bkgImg);
                    }
                }
                {
                    // The image string is kept so that closing the pager can rebuild the strip.
                    mImageUrls = gameDetail.getImg();
                    fragment.mGameInfo.mImageUrl = gameDetail.getIcon();
                    tvIntro.setText(gameDetail.getIntro());
                    btnDown.setEnabled(true);

                    // Raising max lines and resetting lineCount lets the measure listener read the
                    // full count once and then collapse the intro.
                    tvIntro.setMaxLines(1000);
                    lineCount = 0;
                    tvIntro.setOnMeasureListener(mIntroMeasureListener);

                }
                // The memory class is read from the system here, rather than from the fragment
                // field used in the other tests.
                int memClass = ((ActivityManager) fragment.getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
                if (memClass >= fragment.mMemLimit) {
                    createGameImageToLinearLayout(gameDetail.getImg());
                }
                createRecommendGameList(gameDetail.getFooterGameInfoList());
                fragment.viewHolder.setGameInfo(gameDetail);
            }
        }

        if (gameDetail != null) {
            initGift(gameDetail.getGift());
        }
    }

    public void showDetailView() {
        KwDebug.classicAssert(contentLayout != null, "GameDetailFragment.showDetailView() but contentLayout is null");
        // The detail view is shown scrolled back to the top.
        contentLayout.scrollTo(0, 0);
        contentLayout.setVisibility(View.VISIBLE);
        fixedBtm.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public void showErrorView(int errorId) {
        KwDebug.classicAssert(contentLayout != null, "GameDetailFragment.showErrorView() but contentLayout is null");

        // Error id 3 shows the wifi-only view and a dialog. Any other id shows the generic
        // fetch-failure view.
        if (errorId == 3) {//only wifi
            showOnlyWifiView();
            UserManager.getGameHallMgr().showOnlyWifiDialog(fragment.getActivity(), new WifiLimitDialogListener() {
                @Override
                public void WifiLimitDialogListener_OnClick(int which) {
                    switch (which) {
                        case 0: {//GO ON
                            // Continuing turns off the wifi-only setting and then reloads the
                            // detail.
                            ConfigManager.setBoolValue("", "audition_use_only_wifi_enable", false, true);
                            fragment.viewHolder.showLoadingView();
                            if (fragment.mGameInfo != null) {
                                AppLogger.logDebugToFile("GameBaseFragment", getClass().getSimpleName() + " ---------:" + "startLoadDetail :");
                                UserManager.getGameHallMgr().requestGameDetail(fragment.mGameInfo.mId, fragment.src);
                            }
                            break;
                        }
                        case 1: {//SETTING
                            JumperUtils.JumpToMainActivityMineFragment(fragment.getActivity());
                            break;
                        }
                        default: {

                            break;
                        }
                    }
                    // The dialog flag is reset after every choice, including values that match
                    // neither case.
                    UserManager.getGameHallMgr().resetOnlyWifiDialogFlag();
                }
            });
        } else {
            // Missing error widgets are logged and skipped; the view switch below still happens.
            try {
                ((ImageView) fragment.viewHolder.errorView.findViewById(R.id.game_list_error_icon)).setImageResource(R.drawable.ic_list_empty);
                ((TextView) fragment.viewHolder.errorView.findViewById(R.id.game_list_error_hint)).setText(fragment.getResources().getString(R.string.fetch_fail));
            } catch (Exception e) {
                e.printStackTrace();
            }
            contentLayout.setVisibility(View.GONE);
            fixedBtm.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showLoadingView() {
        // Unlike the other state methods, this one does nothing before the widgets exist.
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
            fixedBtm.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void showOnlyWifiView() {
        KwDebug.classicAssert(contentLayout != null, "GameDetailFragment.showDetailView() but contentLayout is null");

        try {
            ((ImageView) fragment.viewHolder.errorView.findViewById(R.id.game_list_error_icon)).setImageResource(R.drawable.ic_list_onlywifi);
            ((TextView) fragment.viewHolder.errorView.findViewById(R.id.game_list_error_hint)).setText(fragment.getResources().getString(R.string.list_onlywifi));
        } catch (Exception e) {
            e.printStackTrace();
        }
        contentLayout.setVisibility(View.GONE);
        fixedBtm.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public void updateDownloadState(DownloadState state, GameInfo gameInfo) {
        // Both buttons get the same state, so the header and the bottom bar stay in step.
        GameDownloadBtnHelper.updateDownloadBtnState(btnDown, gameInfo, state);
        GameDownloadBtnHelper.updateDownloadBtnState(fixedBtm, gameInfo, state);
    }

    View.OnClickListener mGetGiftListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // The gift comes from the tag set by initGift, along with a second tag keyed by the
            // button's id. On success a dialog is shown, and the button is refreshed whether the
            // dialog is confirmed or cancelled.
            GiftHelper.onClickGetGift(fragment.getActivity(), v.getTag(R.id.btn_get_gift), fragment.mCallback, (GameGiftInfo) v.getTag(), new GiftHelper.IGetGiftListener() {
                @Override
                public void onGiftSucc(final GameGiftInfo giftInfo) {

                    GiftHelper.showSuccDialog(fragment.getActivity(), giftInfo, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GiftHelper.updateBtnState((TextView) v, giftInfo);
                        }
                    }, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            GiftHelper.updateBtnState((TextView) v, giftInfo);

                        }
                    });
                }

                @Override
                public void onGiftDownload(GameInfo gameInfo) {
                    if (gameInfo != null) {
                        // A download started from a gift is counted with the source "Gift".
                        fragment.mCallback.sendGameDownloadStat("detail", "Gift", gameInfo.getId());
                    }
                }

                @Override
                public void onGiftStatusError(String dispMsg, String gotoMsg) {
                    GiftHelper.showErrorDialog(gotoMsg, fragment.getActivity());
                }


            });
        }
    };
}
