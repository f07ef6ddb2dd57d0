/*
 * Runs the game hall: one activity that swaps fragments in a single container, keeps three title
 * bars and a drop-down menu, and sends clicks from its header and its fragments to loader methods.
 * On creation it reads the entry source and an optional game from the intent, adds the index
 * fragment, and may open a sub-page chosen by the entry source. Only when no sub-page opened does
 * it ask for recommendation info, which comes back through the game hall observer and may show a
 * recommendation dialog at most once per stored date. Back handling pops the back stack one entry
 * at a time and clears the held fragment whose tag was popped; on an empty stack it can first
 * offer a desktop-icon dialog, gated by config flags read in onResume. The static entrySource goes
 * with statistics calls and is stored per game for download tracking.
 */
package cn.zenrevik.ui.gamehall;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.kwactivity.KwFragmentActivity;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PageTrace;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.AppObserver2;
import cn.zenrevik.core.listener.music.GameHallObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.GameDownloadMgrImpl;
import cn.zenrevik.mod.gamehall.bean.GameActInfo;
import cn.zenrevik.mod.gamehall.bean.GameFragmentInit;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.gamehall.bean.GameRecommendInfo;
import cn.zenrevik.mod.gamehall.bean.GameRootInfo;
import cn.zenrevik.mod.gamehall.bean.GameSectionInfo;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GamePassPars;
import cn.zenrevik.mod.gamehall.helper.EntrySourceConfig;
import cn.zenrevik.mod.gamehall.util.GameCommonUtil;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.ui.gamehall.h5sdk.GameH5sdkUIMgr;
import cn.zenrevik.ui.gamehall.h5sdk.view.GamehallActivityDialogState;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.melretix.icon.ext.DeskIconMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IGameFragmentEventListener so hosted fragments can ask for navigation, title changes
 * and statistics, and GamehallActivityDialogState so H5 game flows can show their dialogs on this
 * activity.
 */
