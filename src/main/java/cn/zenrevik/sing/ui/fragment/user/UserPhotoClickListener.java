/*
 * Avatar click handler bound in showProfile; it opens the photo browser on a one-item list holding
 * the profile picture, starting at index 0, for the UserInfo captured when the listener was made.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.sing.util.KSingNavigator;

import java.util.ArrayList;

class UserPhotoClickListener implements View.OnClickListener {
    final KSingUserFragment fragment;
    final UserInfo info;

    UserPhotoClickListener(KSingUserFragment fragment, UserInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> picUrls = new ArrayList<>();
        picUrls.add(info.getPic());
        KSingNavigator.showPhotoBrowse(picUrls, 0);
    }
}
