/*
 * Caches the views of the user info row. They are filled once when KSingUserInfoAdapter2 inflates
 * the row and read back from its tag on reuse; messageLayout is visible only when logged in.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class UserInfoViewHolder {
    final KSingUserInfoAdapter2 owner;
    public TextView flowerCount;
    public ImageView headerImage;
    public TextView nickName;
    public TextView productionCount;
    public ImageView flowerIcon;
    public ImageView productionIcon;
    public TextView unloginDesc;
    public View songLayout;
    public View messageLayout;
    
    UserInfoViewHolder(KSingUserInfoAdapter2 kSingUserInfoAdapter2) {
        this.owner = kSingUserInfoAdapter2;
    }
    
}
