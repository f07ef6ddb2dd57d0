/*
 * Base fragment that adds a skin background layer, a status-bar-aware title bar and balanced
 * Pause()/Resume() hooks on top of swipe-back support. Subclasses set the three flags and fType
 * before the view is created: onViewCreated reads them to decide whether to wrap the content in
 * the skin layout and register as a skin observer, and it clears bSpecialLayer when no wrapper is
 * built. onResume, resetSkin and onDestroy then test bSpecialLayer again, so skin refreshes and
 * observer detaching only happen for fragments that got the wrapper. Closing and activation both
 * ask the shared FragmentControl singleton which fragment is on top.
 */
package cn.zenrevik.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer2.SkinManagerObserver;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.swipeback.SwipeBackLayout;
import cn.zenrevik.base.uilib.swipeback.app.SwipeBackFragment;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.skinmgr.SkinDefine.LoadDataStatus;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;
import cn.zenrevik.ui.fragment.FragmentControl.FragType;
import cn.zenrevik.ui.mine.fragment.MineBaseFragment;
import cn.zenrevik.ui.nowplay.NowPlayFragment;
import cn.zenrevik.ui.online.library.LibraryBaseTabFragment;

import java.util.ArrayList;

/**
 * Fragment基类
 */
public class BaseFragment extends SwipeBackFragment implements SkinManagerObserver {
    public static final String Tag = "BaseFragment";

    protected boolean bIsNeedSwipeBack = false;  //是否需支持滑动返回手势
    protected boolean bPopFragment = true; //是否要加入Fragment栈，方面记录Fragment
    protected boolean bSpecialLayer = true; //是否要提供模糊皮肤背景图,作为特的Layer存在
    /**
     * Decides in onViewCreated whether the content gets a bottom margin for the play control bar;
     * sub pages are the default.
     */
    FragmentControl.FragType fType = FragmentControl.FragType.Type_Sub_Flag;
    /**
     * True between a Resume() call and the next Pause(), keeping the two hooks strictly paired
     * however often the system calls onResume and onPause.
     */
    boolean bActive = false;

    @Override
    public void close() {
        // Only the top fragment or a root page of one of the three listed classes closes through
        // FragmentControl; a fragment below the top that is not a root page is left open.
        if (FragmentControl.getInstance().getTopFragment() == this) {
            FragmentControl.getInstance().closeFragment();
        } else if (this instanceof LibraryBaseTabFragment
                || this instanceof MineBaseFragment
                || this instanceof NowPlayFragment) {//root fragment
            FragmentControl.getInstance().closeFragment();
        }
    }

