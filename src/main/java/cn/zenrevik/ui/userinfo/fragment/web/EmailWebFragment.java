package cn.zenrevik.ui.userinfo.fragment.web;

import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.ui.web.WebFragment;

/**
 * The web mailbox of the address in the USEREMAIL argument (mail.<its domain>), to read a
 * verification mail.
 */
public class EmailWebFragment extends WebFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        String email = bundle == null ? null : bundle.getString("USEREMAIL");
        setTitleEx("邮箱");
        if (!TextUtils.isEmpty(email) && email.indexOf('@') > 0) {
            setUrl("http://mail." + email.substring(email.indexOf('@') + 1));
        }
    }
}
