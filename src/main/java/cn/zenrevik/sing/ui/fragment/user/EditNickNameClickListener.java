/*
 * Routes clicks on the nickname edit page by view id. The left text closes the current fragment
 * without saving. The right text reads the typed nickname and passes it to the fragment's
 * saveNickName. Both paths hide the soft keyboard through the fragment's activity.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.base.utils.InputMethodUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.fragment.FragmentControl;

class EditNickNameClickListener implements View.OnClickListener {

    final KSingEditNickNameFragment fragment;


    EditNickNameClickListener(KSingEditNickNameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_text:
                FragmentControl.getInstance().closeFragment();
                InputMethodUtil.hideSoftInput(fragment.getActivity());
                break;
            case R.id.right_text:
                InputMethodUtil.hideSoftInput(fragment.getActivity());
                // The text is passed on as typed, with no trimming or empty check here.
                String nickName = fragment.nickNameEdit.getText().toString();
                fragment.saveNickName(nickName);
                break;
            // Any other view id is ignored.
            default:
                break;
        }
    }
}
