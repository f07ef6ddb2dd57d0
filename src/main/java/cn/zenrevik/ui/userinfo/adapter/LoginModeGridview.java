/*
 * Adapter for a grid of login-mode entries. Each item is a HashMap whose "userModeNmae" string is
 * shown as the label. For the QQ, WeChat and Weibo labels, that string also picks the icon
 * background and a KuwoLoginModeListenner tied to a layout id. Row views are recycled, with a
 * LoginHolder stored in the view tag caching their two TextViews.
 */
package cn.zenrevik.ui.userinfo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.userinfo.utils.KuwoLoginModeListenner;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginModeGridview extends UserBaseAdapter
{

    public LoginModeGridview(int resource, ArrayList item, Context context)
    {
        super(resource, item, context);
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
        LoginHolder holder = null;
        // A row is inflated only when no recycled view is passed in. Otherwise the holder is read
        // back from the tag set here.
        if(convertView == null)
        {
            holder = new LoginHolder(this);
            convertView = inflater.inflate(R.layout.login_gridview_adapter, null);
            holder.ModeIcon = (TextView)convertView.findViewById(R.id.User_gv_IvId);
            holder.ModeName = (TextView)convertView.findViewById(R.id.User_gv_TvId);
            convertView.setTag(holder);
        } else
        {
            holder = (LoginHolder)convertView.getTag();
        }
        
        String LoginMode;
        // The item must be a HashMap holding a String under "userModeNmae". If the key is missing,
        // LoginMode is null and the equals call below throws NullPointerException.
        LoginMode = (String)((HashMap)mItem.get(position)).get("userModeNmae");
        // The listeners cast mContext to Activity, so the adapter must be built with an Activity
        // context. A label matching none of the three branches leaves the icon and click listener
        // already on the view as they were.
        if (LoginMode.equals("QQ登录")) {
			holder.ModeIcon.setBackgroundResource(R.drawable.login_qq_type);
			convertView.setOnClickListener(new KuwoLoginModeListenner((Activity) mContext, R.id.login_qq_layout));
		} else if (LoginMode.equals("微信登录")) {
			convertView.setOnClickListener(new KuwoLoginModeListenner((Activity) mContext, R.id.login_wx_layout));
			holder.ModeIcon.setBackgroundResource(R.drawable.login_wx_type);
		} else if (LoginMode.equals("微博登录")) {
			convertView.setOnClickListener(new KuwoLoginModeListenner((Activity) mContext, R.id.login_sina_layout));
			holder.ModeIcon.setBackgroundResource(R.drawable.login_weibo_type);
		}
        
        
        holder.ModeName.setText(LoginMode);
        return convertView;
    }

    /**
     * Caches the icon and name views of one row so getView avoids repeated findViewById calls on
     * recycled views.
     */
    public static class LoginHolder
    {

        final LoginModeGridview gridview;
        TextView ModeIcon;
        TextView ModeName;

        protected LoginHolder(LoginModeGridview gridview)
        {
        	super();
        	this.gridview = gridview;
        }
    }
}
