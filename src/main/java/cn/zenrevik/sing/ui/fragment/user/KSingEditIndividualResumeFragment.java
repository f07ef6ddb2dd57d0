/*
 * Lets the user edit their resume and send it to the karaoke server. The title bar's "保存" button
 * passes the edit box's text to saveResume. saveResume URL-encodes the text into an update-user
 * url and hands that url to KSingDialogHelper.fetchDelayed with a ResumeSaveCallback.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.KSingDialogHelper;
import cn.zenrevik.ui.common.KwTitleBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 编辑个人简介: a multi-line edit box for the resume; "保存" in the title bar sends it,
 * back leaves without saving. The personal data page that opened it is told once it is saved.
 */
public class KSingEditIndividualResumeFragment extends KSingLocalFragment {

    public static KSingEditIndividualResumeFragment newInstance(String parentPsrc, String title) {
        KSingEditIndividualResumeFragment fragment = new KSingEditIndividualResumeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parentPsrc", parentPsrc);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    EditText resumeEdit;
    /** The personal data page to tell after a save. */
    KSingPersonalDataFragment resumeListener;

    public void setPersonalDataFragment(KSingPersonalDataFragment fragment) {
        resumeListener = fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Object result) {
        resumeEdit = new EditText(getActivity());
        resumeEdit.setMinLines(4);
        return resumeEdit;
    }

    @Override
    protected View createTitleView(LayoutInflater inflater, ViewGroup parent) {
        KwTitleBar titleBar = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, parent, false);
        titleBar.setMainTitle(getSubtitle()).setBackListener(new UserInfoEditBackListener(this));
        titleBar.setRightTextBtn("保存").setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // When the edit box is not built yet, an empty resume is sent rather than failing.
                saveResume(resumeEdit == null ? "" : resumeEdit.getText().toString());
            }
        });
        return titleBar;
    }

    /**
     * Sends the resume; ResumeSaveCallback applies it once the server accepts it.
     */
    void saveResume(String resume) {
        UserInfo info = UserManager.getUserInfoMgr().getUserInfo();
        // Without user info for the logged-in user, nothing is sent.
        if (info == null) {
            return;
        }
        String value;
        try {
            // Encoding keeps spaces, "&" and "=" from breaking the query, so "a b&c" becomes
            // "a+b%26c". Java always supports UTF-8, so the raw-text fallback is not expected to
            // run.
            value = URLEncoder.encode(resume, "utf-8");
        } catch (UnsupportedEncodingException e) {
            value = resume;
        }
        String url = KSingUrls.buildUpdateUserUrl("" + info.getUid(), info.getSessionId(), "resume=" + value);
        // The callback gets the raw resume, not the encoded value.
        KSingDialogHelper.fetchDelayed(url, new ResumeSaveCallback(this, info, resume));
    }

    @Override
    protected String getPageSourceCode() {
        // With parent "我的" and title "简介", this returns "我的->简介".
        return parentPsrc + "->" + title;
    }

    @Override
    protected String getSubtitle() {
        return title;
    }
}
