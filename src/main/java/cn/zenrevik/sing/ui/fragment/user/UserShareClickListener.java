/*
 * Opens the photo browser on a one-element list that holds the user's picture URL, starting at
 * index 0.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.sing.util.KSingNavigator;

import java.util.ArrayList;

/**
 * 点击查看大图
 */
class UserShareClickListener implements View.OnClickListener {
    final KSingUserFragment fragment;
    final UserInfo info;

    UserShareClickListener(KSingUserFragment fragment, UserInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // A new list is built on each click from the UserInfo captured at construction.
        ArrayList urls = new ArrayList<String>();
        urls.add(this.info.getPicUrl());
        KSingNavigator.showPhotoBrowse(urls, 0);
    }
}
