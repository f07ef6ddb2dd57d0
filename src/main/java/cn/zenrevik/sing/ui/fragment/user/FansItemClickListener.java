/*
 * Opens a user's main page when a row of the fans list is tapped. The label is the fan's nickname,
 * or the fan's name when the nickname is empty, and the fan's uid is passed with it.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.sing.bean.KSingFollowFan;
import cn.zenrevik.sing.util.KSingNavigator;

class FansItemClickListener implements AdapterView.OnItemClickListener {

    final KSingFansFragment fragment;

    FansItemClickListener(KSingFansFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        KSingFollowFan fan = (KSingFollowFan) fragment.adapter.getItem(position);
        StringBuilder builder = new StringBuilder();
        builder.append(fan.getNickname());
        // The name is appended only when nothing was written, so a non-empty nickname is always
        // the label.
        if (TextUtils.isEmpty(builder)) {
            builder.append(fan.getName());
        }
        KSingNavigator.showUserMain(fragment.getPageSourceCode(), builder.toString(), fan.getUid());
    }
}
