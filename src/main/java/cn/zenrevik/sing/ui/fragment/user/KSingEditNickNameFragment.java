/*
 * Shows a one-line edit box filled with the current user's nickname under a title bar whose left
 * and right texts share one click listener built with this fragment. saveNickName URL-encodes the
 * text and queues an update request; EditNickNameResultListener receives the user info and the
 * unencoded nickname. notifyUserInfoChanged sends a flag to every OBSERVER_KSINGUSERINFO observer
 * through NickNameChangedNotifier. newInstance puts parentPsrc and title in the arguments, and the
 * page source code and subtitle are built from fields of those names.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.KSingDialogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 编辑昵称: an edit box with the current nickname, cancel and save in the title bar. A saved
 * nickname goes to the personal data page that opened this one, and to every page showing it.
 */
public class KSingEditNickNameFragment extends KSingLocalFragment {

    /**
     * The keys "parentPsrc" and "title" are the names under which the two values go into the
     * arguments bundle.
     */
    public static KSingEditNickNameFragment newInstance(String parentPsrc, String title) {
        KSingEditNickNameFragment fragment = new KSingEditNickNameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parentPsrc", parentPsrc);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Created in createContentView, so it stays null until the content view has been built.
     */
    EditText nickNameEdit;
    /** The personal data page to update after a save. */
    KSingPersonalDataFragment nickNameListener;
    /**
     * A single instance serves both title texts, so it has to tell the cancel view from the save
     * view by the view it is given.
     */
    private final View.OnClickListener clickListener = new EditNickNameClickListener(this);

    /**
     * Keeps a plain reference to the page; passing null leaves no page to update.
     */
    public void setPersonalDataFragment(KSingPersonalDataFragment fragment) {
        nickNameListener = fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Object result) {
        // A new box is made on each call, and single-line mode stops it from taking line breaks.
        // With no user info or no nickname the box starts empty; otherwise the cursor goes after
        // the last character.
        nickNameEdit = new EditText(getActivity());
        nickNameEdit.setSingleLine(true);
        UserInfo info = UserManager.getUserInfoMgr().getUserInfo();
        if (info != null && info.getNickName() != null) {
            nickNameEdit.setText(info.getNickName());
            nickNameEdit.setSelection(nickNameEdit.getText().length());
        }
        return nickNameEdit;
    }

    @Override
    protected View createTitleView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.ksing_text_titlebar, parent, false);
        TextView left = (TextView) view.findViewById(R.id.left_text);
        left.setText("取消");
        left.setOnClickListener(clickListener);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getSubtitle());
        TextView right = (TextView) view.findViewById(R.id.right_text);
        right.setText("保存");
        right.setOnClickListener(clickListener);
        return view;
    }

    /**
     * Sends the nickname to the server; EditNickNameResultListener applies it once accepted.
     */
    void saveNickName(String nickName) {
        // Without user info no request is sent, so no result listener is ever called.
        UserInfo info = UserManager.getUserInfoMgr().getUserInfo();
        if (info == null) {
            return;
        }
        String value;
        try {
            // Encoding keeps spaces, ampersands and non-ASCII letters from breaking the query
            // string, e.g. "a b&c" becomes "a+b%26c". If the charset is rejected, the raw text is
            // sent.
            value = URLEncoder.encode(nickName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            value = nickName;
        }
        // The uid is turned into a string by concatenation. Only the query carries the encoded
        // value; the listener below gets the nickname as typed.
        String url = KSingUrls.buildUpdateUserUrl("" + info.getUid(), info.getSessionId(), "nickname=" + value);
        KSingDialogHelper.fetchDelayed(url, new EditNickNameResultListener(this, info, nickName));
    }

    /**
     * Tells every karaoke page showing user info what changed.
     */
    void notifyUserInfoChanged(String flag) {
        // The flag is passed on inside the notifier together with this fragment.
        ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_KSINGUSERINFO,
                new NickNameChangedNotifier(this, flag));
    }

    @Override
    protected String getPageSourceCode() {
        // For example, parentPsrc "mine" and title "edit" give "mine->edit".
        return parentPsrc + "->" + title;
    }

    @Override
    protected String getSubtitle() {
        return title;
    }
}