public class GameHallActivity
extends KwFragmentActivity
implements IGameFragmentEventListener, GamehallActivityDialogState {
    /**
     * CfgStore key that holds the date string of the last recommendation dialog;
     * createGamehallDialog writes it and isShowRecommendDialog reads it.
     */
    private static final String SHOW_REC_DIALOG_TIME = "showRecDialogTime";
    /**
     * These tags serve both as FragmentManager tags and as back stack entry names, so
     * fragmentToBack can match the top entry's name against them.
     */
    private final static String search_tag = "search";
    private final static String search_detail_tag = "search_detail";
    private final static String act_index_fragment_tag = "actindex";
    private final static String act_detail_fragment_tag = "actdetail";
    private static final String gift_index_fragment_tag = "giftindex";
    private static final String gift_mygift_fragment_tag = "mygift";
    private static final String PersonalTag = "personal";
    /**
     * Static, so every instance and every later intent shares it; onCreate sets it to "-1" when
     * the intent has none, and onDispatchIntent overwrites it only with a non-empty value.
     */
    public static String entrySource;
    /**
     * Each held fragment reference means "an entry with this tag may be on the back stack"; the
     * matching loader pops that entry before it pushes a new one, and fragmentToBack nulls the
     * reference when it pops the entry.
     */
    private GameDetailFragment mDetailFragment;
    private GameListFragment mListFragment;
    private GameTypeFragment mTypeFragment;
    private GameActIndexFragment mActIndexFragment;
    private GameActDetailFragment mActDetailFragment;
    private GamePersonalFragment mPersonalFragment;
    private GameSearchFragment mGameSearchFragment;
    private GameSearchDetailFragment mGameSearchDetailFragment;
    /**
     * Read by the header menu's delete-all item, which does nothing while it is null.
     */
    GameDownloadFragment mDownFragment;
    private GameTopFragment mGameTopFragment;
    private FragmentManager mFragmentMgr;
    /**
     * Content of the drop-down PopupWindow, inflated in initUI and holding the home, classify,
     * top, download and delete-all items.
     */
    private RelativeLayout mRlContLayout;
    private TextView mContHome;
    private TextView mContClassify;
    private TextView mContTop;
    private TextView mContDown;
    private ImageView mContDownFlag;
    TextView mContDelAll;
    private ImageView btnBack;
    private ImageView btnRightBtn;
    private ImageView btnRightGift;
    private ImageView ivDownFlag;
    private AlertDialog dialog;
    private AlertDialog h5Dia;
    private AlertDialog networkDia;
    private Dialog recDialog;
    /**
     * True only while the download manager page is on top; it decides whether the menu shows
     * delete-all and whether showDownFlag may show the download badges.
     */
    boolean isDownloadShowing;
    private TextView tvFragmentTitle;
    PopupWindow mPopupWindow;
    /**
     * Set from the first non-null classify result the observer delivers and handed to each new
     * classify pager fragment; it stays null until that result arrives.
     */
    GameSectionInfo gameClassifySection;
    private GameClassifyPagerFragment mClassifyPagerFragment;
    private GameGiftIndexFragment mGiftIndexFragment;
    private GameGiftMyGiftFragment mMyGiftFragment;
    /**
     * One of three title bars (frame, search entry, search detail); tittleChangedToBe makes one
     * visible and hides the other two.
     */
    RelativeLayout titleFrame;
    // 游戏大厅首页
    private RelativeLayout titleSearch;
		// 开始进入搜索页
    private RelativeLayout searchTitleText;
		private ImageView btnBackSearch;
		private ImageView btnRightBtnSearch;
		private ImageView btnRightGiftSearch;
		private ImageView ivDownFlagSearch;
    // 搜索详情页
	private RelativeLayout titleSearchDeatail;
		RelativeLayout searchClear;
		EditText searchInput;
		private RelativeLayout btnSearchDeatail;
		private ImageView btnBackSearchDeatail;
    /**
     * Set in onCreate and cleared in onPause, so onDispatchIntent skips its H5 SDK launch from
     * creation until the first pause, when switchOpenSubFragment has already handled the launch
     * intent.
     */
    private boolean execOnCreate = false;
    // 游戏中心提示框
    private boolean isShowDeskDia = true;
    /**
     * True when more than one day has passed since the stored desk-dialog timestamp; onResume
     * recomputes it along with the two flags around it.
     */
    private boolean isAfterDay = true;
    private boolean hasShowedDeskDia = false;
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static long day = 24L * 60 * 60 * 1000L;
    /**
     * One listener serves the header buttons of all three title bars, the search controls and the
     * drop-down menu items, telling them apart by view id.
     */
    private View.OnClickListener headerBtnClickListener = new View.OnClickListener(){

        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.game_tv_cont_home: {
                    GameHallActivity.this.dismissPopupWindow();
                    GameHallActivity.this.fragmentBackToIndex();
                    break;
                }
                case R.id.game_tv_cont_classify: {
                    GameHallActivity.this.dismissPopupWindow();
                    GameHallActivity.this.loadGameClassifyFrament();
                    break;
                }
                case R.id.game_tv_cont_top: {
                    GameHallActivity.this.dismissPopupWindow();
                    GameHallActivity.this.loadTopMgrFragment();
                    break;
                }
                case R.id.game_tv_cont_down: {
                    GameHallActivity.this.dismissPopupWindow();
                    GameHallActivity.this.loadDownloadMgrFragment();
                    break;
                }
                case R.id.game_tv_cont_del_all: {
                    GameHallActivity.this.dismissPopupWindow();
                    if (GameHallActivity.this.mDownFragment == null) break;
                    GameHallActivity.this.mDownFragment.delAll();
                    break;
                }
                // Back in the title bar first tries to pop a fragment or show the desk-icon
                // dialog, and finishes the activity only when fragmentToBack returns false.
                case R.id.game_head_return_btn: {
                    if (GameHallActivity.this.fragmentToBack()) break;
                    GameHallActivity.this.finish();
                    break;
                }
                case R.id.game_head_right_gift: {
                    GameHallActivity.this.loadGameGiftIndexFragment();
                    break;
                }
                // The popup is created on demand if onWindowFocusChanged has not made it yet;
                // delete-all is shown only on the download page, then the menu drops down below
                // the frame title bar.
                case R.id.game_head_right_btn: {
                    if (GameHallActivity.this.mPopupWindow == null) {
                        GameHallActivity.this.initPopupWindow();
                    }
                    if (GameHallActivity.this.isDownloadShowing) {
                        GameHallActivity.this.mContDelAll.setVisibility(View.VISIBLE);
                    } else {
                        GameHallActivity.this.mContDelAll.setVisibility(View.GONE);
                    }
                    GameHallActivity.this.mPopupWindow.showAsDropDown(GameHallActivity.this.titleFrame);
                    break;
                }
                // 搜索界面
                case R.id.rl_gamehall_search_titletext:
                    GameHallActivity.this.dismissPopupWindow();
                	GameHallActivity.this.loadSearchFragment();
					UserManager.getGameStatMgr().sendGameSearchEnter("shouye",entrySource);
                    break;
				// Records the query in a comma-separated history of at most five terms, newest
				// last, then opens the gift index for the literal term 礼包 or the search detail
				// page otherwise; an empty query does nothing besides closing the popup.
				case R.id.game_head_search_btn:{// 点击搜索按钮
                    dismissPopupWindow();
                    String searchText = searchInput.getText().toString();
                    if (!TextUtils.isEmpty(searchText)) {
                        String searchDetail = ConfigManager.getString("game", "game_search_remind", "");
                        if (!TextUtils.isEmpty(searchDetail)) {
                            // A term already present is appended again rather than moved, so the
                            // history can hold duplicates.
                            String[] savedTerms = searchDetail.split(",");
                            List<String> terms = new ArrayList<String>();
                            int length = savedTerms.length;
                            for(int i = 0; i < savedTerms.length; i++){
                            	terms.add(savedTerms[i].toString());
                            }
                            // 重新组装
                            String history;
                            // Example: stored "a,b" plus query "x" gives "a,b,x"; stored
                            // "a,b,c,d,e" (five terms) plus "f" drops index 0 and keeps indices 1
                            // to 4, giving "b,c,d,e,f".
                            if (length < 5) {//少于5
                                terms.add(searchText);
                                history = GameHallActivity.this.chageListToString(terms);
                            } else {
                                List<String> keptTerms = new ArrayList<String>();
                                for (int i = 0; i < 4; i++) {
                                    keptTerms.add(i, terms.get(i + 1));
                                }
                                keptTerms.add(4, searchText);
                                history = GameHallActivity.this.chageListToString(keptTerms);
                            }
                            ConfigManager.setString("game", "game_search_remind", history, false);
                        }
                        else {
                            // With no stored history the query alone becomes the history.
                            ConfigManager.setString("game", "game_search_remind", searchText,false);
                        }
                        if (searchText.equals("礼包")) {
                            GameHallActivity.this.loadGameGiftIndexFragment();
                        } else {
                            GameHallActivity.this.loadSearchDetailFragment();
                        }
                        UserManager.getGameStatMgr().sendGameSerchUsed("SearchDetail",entrySource);
                    }
                    break;
                }
				case R.id.rl_gamellhall_search_clear:
					searchInput.setText("");
                    break;
            }
        }
    };
    /**
     * Receives game hall results on the observer attached in onCreate and detached in onDestroy.
     */
    private GameHallObserverAdapter gameHallMgrObserver = new GameHallObserverAdapter(){

        @Override
        public void onClassifyCompleted(GameRootInfo gameRootInfo) {
            // Only a non-null root is used, and once gameClassifySection is set, later results
            // leave it unchanged.
            if ((gameRootInfo == null ? 0 : 1) != 0) {
                GameHallActivity.this.gameClassifySection = (GameHallActivity.this.gameClassifySection != null ? 1 : 0) != 0 ? GameHallActivity.this.gameClassifySection : gameRootInfo.getSection("game_classify");
            }
        }

        @Override
        public void onRecommendInfoCompleted(List list) {
            // Fires after requestGamehallRecommendInfo, which onCreate calls only when no sub-page
            // was opened.
            GameHallActivity.this.showRecommendDialog(list);
        }
    };

    /**
     * Picks a start-up sub-page from the static entrySource and returns true when a branch acted,
     * which stops onCreate from asking for the recommendation dialog. Only the source "15" branch
     * reads the bundle; the "7" and "9" branches ignore gameInfo, and the rest need a non-null
     * gameInfo. An unknown source or a null gameInfo returns false.
     */
    private boolean switchOpenSubFragment(GameInfo gameInfo, Bundle bundle) {
        boolean isFromPersonal = false;
        if ("15".equals(entrySource)) {
            // Source "15" reports true even when the bundle is null and nothing is launched.
            if (bundle != null) {
                try {
                  // A missing gid, url or sdkType, or a value of the wrong type, throws inside
                  // this try, so the user sees the manual-open toast instead of a crash.
                  int gid = (int) ((Integer)bundle.get("gid")).intValue();

                  String loginUrl = (String)bundle.get("url");

                  String sdkType = (String)bundle.get("sdkType");

                  // The H5 SDK activity starts only with a non-zero gid and non-empty url and
                  // sdkType; an empty stored login username only adds a toast before the launch
                  // and does not block it.
                  if(gid!=0&&loginUrl!=null&&!TextUtils.isEmpty(loginUrl) &&sdkType!=null&&!TextUtils.isEmpty(sdkType)){
                  String username=ConfigManager.getString("","login_username", "");
                  if(TextUtils.isEmpty(username)){
              		Toast.makeText(this, "没有检测到账号信息，已启用免注册登陆", Toast.LENGTH_SHORT).show();
              	}
                  GameH5sdkUIMgr.jumpH5sdkActivity(gid,loginUrl,sdkType,this);
    			}
                } catch (Exception e) {
                    Toast.makeText(this, "请手动打开游戏", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            isFromPersonal = true;
        } else {
            if ("7".equals(GameHallActivity.entrySource)) {
                this.loadDownloadMgrFragment();
                isFromPersonal = true;
            } else {
                if ("9".equals(GameHallActivity.entrySource)) {
                    this.loadPersonalFragment(GameHallActivity.entrySource);
                    isFromPersonal = true;
                } else {
                    if (gameInfo != null) {
                        if (("6".equals(GameHallActivity.entrySource)) || ("51".equals(GameHallActivity.entrySource)) 
                        		|| ("52".equals(GameHallActivity.entrySource)) || ("53".equals(GameHallActivity.entrySource)) 
                        		|| ("54".equals(GameHallActivity.entrySource))) {
                            // The literal "music" is passed to the detail fragment as its from
                            // value; the other detail paths pass an empty string.
                            this.loadGameDetailFragment(gameInfo, "music");
                            isFromPersonal = true;
                        } else {
                            if (("14".equals(GameHallActivity.entrySource)) || ("16".equals(GameHallActivity.entrySource))
                            		|| "10".equals(GameHallActivity.entrySource)
                            		|| "12".equals(GameHallActivity.entrySource)) {
                                // A positive id opens that game's detail page; otherwise the
                                // GameInfo is handed to the list fragment.
                                if (gameInfo.getId() > 0) {
                                    this.loadGameDetailFragment(gameInfo);
                                } else {
                                    this.loadGameListFragment(gameInfo);
                                }
                                isFromPersonal = true;
                            } else {
                                if ("11".equals(GameHallActivity.entrySource)) {
                                    // Opens the download manager with this game preselected when
                                    // its mId is positive.
                                    this.loadDownloadMgrFragment(gameInfo);
                                    isFromPersonal = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return isFromPersonal;
    }

    /**
     * Looks up the frame title bar views; the search bars reuse the same child ids, which is why
     * each lookup is scoped to its own bar.
     */
    private void initFrameUI() {
        this.titleFrame = (RelativeLayout)this.findViewById(R.id.game_head_title_frame);
        this.btnBack = (ImageView)this.titleFrame.findViewById(R.id.game_head_return_btn);
        this.btnRightBtn = (ImageView)this.titleFrame.findViewById(R.id.game_head_right_btn);
        this.btnRightGift = (ImageView)this.titleFrame.findViewById(R.id.game_head_right_gift);
        this.ivDownFlag = (ImageView)this.titleFrame.findViewById(R.id.game_head_right_down_flag);
        this.tvFragmentTitle = (TextView)this.titleFrame.findViewById(R.id.game_title);
    }
    private void initSearchUI(){
        this.titleSearch = (RelativeLayout)this.findViewById(R.id.game_head_title_search);
        this.searchTitleText = (RelativeLayout) titleSearch.findViewById(R.id.rl_gamehall_search_titletext);
        this.btnBackSearch = (ImageView)titleSearch.findViewById(R.id.game_head_return_btn);
        this.btnRightBtnSearch = (ImageView)titleSearch.findViewById(R.id.game_head_right_btn);
        this.btnRightGiftSearch = (ImageView)titleSearch.findViewById(R.id.game_head_right_gift);
        this.ivDownFlagSearch = (ImageView)titleSearch.findViewById(R.id.game_head_right_down_flag);
    }
    /**
     * Creates the popup once as a full-width, wrap-height, focusable window over mRlContLayout;
     * the background and outside-touch settings are applied again on every call. mRlContLayout
     * must already be inflated by initUI.
     */
    final void initPopupWindow() {
        if (this.mPopupWindow == null) {
            this.mPopupWindow = new PopupWindow(this.mRlContLayout, -1, -2, true);
        }
        this.mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.mPopupWindow.setOutsideTouchable(true);
    }
    /**
     * Wires the search input to textChange so the clear button appears only while the input holds
     * visible text.
     */
    private void initSearchDeatailUI(){

        this.titleSearchDeatail= (RelativeLayout)this.findViewById(R.id.game_head_title_search_detail);
        this.searchClear=(RelativeLayout) titleSearchDeatail.findViewById(R.id.rl_gamellhall_search_clear);
        this.btnSearchDeatail=(RelativeLayout) titleSearchDeatail.findViewById(R.id.game_head_search_btn);
        this.btnBackSearchDeatail = (ImageView)titleSearchDeatail.findViewById(R.id.game_head_return_btn);
        this.searchInput=(EditText) titleSearchDeatail.findViewById(R.id.et_gamehall_search_input);
        this.searchInput.addTextChangedListener(textChange);
    }
    /**
     * The three bar initialisers must run before the listeners are set, because the listeners go
     * onto views that those methods look up.
     */
    private void initUI() {
        this.initFrameUI();
        this.initSearchUI();
        this.initSearchDeatailUI();
        this.mRlContLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.game_more_cont, null);
        this.mContHome = (TextView)this.mRlContLayout.findViewById(R.id.game_tv_cont_home);
        this.mContClassify = (TextView)this.mRlContLayout.findViewById(R.id.game_tv_cont_classify);
        this.mContTop = (TextView)this.mRlContLayout.findViewById(R.id.game_tv_cont_top);
        this.mContDown = (TextView)this.mRlContLayout.findViewById(R.id.game_tv_cont_down);
        this.mContDownFlag = (ImageView)this.mRlContLayout.findViewById(R.id.game_iv_cont_down_flag);
        this.mContDelAll = (TextView)this.mRlContLayout.findViewById(R.id.game_tv_cont_del_all);
        this.btnBack.setOnClickListener(this.headerBtnClickListener);
        //搜索栏返回按钮
        this.btnBackSearch.setOnClickListener(this.headerBtnClickListener);
        this.btnBackSearchDeatail.setOnClickListener(this.headerBtnClickListener);
        //右上图标按钮
        this.btnRightBtn.setOnClickListener(this.headerBtnClickListener);
        this.btnRightBtnSearch.setOnClickListener(this.headerBtnClickListener);
        //礼包按钮
        this.btnRightGift.setOnClickListener(this.headerBtnClickListener);
        this.btnRightGiftSearch.setOnClickListener(this.headerBtnClickListener);
        //搜索列表的title
        this.searchTitleText.setOnClickListener(this.headerBtnClickListener);
        // 搜索按钮
        this.btnSearchDeatail.setOnClickListener(this.headerBtnClickListener);
		// 删除文本
        this.searchClear.setOnClickListener(this.headerBtnClickListener);
        //右上角选择栏里面的按钮
        this.mContHome.setOnClickListener(this.headerBtnClickListener);
        this.mContClassify.setOnClickListener(this.headerBtnClickListener);
        this.mContTop.setOnClickListener(this.headerBtnClickListener);
        this.mContDown.setOnClickListener(this.headerBtnClickListener);
        this.mContDelAll.setOnClickListener(this.headerBtnClickListener);
    }

	/**
	 *  将搜索词列表拼接为逗号分隔的字符串
	 */
    final String chageListToString(List<String> source){
        StringBuilder sb = new StringBuilder();
        int length = source.size();
        String item = "";
        for(int i =0;i<length;i++){
            item = source.get(i);
            if (i != length -1){
                sb.append(item +",");
            } else {
                sb.append(item);
            }
        }
        return sb.toString();
    }
    /**
     * Like most loaders here, it pops any earlier entry with the same tag (and every entry above
     * it), then replaces the root container with a new fragment and pushes it under that tag, so
     * one tag appears at most once on the stack.
     */
    private void loadDownloadMgrFragment(GameInfo gameInfo) {
        // Set before the transaction so the menu and download badges react to the download page at
        // once.
        this.isDownloadShowing = true;
        if (this.mDownFragment != null) {
            this.delFragmentFromStack("download");
        }
        this.mDownFragment = new GameDownloadFragment(new ImageLoader(this));
        if (gameInfo != null && gameInfo.mId > 0) {
            this.mDownFragment.setToDownloadGame(gameInfo.mId);
        }
        this.mFragmentMgr.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.game_rootview, this.mDownFragment, "download").addToBackStack("download").commit();
    }

    /**
     * Opens the download page with no game preselected.
     */
    final void loadDownloadMgrFragment() {
        this.loadDownloadMgrFragment(null);
    }

    //搜索跳转
    final void loadSearchFragment() {
    	if(mGameSearchFragment!=null)
    		this.delFragmentFromStack("search");
    	mGameSearchFragment = new GameSearchFragment(new ImageLoader(this));
    	FragmentTransaction ft = this.mFragmentMgr.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_left_out);
        ft.replace(R.id.game_rootview, this.mGameSearchFragment, "search");
        ft.addToBackStack("search");
        ft.commit();
	}
    final void loadSearchDetailFragment() {
    	if(this.mGameSearchDetailFragment!=null)
    		this.delFragmentFromStack(GameHallActivity.search_detail_tag);
    	mGameSearchDetailFragment = new GameSearchDetailFragment(new ImageLoader(this));
        FragmentTransaction ft = this.mFragmentMgr.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_left_out);
        ft.replace(R.id.game_rootview, this.mGameSearchDetailFragment, search_detail_tag);
        ft.addToBackStack(search_detail_tag);
        ft.commit();
    }
    /**
     * Hands over whatever classify section has arrived so far, which can still be null, and
     * commits allowing state loss so a call after state is saved does not throw.
     */
    final void loadGameClassifyFrament() {
        this.isDownloadShowing = false;
        if (this.mClassifyPagerFragment != null) {
            this.delFragmentFromStack("classify");
        }
        this.mClassifyPagerFragment = new GameClassifyPagerFragment(new ImageLoader(this));
        this.mClassifyPagerFragment.setGameClassifySection(this.gameClassifySection);
        this.mFragmentMgr.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.game_rootview, this.mClassifyPagerFragment, "classify").addToBackStack("classify").commitAllowingStateLoss();
    }

    final void loadTopMgrFragment() {
        this.isDownloadShowing = false;
        if (this.mGameTopFragment != null) {
            this.delFragmentFromStack("top");
        }
        this.mGameTopFragment = new GameTopFragment(new ImageLoader(this));
        this.mFragmentMgr.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.game_rootview, this.mGameTopFragment, "top").addToBackStack("top").commitAllowingStateLoss();
    }

    /**
     * Added without a back stack entry, so the index page stays at the bottom and an empty back
     * stack means the index is showing. onCreate calls it only on a fresh start, since a restored
     * FragmentManager brings its own fragments back.
     */
    private void loadGameHallFragment() {
        GameIndexFragment gameIndexFragment = new GameIndexFragment(new ImageLoader(this));
        this.mFragmentMgr.beginTransaction().add(R.id.game_rootview, gameIndexFragment, "hall").commit();
    }

    private void loadGameListFragment(GameInfo gameInfo) {
        this.isDownloadShowing = false;
        // A null gameInfo also pops any "list" entry before the new fragment is pushed.
        if (this.mListFragment != null || gameInfo == null) {
            this.delFragmentFromStack("list");
        }
        this.mListFragment = new GameListFragment(new ImageLoader(this));
        this.mListFragment.setGameInfo(gameInfo);
        this.mFragmentMgr.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.game_rootview, this.mListFragment, "list").addToBackStack("list").commit();
    }

    /**
     * source is passed on to the fragment; fragmentToBack reads this entry's tag to finish the
     * activity when the source is "9".
     */
    private void loadPersonalFragment(String source) {
        this.isDownloadShowing = false;
        if (this.mPersonalFragment != null) {
            this.delFragmentFromStack("personal");
        }
        this.mPersonalFragment = new GamePersonalFragment(new ImageLoader(this));
        this.mPersonalFragment.setEntrySource(source);
        FragmentTransaction fragmentTransaction = this.mFragmentMgr.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_left_out);
        fragmentTransaction.replace(R.id.game_rootview, this.mPersonalFragment, "personal");
        fragmentTransaction.addToBackStack("personal");
        fragmentTransaction.commit();
    }

    /**
     * Sends the detail statistic first. H5 games open directly through GameDownloadBtnHelper, with
     * no fragment and no change to isDownloadShowing; other games get a detail fragment built from
     * the id, H5 flag and H5 url. A null gameInfo does nothing.
     */
    private void loadGameDetailFragment(GameInfo gameInfo,String from) {
        if (gameInfo != null) {
        	UserManager.getGameStatMgr().sendGameDetailStat(entrySource,gameInfo.getId());
        	if (gameInfo.isH5()) {
        		GameDownloadBtnHelper.openH5Game(this, gameInfo);
        	} else {
	            this.isDownloadShowing = false;
	            if (this.mDetailFragment != null || gameInfo == null) {
	                this.delFragmentFromStack("detail");
	            }
	            this.mDetailFragment = new GameDetailFragment(new ImageLoader(this));
	            GameFragmentInit gameFragmentInit = new GameFragmentInit();
	            gameFragmentInit.setId(gameInfo.mId);
	            gameFragmentInit.setH5(gameInfo.isH5());
	            gameFragmentInit.setmH5Url(gameInfo.getH5Url());
	            this.mDetailFragment.setGameInfo(gameFragmentInit,from,entrySource);
	            this.mFragmentMgr.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.game_rootview, this.mDetailFragment, "detail").addToBackStack("detail").commit();
        	}
        }
    }
    /**
     * Detail page with an empty from value.
     */
    final void loadGameDetailFragment(GameInfo gameInfo) {
        this.loadGameDetailFragment(gameInfo, "");
    }

    private void loadGameTypeFrament(GameInfo gameInfo) {
        this.isDownloadShowing = false;
        if (this.mTypeFragment != null || gameInfo == null) {
            this.delFragmentFromStack("type");
        }
        this.mTypeFragment = new GameTypeFragment(new ImageLoader(this));
        this.mTypeFragment.setGameInfo(gameInfo);
        this.mFragmentMgr.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.game_rootview, this.mTypeFragment, "type").addToBackStack("type").commit();
    }

    /**
     * Flag 1 is POP_BACK_STACK_INCLUSIVE, so the most recent entry named name and every entry
     * above it are popped; the pop is asynchronous and runs before the next queued transaction.
     */
    private void delFragmentFromStack(String name) {
        this.mFragmentMgr.popBackStack(name, 1);
    }

    /**
     * Returns true when the back press was handled here. An empty stack first shows the desk-icon
     * dialog if the flags allow it, and clears isShowDeskDia so the next back press on the empty
     * stack returns false. Otherwise the top entry is popped after the held reference matching its
     * tag is cleared.
     */
    final boolean fragmentToBack() {
        boolean isBack = true;
        int backNum = this.mFragmentMgr.getBackStackEntryCount();
		// 首页没弹层则弹层
        if (backNum == 0 &&isShowDeskDia&&isAfterDay&&!hasShowedDeskDia) {
        	isShowDeskDia = false;
        	UserManager.getGameStatMgr().sendDeskIconDialogShow(entrySource);
            this.showAlertDialog();
        } else if (backNum > 0) {
            FragmentManager.BackStackEntry backStackEntry = this.mFragmentMgr.getBackStackEntryAt(backNum - 1);
            // The personal page opened for source "9" is the launch page, so leaving it closes the
            // activity; the remaining steps still run.
            if(GameHallActivity.PersonalTag.equals(backStackEntry.getName())&&entrySource.equals("9")){
            	this.finish();
            }
            if ("detail".equals(backStackEntry.getName())) {
                // An open big image on the detail page is closed instead, and the detail entry
                // stays on the stack.
                if (this.mDetailFragment != null ) {//close bigimage
                    if(this.mDetailFragment.isBigImageShowing()){
                    	this.mDetailFragment.backToCloseBigImage();
                    	return true;
                    }
                    this.mDetailFragment = null;
                }
            };
            if ("type".equals(backStackEntry.getName())) {
                this.mTypeFragment = null;
            }
            if ("download".equals(backStackEntry.getName())) {
                this.isDownloadShowing = false;
                this.mDownFragment = null;
            }
            if (GameHallActivity.gift_index_fragment_tag.equals(backStackEntry.getName())) {
                this.mGiftIndexFragment = null;
            }
            if (GameHallActivity.gift_mygift_fragment_tag.equals(backStackEntry.getName())) {
                this.mMyGiftFragment = null;
            }
            if (GameHallActivity.act_index_fragment_tag.equals(backStackEntry.getName())) {
                this.mActIndexFragment = null;
            }
            if (GameHallActivity.act_detail_fragment_tag.equals(backStackEntry.getName())) {
                this.mActDetailFragment = null;
            }
            if (GameHallActivity.PersonalTag.equals(backStackEntry.getName())) {
                this.mPersonalFragment = null;
            }
            if (GameHallActivity.search_tag.equals(backStackEntry.getName())) {
                this.mGameSearchFragment = null;
            }
            if (GameHallActivity.search_detail_tag.equals(backStackEntry.getName())) {
                this.mGameSearchDetailFragment = null;
            }
            // Pops by entry id, inclusive, so only this top entry goes.
            this.mFragmentMgr.popBackStack(backStackEntry.getId(), 1);
        } else
            isBack = false;
        return isBack;
    }

    /**
     * Pops from the first entry inclusive, which empties the back stack and shows the index
     * fragment again. Only the detail, type and download references are cleared here.
     */
    final void fragmentBackToIndex() {
        this.isDownloadShowing = false;
        this.mDetailFragment = null;
        this.mTypeFragment = null;
        this.mDownFragment = null;
        if (this.mFragmentMgr.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry backStackEntry = this.mFragmentMgr.getBackStackEntryAt(0);
            this.mFragmentMgr.popBackStack(backStackEntry.getId(), 1);
        }
    }

    final void loadGameGiftIndexFragment() {
        this.isDownloadShowing = false;
        if (this.mGiftIndexFragment != null) {
            this.delFragmentFromStack(GameHallActivity.gift_index_fragment_tag);
        }
        this.mGiftIndexFragment = new GameGiftIndexFragment(new ImageLoader(this));
        this.mFragmentMgr.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.game_rootview, this.mGiftIndexFragment, GameHallActivity.gift_index_fragment_tag).addToBackStack(GameHallActivity.gift_index_fragment_tag).commitAllowingStateLoss();
    }

    private void loadGameMyGiftFragment() {
        this.isDownloadShowing = false;
        if (this.mMyGiftFragment != null) {
            this.delFragmentFromStack(GameHallActivity.gift_mygift_fragment_tag);
        }
        this.mMyGiftFragment = new GameGiftMyGiftFragment(new ImageLoader(this));
        this.mFragmentMgr.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.game_rootview, this.mMyGiftFragment, GameHallActivity.gift_mygift_fragment_tag).addToBackStack(GameHallActivity.gift_mygift_fragment_tag).commitAllowingStateLoss();
    }

    private void loadGameActIndexFragment() {
        this.isDownloadShowing = false;
        if (this.mActIndexFragment != null) {
            this.delFragmentFromStack(GameHallActivity.act_index_fragment_tag);
        }
        this.mActIndexFragment = new GameActIndexFragment(new ImageLoader(this));
        this.mFragmentMgr.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.game_rootview, this.mActIndexFragment, GameHallActivity.act_index_fragment_tag).addToBackStack(GameHallActivity.act_index_fragment_tag).commitAllowingStateLoss();
    }

    private void loadGameActDetailFragment(GameActInfo gameActInfo) {
        this.isDownloadShowing = false;
        if (this.mActDetailFragment != null) {
            this.delFragmentFromStack(GameHallActivity.act_detail_fragment_tag);
        }
        this.mActDetailFragment = new GameActDetailFragment(new ImageLoader(this));
        this.mActDetailFragment.setActInfo(gameActInfo);
        this.mFragmentMgr.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.game_rootview, this.mActDetailFragment, GameHallActivity.act_detail_fragment_tag).addToBackStack(GameHallActivity.act_detail_fragment_tag).commitAllowingStateLoss();
    }

    /**
     * Checks run in order: a stored show date for which compareDate returns 1 blocks the dialog;
     * then a null game blocks it; an H5 game is allowed at once without the install and download
     * checks; an Android game needs a package name that is neither installed nor, by mId, in the
     * downloaded or downloading list.
     */
    private boolean isShowRecommendDialog(GameRecommendInfo gameRecommendInfo) {
        String lastShowTime = CfgStore.getString(this, "showRecDialogTime", null);
        if (!TextUtils.isEmpty(lastShowTime) && new DateTime().compareDate(lastShowTime) == 1) {
            return false;
        }
        GameInfo gameInfo = gameRecommendInfo.getGameInfo();
        if (gameInfo == null) {
            return false;
        } else if ("H5".equals(gameInfo.getGameClientType())) {//H5游戏权重大于安卓游戏 
            return true;
        }
        if (TextUtils.isEmpty(gameInfo.getPackageName())) {
            return false;
        }
        String packageName = gameInfo.getPackageName();
        if (GameDownloadMgrImpl.getAllApps().containsKey(packageName)) {
            return false;
        }
        for (Object urlDownloadTask : UserManager.getGameDownloadMgr().getDownloadedList()) {
            // The download lists are iterated as raw objects; each entry's extra is taken to be
            // the GameInfo it was created for.
            if (((GameInfo)((UrlDownloadTask)urlDownloadTask).extra).mId != gameInfo.mId) continue;
            return false;
        }
        for (Object urlDownloadTask : UserManager.getGameDownloadMgr().getDownloadingList()) {
            if (((GameInfo)((UrlDownloadTask)urlDownloadTask).extra).mId != gameInfo.mId) continue;
            return false;
        }
        return true;
    }

    /**
     * Only the first recommendation is considered; a null or empty list shows nothing.
     */
    final void showRecommendDialog(List<GameRecommendInfo> gameRecommendInfos ) {
        if (gameRecommendInfos != null && gameRecommendInfos.size() != 0) {
            GameRecommendInfo gameRecommendInfo = gameRecommendInfos.get(0);
            if (gameRecommendInfo != null && this.isShowRecommendDialog(gameRecommendInfo)) {
                this.createGamehallDialog(gameRecommendInfo);
            }
        }
    }
    /**
     * The click handler dismisses the dialog and sends the "Pop" statistic after starting the
     * download or the Wi-Fi-only prompt, without waiting for the prompt's answer.
     */
    private void createGamehallDialog(GameRecommendInfo recommendInfo){
    	final GameInfo gameInfo = recommendInfo.getGameInfo();
    	if(gameInfo==null)
    		return;
        final Dialog dialog = new Dialog(this, R.style.kuwo_alert_dialog_theme);
        this.recDialog = dialog;
        dialog.setContentView(R.layout.gamehall_dialog);
        Button buttonGame = (Button) dialog.findViewById(R.id.kuwo_alert_dialog_button1);
        ImageView imageGame = (ImageView) dialog.findViewById(R.id.img_game);
        TextView textGame = (TextView)dialog.findViewById(R.id.tv_game);
        ImageView imageClose =  (ImageView) dialog.findViewById(R.id.kuwo_alert_dialog_btn_close);
        if("H5".equals(gameInfo.getGameClientType())){
        	buttonGame.setText("点开即玩");
        }
        buttonGame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("H5".equals(gameInfo.getGameClientType())) {
					GameHallActivity.this.loadGameDetailFragment(gameInfo);
				} else {
					// When downloads are limited to Wi-Fi, the user is asked first: choice 0 turns
					// the limit off and starts the download, choice 1 opens the main activity's
					// mine page, and the dialog flag is reset after either choice.
					if (NetworkStateUtil.isOnlyWifiConnect()) {
						UserManager.getGameHallMgr().showOnlyWifiDialog(GameHallActivity.this, new UIUtils.WifiLimitDialogListener(){

							@Override
							public void WifiLimitDialogListener_OnClick(int choice) {
								switch (choice) {
								case 0: {
									ConfigManager.setBoolean("", "audition_use_only_wifi_enable", false,true);
									UserManager.getGameDownloadMgr().addDownloadGame(gameInfo);
		                             UserManager.getGameDownloadMgr().updateDownloadStateGame(gameInfo);
									break;
								}
								case 1: {
									JumperUtils.JumpToMainActivityMineFragment(GameHallActivity.this);
									break;
								}
								}
								UserManager.getGameHallMgr().resetOnlyWifiDialogFlag();
							}
						});
					}else{
						UserManager.getGameDownloadMgr().addDownloadGame(gameInfo);
	                     UserManager.getGameDownloadMgr().updateDownloadStateGame(gameInfo);
					}
				}
				if (dialog != null && dialog.isShowing()) 
					dialog.dismiss();
				sendGameDownloadStat("shouye", "Pop", gameInfo.mId);
			}
		});
        textGame.setText(recommendInfo.getRecDesc());
        ImageLoader.getInstance(this).displayImage(recommendInfo.getRecImg(), imageGame);
        imageClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) 
					dialog.dismiss();
				UserManager.getGameStatMgr().sendGameRecomStat("shouye", "PopClose", gameInfo.mId,entrySource);
			}
		});
        // The show date is stored after showing, so isShowRecommendDialog can gate later shows;
        // the close button only dismisses and sends "PopClose".
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        
        CfgStore.setString(this, SHOW_REC_DIALOG_TIME, new DateTime().toDateString());
        UserManager.getGameStatMgr().sendGameRecomStat("shouye", "PopShow", gameInfo.mId,entrySource);
    	
    }

	@SuppressWarnings("deprecation")
	@Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean isBack = true;
        switch (keyCode) {
            case 84:
            case 24:
            case 25: {
                isBack = super.onKeyDown(keyCode, keyEvent);
                break;
            }
            case 4: {
                if (this.fragmentToBack()) break;
            }
            default: {
                isBack = super.onKeyDown(keyCode, keyEvent);
            }
        }
        return isBack;
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onDispatchIntent(Intent intent) {
        super.onDispatchIntent(intent);
        String entry_source = intent.getStringExtra("entry_source");
        if (!TextUtils.isEmpty(entry_source)) {
            GameHallActivity.entrySource = entry_source;
        }
        if ("7".equals(GameHallActivity.entrySource) && !this.isDownloadShowing) {
            this.loadDownloadMgrFragment();
        }
        if (!this.execOnCreate) {
          Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.getInt("type") == 1 && !GameH5sdkUIMgr.isGamePlaying) {
            	int gid = (int) ((Integer)bundle.get("gid")).intValue();
              
              String loginUrl = (String)bundle.get("url");
          
              String sdkType = (String)bundle.get("sdkType");
                // Unlike the start-up path, sdkType is not checked here; only a non-zero gid and a
                // non-empty url are needed.
                if(gid!=0&&loginUrl!=null&&!TextUtils.isEmpty(loginUrl)) {
                	String username=ConfigManager.getString("","login_username", "");
  	            if(TextUtils.isEmpty(username)){			
	            		Toast.makeText(this, "没有检测到账号信息，已启用免注册登陆", Toast.LENGTH_SHORT).show();
  	            	}
	    			try {
						GameH5sdkUIMgr.jumpH5sdkActivity(gid, loginUrl, sdkType, this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
            }
        }
    }

    final void dismissPopupWindow() {
        if (this.mPopupWindow != null) {
            this.mPopupWindow.dismiss();
        }
    }
    
    //设置title
    @Override
    public void setFragmentTitle(CharSequence charSequence) {
        if (this.tvFragmentTitle != null) {
            this.tvFragmentTitle.setText(charSequence);
        }
    }

    @Override
    public void OnClickListener(int buttonId, Object object) {
        if (this.btnRightBtn != null){
            switch (buttonId) {
                case R.id.game_ll_type: {
                    this.loadGameDetailFragment((GameInfo)object);
                    break;
                }
                case R.id.game_ll_gamehall_index: {
                    this.loadGameDetailFragment((GameInfo)object);
                    break;
                }
                case R.id.game_ll_classify: {
                    this.loadGameTypeFrament((GameInfo)object);
                    break;
                }
                case R.id.game_iv_index_classify: {
                    this.loadGameClassifyFrament();
                    break;
                }
                case R.id.game_iv_index_top: {
                    this.loadTopMgrFragment();
                    break;
                }
                case R.id.game_iv_index_down: {
                    this.loadDownloadMgrFragment();
                    break;
                }
                case R.id.game_iv_index_act: {
                    this.loadGameActIndexFragment();
                    break;
                }
                case R.id.game_content_recommend_all: {
                    this.loadGameDetailFragment((GameInfo)object);
                    break;
                }
                case R.id.list_game_recommend: {
                    this.loadGameDetailFragment((GameInfo)object);
                    break;
                }
                case R.id.layout_game_more_game: {
                    this.fragmentBackToIndex();
                    break;
                }
                case R.id.layout_act_index_item: {
                    this.loadGameActDetailFragment((GameActInfo)object);
                    break;
                }
                case R.id.layout_gift_index_item: {
                    this.loadGameDetailFragment((GameInfo)object);
                    break;
                }
                case R.id.btn_get_gift:
                case R.id.btn_view_self_gift: {
                    this.loadGameMyGiftFragment();
                    break;
                }
                case R.id.game_rl_recom_left:
                case R.id.game_rl_recom_right:
                case R.id.game_rl_stress_game_item: {
                    this.loadGameDetailFragment((GameInfo)object);
                    break;
                }
                //动态获取相关搜索词
                case R.id.ll_gamehall_searchremind:
                	// A suggested term opens the gift index when it is the literal 礼包; otherwise
                	// it opens the search detail page and asks for the game list for that term.
                	// Suggestions are not added to the search history.
                	String term = (String)object;
                	if(term.equals("礼包")){
                		this.loadGameGiftIndexFragment();
                	}
                	else {
                		this.loadSearchDetailFragment();
                		UserManager.getGameHallMgr().requestSearchGameList(term);
					}
                	   UserManager.getGameStatMgr().sendGameSerchUsed("SearchDetail",entrySource);
                	break;
               //相关游戏跳转
                case R.id.ll_gamehall_hotword:
                	this.loadGameDetailFragment((GameInfo)object);
                	break;
                	//下载列表跳转
                case R.id.game_down_listview:
                	this.loadGameDetailFragment((GameInfo)object);
                	break;
            }
        }
    }
    
    @TargetApi(11)
    private void showAlertDialog() {
	        
	        final String[] cityNames = new String[] { "下次不再提示"};
	        final boolean[] states = new boolean[] { false };
            AlertDialog.Builder builder = null;
	        // API 11 is the first level with the theme-taking Builder constructor and the holo
	        // light theme.
	        if (Build.VERSION.SDK_INT >=11) {
	        	  builder = new AlertDialog.Builder(this,
	        				AlertDialog.THEME_HOLO_LIGHT);
			}else{
				builder = new AlertDialog.Builder(this);
			}
	        builder.setMultiChoiceItems(cityNames, states,
	        		  new DialogInterface.OnMultiChoiceClickListener() {
	        		  public void onClick(DialogInterface dialog, int which,
	        		  boolean isChecked) {
	        			  isSaved = isChecked;
	        		 } });
	         builder.setTitle("是否生成桌面游戏图标？");
	         builder.setPositiveButton("确定",
	        		 new DialogInterface.OnClickListener() {
	        		 public void onClick(DialogInterface dialog, int which) {
	        			// 生成Icon
	        			DeskIconMgr.getInstance().init(GameHallActivity.this,
								AppEnvironment.baseName,
								AppEnvironment.apkFileName,
								AppEnvironment.getUid());
	        			  // 已经显示过
	        			 ConfigManager.setBoolean("appconfig", "key_is_showed_icon_dialog",true, false);
	        			 // After a confirm, hasShowedDeskDia turns true at the next onResume, so
	        			 // the prompt is not offered again whatever the checkbox said.
	        			 if (isSaved) {
	        				// 不再显示
	        				 ConfigManager.setBoolean("appconfig", "key_is_show_desl_icon_dialog",false, false);
						}else{
							 ConfigManager.setBoolean("appconfig", "key_is_show_desl_icon_dialog",true, false);
						}
	        			 if (dialog != null) {
	        			      dialog.dismiss();
	        				}
	        		 }
	        		 });
	         builder.setNegativeButton("取消",
	        		 new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int which) {
	                    	 // A cancel with the box unchecked leaves the prompt allowed, so it
	                    	 // can come back at the next back press on the index once a day has
	                    	 // passed.
	                    	 if (isSaved) {
	          				// 不再显示
	          				 ConfigManager.setBoolean("appconfig", "key_is_show_desl_icon_dialog",false, false);
						}else{
							 //取消生成logo
							 ConfigManager.setBoolean("appconfig", "key_is_show_desl_icon_dialog",true, false);
						}

	                    	 if (dialog != null) {
	          			      dialog.dismiss();
	          				}

	                     }
	                 });
	        // 2、生产对话框
	        dialog = builder.create();
	        // 3、显示对话框
	        dialog.show();
	   
	        }
    
	    /**
	     * Checkbox state of the desk-icon dialog; it is not reset between shows.
	     */
	    boolean isSaved;

    /**
     * H5游戏弹出提示框
     */
	@Override
	public void dialogShow(GameInfo gameInfo) {

		// The button has an empty listener, so pressing it only closes the dialog, as AlertDialog
		// buttons dismiss by default.
		AlertDialog.Builder builder = GameCommonUtil.showAlertDialog("温馨提示", "您的版本暂不支持此类型H5游戏,敬请期待", this);
		builder.setNegativeButton("知道啦", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		h5Dia = builder.create();
		if (h5Dia != null) {
			h5Dia.show();
		}
	}
    // 网络提示框H5游戏
	@Override
	public void networkDialogShow(final Context context, final GameInfo info) {
        // Confirm starts the game: ids of 10000 and above open HTML5WebViewActivity with the H5
        // url and id; lower ids go through GameH5sdkUIMgr, which gets the context as dialog state
        // when it implements GamehallActivityDialogState and null otherwise.
        AlertDialog.Builder builder =GameCommonUtil.showAlertDialog(getResources().getString(R.string.game_dia_tip), getResources().getString(R.string.game_dia_net_content), this);
		builder.setNegativeButton(getResources().getString(R.string.game_dia_net_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.setPositiveButton(getResources().getString(R.string.game_dia_net_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			if( info.getId()>=10000){
				Intent intent = new Intent(context, HTML5WebViewActivity.class);
				intent.putExtra("url", info.getH5Url());
				intent.putExtra("gameId", info.getId());
				context.startActivity(intent);
			  }else if (context instanceof GamehallActivityDialogState){
					GamehallActivityDialogState dialogState=(GamehallActivityDialogState)context;

					GameH5sdkUIMgr.jumpH5sdkActivity(new GamePassPars(info),dialogState);
				}else{
					GameH5sdkUIMgr.jumpH5sdkActivity(new GamePassPars(info), null);
				}
			}
		});
		networkDia = builder.create();
		if (networkDia != null) {
			networkDia.show();
		}

	}

	/**
	 * Only toggles the clear button; the input is read fresh from searchInput, and the trimmed
	 * copy without quotes or spaces is used only to test for emptiness.
	 */
	TextWatcher textChange = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
	        String str = searchInput.getText().toString();
	        // Example: an input of "  ' " reduces to "", so the clear button is hidden even though
	        // the field is not empty.
	        str = str.trim().replace("'", "").replace(" ", "");
	        //如果输入框不为空，则删除按钮显示
	        if(!TextUtils.isEmpty(str)){
	        	searchClear.setVisibility(View.VISIBLE);				        		
	        }else{
	        	searchClear.setVisibility(View.INVISIBLE);				        		
	        }
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {			
				
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}};
	/**
	 * Safe to call with a null or already closed dialog; onPause and onDestroy use it for every
	 * stored dialog.
	 */
	private void dialogDismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
    @Override
    protected void onCreate(Bundle bundle) {
        int gameId = 0;
        // Feature 1 is FEATURE_NO_TITLE, which must be requested before any content is set.
        super.requestWindowFeature(1);
        super.onCreate(bundle);
        // Registered before the EntryActivity check, so it is also registered when the activity
        // finishes at once; onDestroy unregisters it.
        UserManager.getGameHallMgr().registerApkInstallReceiver(this);//游戏下载更新所需的广播注册
        if (EntryActivity.startIfNeeded(this)) {
            this.finish();
        } else {
            this.execOnCreate = true;
            this.setContentView(R.layout.activity_game);
            GameHallActivity.entrySource = this.getIntent().getStringExtra("entry_source");
            GameInfo gameInfo = (GameInfo)this.getIntent().getSerializableExtra("entry_gameinfo");
            if (TextUtils.isEmpty(GameHallActivity.entrySource)) {
                GameHallActivity.entrySource = "-1";
            }
            this.initUI();
            // The fragment manager must be fetched before loadGameHallFragment or
            // switchOpenSubFragment can use it.
            this.mFragmentMgr = this.getSupportFragmentManager();
            Bundle extras = this.getIntent().getExtras();
            if (bundle == null) {//首页
                this.loadGameHallFragment();
            }
            UserManager.getGameHallMgr().requestGameClassifyList();
            boolean openedSubFragment = true;
            // Any exception while choosing a sub-page is treated as "nothing opened", so the
            // recommendation request still goes out.
            try {
                openedSubFragment = this.switchOpenSubFragment(gameInfo, extras);
            }
            catch(Exception ex) {
                ex.printStackTrace();
                openedSubFragment = false;
            }
            PageTrace.isGameHallActive = true;
            
            // Attached after the classify request is sent; a result delivered before this point
            // would not reach gameClassifySection.
            ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_GAMEHALL, this.gameHallMgrObserver);
            if (!openedSubFragment) {
                UserManager.getGameHallMgr().requestGamehallRecommendInfo();
            }
            Resources resources = this.getResources();
            Configuration configuration = resources.getConfiguration();
            // Forces a font scale of 1.0 on this activity's resources, so the system font-size
            // setting does not resize the hall's text.
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            try {
                // A missing game is reported as id 0; any error from the statistics call is
                // swallowed.
                if(gameInfo!=null)gameId = gameInfo.mId;
                UserManager.getGameStatMgr().sendGameInitStat(gameId, GameHallActivity.entrySource);
            }
            catch(Throwable th) {}
        }
    }

    @Override
    public final void onLowMemory() {
        PageTrace.lowMemory = true;
        ObserverManager.getInstance().postMessage(ObserverType.OBSERVER_APP, new Message2(){

            @Override
            public void call() {
                ((AppObserver2)this.ob).IAppObserver_OnLowMemory();
            }
        });
        super.onLowMemory();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        PageTrace.isGameHallActive = false;
        UserManager.getGameHallMgr().unRegisterApkInstallReceiver(this);
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_GAMEHALL, this.gameHallMgrObserver);
        // The recommendation dialog is not among the onPause dismissals, so it is closed here.
        this.dialogDismiss(this.recDialog);
        super.onDestroy();
    }

    @Override
    public void showDownFlag(boolean downFlagShowed) {
        if (this.ivDownFlag != null && this.mContDownFlag != null) {
            if (downFlagShowed && !this.isDownloadShowing) {
            	this.ivDownFlagSearch.setVisibility(View.VISIBLE);
                this.ivDownFlag.setVisibility(View.VISIBLE);
                this.mContDownFlag.setVisibility(View.VISIBLE);
            } else {
            	this.ivDownFlagSearch.setVisibility(View.INVISIBLE);
                this.ivDownFlag.setVisibility(View.INVISIBLE);
                this.mContDownFlag.setVisibility(View.INVISIBLE);
               
            }
        }
    }

    @Override
    public void sendGameDownloadStat(String page, String action, int gameId) {
        UserManager.getGameStatMgr().sendGameDownloadStat(page, action, gameId, GameHallActivity.entrySource);
        EntrySourceConfig.writeDownloadEntrySource(gameId, GameHallActivity.entrySource);
    }

    @Override
    public void sendGameDowningDelStat(int gameId) {
        // Reports the source stored when the download started, not the current entrySource.
        String downloadEntrySource = EntrySourceConfig.getDownloadEntrySource(gameId);
        UserManager.getGameStatMgr().sendGameDowningDelStat(gameId, downloadEntrySource);
    }

    @Override
    public void sendGameChange(String type) {
        UserManager.getGameStatMgr().sendGameChange(type, GameHallActivity.entrySource);
    }

    @Override
    public void sendGameDownloadStatPosition(String page, String action, int gameId, String position) {
        UserManager.getGameStatMgr().sendGameDownloadStatPosition(page, action, gameId, GameHallActivity.entrySource);
        EntrySourceConfig.writeDownloadEntrySource(gameId, GameHallActivity.entrySource);
    }
    
    @Override
    public void  tittleChangedToBe(String toBe){
    	if("search".equalsIgnoreCase(toBe)){
	    	if(this.titleSearch!=null&&this.titleFrame!=null&&this.titleSearchDeatail!=null&&this.titleSearch.getVisibility()==View.INVISIBLE){
	    		this.titleSearch.setVisibility(View.VISIBLE);
	    		this.titleFrame.setVisibility(View.INVISIBLE);
	    		this.titleSearchDeatail.setVisibility(View.INVISIBLE);
	    	}
    	}else if("frame".equalsIgnoreCase(toBe)){
	    	if(this.titleSearch!=null&&this.titleFrame!=null&&this.titleSearchDeatail!=null&&this.titleFrame.getVisibility()==View.INVISIBLE){
	    		this.titleFrame.setVisibility(View.VISIBLE);
	    		this.titleSearch.setVisibility(View.INVISIBLE);
	    		this.titleSearchDeatail.setVisibility(View.INVISIBLE);
	    	}
    	}else{
	    	if(this.titleSearch!=null&&this.titleFrame!=null&&this.titleSearchDeatail!=null&&this.titleSearchDeatail.getVisibility()==View.INVISIBLE){
	    		this.titleSearchDeatail.setVisibility(View.VISIBLE);
	    		this.titleSearch.setVisibility(View.INVISIBLE);
	    		this.titleFrame.setVisibility(View.INVISIBLE);
	    	}
    	}
    }
    @Override
    protected void onResume() {
        // Reloads the desk-icon gates on every resume, so choices made in the dialog take effect
        // at the next resume.
        this.hasShowedDeskDia = ConfigManager.getBoolean("appconfig", "key_is_showed_icon_dialog",false);
        this.isShowDeskDia = ConfigManager.getBoolean("appconfig", "key_is_show_desl_icon_dialog",true);
        long deskPreiod = ConfigManager.getLong("appconfig", "key_is_show_icon_dialog_seven_day",0L);
        long now = System.currentTimeMillis();
        // Example: a stored 0 on first use gives now - 0 > 86,400,000, so isAfterDay is true and
        // now is stored. A resume within the next day gives false.
        if(now - deskPreiod > GameHallActivity.day){
        	this.isAfterDay = true;
        	ConfigManager.setLong("appconfig", "key_is_show_icon_dialog_seven_day",now, false);
        }else{
        	this.isAfterDay = false;
        }
    	super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // From here on, onDispatchIntent may launch the H5 SDK from incoming intents.
        this.execOnCreate = false;
        // The alert dialogs and the popup are dismissed on pause so none stays attached to a window
        // that is no longer in front.
        this.dialogDismiss(this.h5Dia);
        this.dialogDismiss(this.networkDia);
        this.dialogDismiss(this.dialog);
        this.dismissPopupWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (this.titleFrame != null) {
            this.initPopupWindow();// 初始化弹出框
        }
    }
}