    public FragType getFragType() {
        return fType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bSpecialLayer) {
            ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_SKINMANAGER, this);
        }
    }

    /**
     * Default key handler returns false; subclasses override it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        return false;
    }

    /**
     * Final so subclasses react through Pause() instead; the hook fires only if Resume() ran
     * before.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (bActive) {
            bActive = false;
            Pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Skinned fragments always enable swipe-back and reload the current background image;
        // others enable swipe-back only when they asked for it.
        if (bSpecialLayer) {
            FragmentControl.getInstance().setTouchModeNONE();
            setSwipeBackEnable(true);
            resetSkin();
        } else {
            if (bIsNeedSwipeBack) {
                setSwipeBackEnable(true);
            }
        }

        // Resume() runs once per activation. It runs for a stacked fragment only when it is on
        // top (of FragmentControl's stack, or of the room screen's, XCFragmentControl), and for an
        // unstacked one only while the main layer shows.
        if (!bActive && ((FragmentControl.getInstance().getTopFragment() == this || XCFragmentControl.getInstance().isTop(this)) && bPopFragment || !bPopFragment && FragmentControl.getInstance().isMainLayerShow())) {
            // Marked active before Resume() so a repeated onResume does nothing until onPause
            // clears the flag. The test above relies on && binding tighter than ||, pairing the
            // top-of-stack checks with bPopFragment and the main-layer check with !bPopFragment.
            bActive = true;
            Resume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only fragments that are both stacked and skinned get the skin wrapper and the observer
        // registration.
        if (bPopFragment && bSpecialLayer) { // push fragment with skin
            if (bSpecialLayer) {
                super.onViewCreated(view, savedInstanceState);
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                ViewGroup skinView = (ViewGroup) inflater.inflate(R.layout.main_skin, null);
                SwipeBackLayout sv = getSwipeBackLayout();

                // The swipe-back layout's first child is taken as the fragment content and moved
                // inside the inflated main_skin layout, so the skin background sits behind it. It
                // must be removed from its old parent first, because Android refuses to add a view
                // that already has a parent.
                ViewGroup contentlayout = (ViewGroup) sv.getChildAt(0);

                sv.removeView(contentlayout);
                skinView.addView(contentlayout);
                sv.setContentView(skinView);
                sv.addView(skinView);

                int playcontrolbrIgHeight = getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.playcontrol_height);
                // Only sub pages reserve space at the bottom for the play control bar, which only the
                // main screen has. The margin applies only when the parent uses RelativeLayout params.
                if (fType == FragType.Type_Sub_Flag && getActivity() instanceof cn.zenrevik.player.activities.MainActivity) {
                    ViewGroup.LayoutParams lp = contentlayout.getLayoutParams();
                    if (lp instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
                        rlp.bottomMargin = playcontrolbrIgHeight;
                    }
                }
                // Paired with the detach in onDestroy, which runs under the same bSpecialLayer
                // condition.
                ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_SKINMANAGER, this);
            } else {
                if (bIsNeedSwipeBack) { // not need skin
                    super.onViewCreated(view, savedInstanceState);
                }
            }
        } else {
            if (bIsNeedSwipeBack) { // not need skin
                super.onViewCreated(view, savedInstanceState);
            }
            // Cleared so onResume, resetSkin and onDestroy skip skin work for this fragment, and
            // onDestroy never detaches an observer that was not attached.
            bSpecialLayer = false;
        }

        // From API 19 on, any view tagged "titleBar" grows by a fixed 25 dp (converted by
        // DensityUtils.dip2px) and takes the same amount as top padding, so its content moves down
        // by exactly the added height.
        if (Build.VERSION.SDK_INT >= 19 && getView() != null) {
            View vTitleBar = getView().findViewWithTag("titleBar");
            if (vTitleBar != null) {
                ViewGroup.LayoutParams params = vTitleBar.getLayoutParams();
                int statusbarHeight = DensityUtils.dip2px(25.0F);
                params.height += statusbarHeight;
                vTitleBar.setPadding(0, statusbarHeight, 0, 0);
                vTitleBar.setLayoutParams(params);
            }
        }
    }

    protected void resetSkin() {
        // 仅在皮肤层且view存在时刷新皮肤背景图
        if (bSpecialLayer && getView() != null) {
            ImageView iv_bkImage = (ImageView) getView().findViewById(R.id.mainskinbk);
            if (iv_bkImage != null) {
                // Also runs on every skin change through ISkinManagerOb_ChangeSkin, so the
                // background follows the skin manager's current image.
                iv_bkImage.setImageBitmap(UserManager.getSkinMgr().getCurBkImage());
            }
        }

    }

    /**
     * Hook called only from onPause, and only after a matching Resume().
     */
    public void Pause() {
        // do nothing
    }

    /**
     * Hook called only from onResume, at most once per activation, see bActive.
     */
    public void Resume() {
        // do nothing
    }

    public void setFragType(FragType type) {
        fType = type;
    }

    /**
     * Matters only if called before onViewCreated, which reads the flag and may reset it to false.
     */
    void setHasSkin(boolean bHasSkin) {
        this.bSpecialLayer = bHasSkin;
    }

    @Override
    public void ISinMangagerOb_NetSkinFinished(ArrayList info, LoadDataStatus ret) {
        // do nothing
    }

    @Override
    public void ISkinManagerOb_AddSkin() {
        // do nothing
    }

    @Override
    public void ISkinManagerOb_ChangeSkin(int position) {
        // Reloads the background whatever the position; resetSkin takes the image from the skin
        // manager, not from the index.
        resetSkin();
    }

    @Override
    public void ISkinManagerOb_DeleteSkin() {
        // do nothing
    }
}
