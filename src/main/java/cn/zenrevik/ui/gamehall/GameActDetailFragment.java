/*
 * Shows one game hall activity. The host gives the activity's info with setActInfo before the view
 * is built, and onCreateView fills the content column from it. onStart asks the game hall manager
 * for the full detail while no sections are held. The reply comes through the observer, registered
 * from onAttach to onDetach; a successful reply for the same activity id replaces the held info
 * and rebuilds the column. The submit button sends the typed phone number for this activity and
 * toasts the outcome.
 */
package cn.zenrevik.ui.gamehall;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.core.listener.music.GameHallObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameActInfo;
import cn.zenrevik.mod.gamehall.helper.ActHelper;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.GameHallObserver;

import java.util.List;

/**
 * One activity's page: its title and period, then its sections in order (a "img" section is a
 * picture, any other its text), and, when the activity shows its game, a button to the game; below
 * them a phone field whose submit button leaves the contact for the activity (ActHelper.submitContact).
 */
public class GameActDetailFragment extends GameBaseFragment {
    /**
     * Set by setActInfo before the page shows; replaced by the detailed copy when the observer
     * gets it.
     */
    private GameActInfo mActInfo;
    /**
     * Filled by bind; null from onDestroyView until the next onCreateView, which tells bind there
     * is no view to fill.
     */
    private LinearLayout mContent;

    public GameActDetailFragment() {
        super();
    }

    public GameActDetailFragment(ImageLoader loader) {
        super(loader);
    }

    public void setActInfo(GameActInfo actInfo) {
        mActInfo = actInfo;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_GAMEHALL, gameHallObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gamehall_act_detail, container, false);
        mContent = (LinearLayout) view.findViewById(R.id.game_act_detail_content);
        final EditText phone = (EditText) view.findViewById(R.id.game_act_detail_phone);
        view.findViewById(R.id.game_act_detail_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone text is read at tap time and sent as typed, with no check here.
                ActHelper.submitContact(getActivity(), mActInfo.getId(), phone.getText().toString(), submitListener);
            }
        });
        // Bound here so a rebuilt view shows the detail already held without waiting for a new
        // reply.
        bind();
        return view;
    }

    private ActHelper.ISubmitContactListener submitListener = new ActHelper.ISubmitContactListener() {
        @Override
        public void onSubmitSucc() {
            ToastUtils2.show(R.string.game_act_submit_succ);
        }

        @Override
        public void onSubmitFailed(String reason) {
            // A null or empty reason falls back to the fixed failure string; otherwise the given
            // reason is shown.
            if (TextUtils.isEmpty(reason)) {
                ToastUtils2.show(R.string.game_act_submit_failed);
            } else {
                ToastUtils2.show(reason);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        if (mCallback != null) {
            // A missing info or title gives the host an empty title instead of null.
            mCallback.setFragmentTitle(mActInfo != null && mActInfo.getTitle() != null ? mActInfo.getTitle() : "");
            mCallback.tittleChangedToBe("frame");
        }
        // Null sections mean only the summary is held, so the detail is requested; once it is
        // held, later starts send nothing.
        if (mActInfo != null && mActInfo.getSections() == null) {
            UserManager.getGameHallMgr().requestActDetail(mActInfo.getId());
        }
    }

    private void bind() {
        // Runs from onCreateView and from the observer, which may fire with no view; either
        // missing piece leaves the page unchanged.
        if (mContent == null || mActInfo == null) {
            return;
        }
        // Cleared first because bind runs again when the detail arrives; without this the title
        // and period would appear twice.
        mContent.removeAllViews();
        addText(mActInfo.getTitle());
        // Start, a spaced dash, then end: start 10-01 and end 10-07 give "10-01 - 10-07"; a null
        // time prints as "null".
        addText(String.format("%s - %s", mActInfo.getStartTime(), mActInfo.getEndTime()));
        List sections = mActInfo.getSections();
        if (sections != null) {
            for (Object o : sections) {
                GameActInfo.Section section = (GameActInfo.Section) o;
                // Any other type, a null type included, is shown as text; for an image section src
                // is what the image loader displays.
                if ("img".equals(section.type)) {
                    ImageView iv = new ImageView(getActivity());
                    iv.setAdjustViewBounds(true);
                    mContent.addView(iv);
                    // Without a loader the ImageView stays in the column but empty.
                    if (mImageLoader != null) {
                        mImageLoader.displayImage(section.src, iv);
                    }
                } else {
                    addText(section.src);
                }
            }
        }
        if (mActInfo.isShowGame() && mActInfo.getGameInfo() != null) {
            // The game button is a text row; its tap sends the activity's game info to the host
            // under the id GameListFragment uses for a game tap.
            TextView btn = addText(mActInfo.getGameInfo().mName);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.OnClickListener(R.id.game_ll_type, mActInfo.getGameInfo());
                    }
                }
            });
        }
    }

    private TextView addText(String text) {
        TextView tv = new TextView(getActivity());
        tv.setText(text == null ? "" : text);
        // 8dp on every side from the density: at density 3.0 that is 24px.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        mContent.addView(tv);
        return tv;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContent = null;
    }

    @Override
    public void onDetach() {
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_GAMEHALL, gameHallObserver);
        super.onDetach();
    }

    private GameHallObserver gameHallObserver = new GameHallObserverAdapter() {
        @Override
        public void onActDetailFinish(int errorCode, GameActInfo actInfo) {
            // Only a successful reply whose id matches the held activity is taken; any other
            // leaves the page as it is.
            if (errorCode == 0 && actInfo != null && mActInfo != null && actInfo.getId() == mActInfo.getId()) {
                mActInfo = actInfo;
                bind();
            }
        }
    };
}
