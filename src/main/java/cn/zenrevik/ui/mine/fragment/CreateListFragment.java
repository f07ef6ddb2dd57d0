/*
 * A full-screen form for naming a user song list: it creates a new list, or renames an existing
 * one when an old name is passed in through the arguments. The title bar's right button runs
 * createList or renameList, each of which validates the typed name through the list manager and
 * records the outcome in isSuccess. The click handler then reads that flag to decide whether to
 * add pending songs and close the page. A text watcher caps the name at 20 characters and keeps
 * the remaining-count label current.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.InputMethodUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.list.IListMgr.NameErrorType;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.mine.utils.MineUtility.CreateListListener;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.List;

public class CreateListFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    /**
     * Written by createList and renameList and read right afterwards by the right-button handler;
     * it is left false after any failed validation, so the page stays open.
     */
    boolean isSuccess = false;
    /**
     * When true, a successful create is followed by addMusicsToList, and createList skips its own
     * success toast unless a listener is set.
     */
    boolean needAddMusics = false;
    EditText mEtListName;

    TextView mTvListNameCount;
    private KwImageView mClearView;

    private KwTitleBar mTitleBar;

    /**
     * A null or empty value selects create mode throughout; any other value is the list being
     * renamed.
     */
    String mOldName;
    private CreateListListener listener;
    private List musics;

    /**
     * Reads the name again from the field, so it must run right after a successful createList
     * while the field still holds that name.
     */
    final void addMusicsToList() {
        String listName = mEtListName.getText().toString();
        MusicChargeManager.getInstance().checkAddToPlayListMusics(listName, musics, this.isBatch);
    }

    /**
     * Rejects the built-in default list's name, which passes vaildListName, by showing a toast and
     * returning false.
     */
    private boolean checkIsEqualDefault(String listName) {
        if (ListType.LIST_DEFAULT.getName().equals(listName)) {
            ToastUtils2.show("请换一个名字吧~");
            return false;
        }
        return true;
    }

    final void createList() {
        String listName = mEtListName.getText().toString();

        // The default-name check runs only when validation returns OK; otherwise the error path
        // below receives the validator's own error type.
        NameErrorType errorType = UserManager.getListMgr().vaildListName(listName);
        if (errorType == NameErrorType.OK && checkIsEqualDefault(listName)) {
            isSuccess = true;
            UserManager.getListMgr().insertList(ListType.LIST_USER_CREATE, listName);
            UIUtils.hideKeyboard(mEtListName);
            // With a listener present, the listener receives the new name and no toast is shown
            // here.
            if (listener != null) {
                listener.onCreateList(listName);
            } else if (!needAddMusics) {
                ToastUtils2.show("列表"+listName+"创建成功");
            }
        } else {
            isSuccess = false;
            showNameErrorToast(errorType, listName);
        }
    }

    /**
     * Passing null or an empty string yields create mode, because onCreateView tests the stored
     * name with TextUtils.isEmpty.
     */
    public static CreateListFragment newInstance(String oldListName) {
        CreateListFragment fragment = new CreateListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("oldname", oldListName);
        fragment.setArguments(bundle);
        return fragment;
    }

    final void renameList() {
        String newName = mEtListName.getText().toString();
        // An unchanged name counts as success without calling the list manager, so the page simply
        // closes.
        if (newName.equals(mOldName)) {
            isSuccess = true;
            return;
        }
        NameErrorType errorType = UserManager.getListMgr().vaildListName(newName);
        if (errorType == NameErrorType.OK) {
            isSuccess = true;
            UserManager.getListMgr().changeListName(mOldName, newName);
            UIUtils.hideKeyboard(mEtListName);
            if (listener != null) {
                listener.onCreateList(newName);
                ToastUtils2.show("重命名成功");
            }
        } else {
            isSuccess = false;
            showNameErrorToast(errorType, newName);
        }
    }

    private void showNameErrorToast(NameErrorType errorType, String newName) {
        switch (errorType) {
            case EMPTY:
                // Only the EMPTY case uses a dialog rather than a toast; its OK button has no
                // listener and only dismisses it.
                KwDialog dialog = new KwDialog(getActivity(), -1);
                dialog.setOnlyTitle(R.string.mine_create_list_emptytip);
                dialog.setOkBtn(R.string.mine_create_list_btnok, null);
                dialog.show();
                break;
            case TOO_LONG:
                ToastUtils2.show("列表名不能超过20个汉字");
                break;
            case ILLEGAL_CHAR:
                ToastUtils2.show("列表名不能包含\\/:*?\"<>|字符");
                break;
            case EXISTS_NAME:
                ToastUtils2.show("列表"+newName+"已存在");
                break;
            // OK never arrives here from this class's callers, but it is listed so the switch
            // covers every value shown.
            case OK:
                break;
        }
    }


    @Override
    public void Resume() {
        // After a 500 ms delay the field is made focusable and focused, then the soft keyboard is
        // toggled.
        ObserverManager.getInstance().postDelayed(500, new VersionedMessage() {
            @Override
            public void call() {
                mEtListName.setFocusable(true);
                mEtListName.setFocusableInTouchMode(true);
                mEtListName.requestFocus();
                InputMethodUtil.toggleSoftInput(getActivity());
            }
        });
        super.Resume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_list_name_clear:
                mEtListName.setText("");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mOldName = bundle.getString("oldname");
        }
    }

    public boolean isBatch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.create_list_fragment, container, false);
        mEtListName = (EditText) view.findViewById(R.id.create_list_name);
        // The watcher is attached before the old name is set below, so that setText also fills in
        // the counter label.
        mEtListName.addTextChangedListener(watcher);

        mTvListNameCount = (TextView) view.findViewById(R.id.create_list_count);

        mClearView = (KwImageView) view.findViewById(R.id.create_list_name_clear);
        mClearView.setOnClickListener(this);

        mTitleBar = (KwTitleBar) view.findViewById(R.id.create_list_title);
        if (TextUtils.isEmpty(mOldName)) {
            mTitleBar.setMainTitle("新建歌单");
        } else {
            mTitleBar.setMainTitle("重命名歌单");
            mEtListName.setText(mOldName);
            int keynum = mOldName.length();
            mEtListName.setSelection(keynum);//将光标移到最后
        }
        mTitleBar.setRightTextBtn(getString(R.string.mine_done)).setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        InputMethodUtil.hideSoftInput(getActivity());
                        UIUtils.slideOut(getSwipeBackLayout());
                    }
                })
                .setRightListener(new KwTitleBar.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        if (TextUtils.isEmpty(mOldName)) {
                            createList();
                            // Songs are added only after the list was actually inserted, and this
                            // never happens in rename mode.
                            if (isSuccess && needAddMusics) {
                                addMusicsToList();
                            }
                        } else {
                            renameList();
                        }
                        // On failure the keyboard and page are left as they are, so the user can
                        // fix the name after the error toast.
                        if (isSuccess) {
                            InputMethodUtil.hideSoftInput(getActivity());
                            UIUtils.slideOut(getSwipeBackLayout());
                        }
                    }
                });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Hides the keyboard whenever the page stops, including when the back button was not used.
        UIUtils.hideKeyboard(mEtListName);
        super.onStop();
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int editStart = mEtListName.getSelectionStart();
            int editEnd = mEtListName.getSelectionEnd();
            // The listener is removed while deleting, because s.delete would otherwise re-enter
            // afterTextChanged.
            mEtListName.removeTextChangedListener(watcher);
            // Trim characters before the cursor until the name fits in 20 characters
            while (s.toString().length() > 20 && editStart > 0 && editEnd >= 0) {
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }

            mEtListName.setSelection(editStart);
            mEtListName.addTextChangedListener(watcher);
            // Shows the characters still allowed, so 15 typed characters display "5/20".
            mTvListNameCount.setText(String.valueOf(20 - mEtListName.getText().toString().length()) + "/20");
        }
    };

    public void setCreateListListener(CreateListListener listener) {
        this.listener = listener;
    }

    /**
     * Stored untyped and passed unchanged, together with isBatch, to MusicChargeManager when songs
     * are added.
     */
    public void setAddMusics(List musics) {
        this.musics = musics;
    }

    public void setNeedAddMusics(boolean need) {
        needAddMusics = need;
    }
}
