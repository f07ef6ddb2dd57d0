/*
 * Fragment activity that attaches an end-side menu drawer behind its content and lets subclasses
 * switch how the drawer reacts to touch.
 */
package cn.zenrevik.ui.fragment;

import cn.zenrevik.base.uilib.kwactivity.KwFragmentActivity;
import cn.zenrevik.base.uilib.menudrawer.Gravity;
import cn.zenrevik.base.uilib.menudrawer.MenuDrawer;
import cn.zenrevik.base.uilib.menudrawer.Position;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;

public class MenuDrawerActivity
  extends KwFragmentActivity
{
  public MenuDrawer mDrawer;
  
  public MenuDrawer getMenuDrawer()
  {
    return this.mDrawer;
  }
  
  /**
   * Must run before getMenuDrawer or either setTouchMode method, which otherwise see a null
   * mDrawer.
   */
  protected void initMenuDrawer()
  {
    this.mDrawer = MenuDrawer.attach(this, Position.BEHIND, Gravity.END, 0);
    this.mDrawer.setMenuView(R.layout.activity_behind);
    
    // the menu takes 80% of the screen width
    int width = (int)(ScreenUtils.screenWidth * 0.8D);
    this.mDrawer.setMenuSize(width);
    
    this.mDrawer.setDropShadowSize(0);
    // Starts in mode 2, the same value setTouchModeFULLSCREEN sets; setTouchModeNONE uses 0.
    this.mDrawer.setTouchMode(2);
  }
  
  public void setTouchModeFULLSCREEN()
  {
    this.mDrawer.setTouchMode(2);
  }
  
  public void setTouchModeNONE()
  {
    this.mDrawer.setTouchMode(0);
  }
}
