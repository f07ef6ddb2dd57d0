package cn.zenrevik.ui.userinfo.adapter;

import android.widget.TextView;

/**
 * Caches a cell's two views. ModeIcon is a TextView used only for its background image.
 */
public class LoginModeGridview$LoginHolder
{

    final LoginModeGridview gridview;
    TextView ModeIcon;
    TextView ModeName;

    protected LoginModeGridview$LoginHolder(LoginModeGridview gridview)
    {
    	super();
    	this.gridview = gridview;
    }
}
