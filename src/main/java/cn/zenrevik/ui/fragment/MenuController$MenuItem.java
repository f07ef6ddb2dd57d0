package cn.zenrevik.ui.fragment;

import android.view.View;

/**
 * One menu entry; mView starts null and isNew starts false.
 */
class MenuController$MenuItem {
  public MenuController$MenuItem(MenuController controller, int id, String name, int imgRes)
  {
    // Passes "0", the same count every item holds after construction.
    this(controller, id, name, imgRes, "0");
  }
  
  public MenuController$MenuItem(MenuController controller, int id, String name, int imgRes, String countNum) {
    this.controller = controller;
    
    // the given count is not used; every item starts at "0"
    this.isNew = false;
    this.countNum = "0";
    
    this.id = id;
    this.name = name;
    this.imgRes = imgRes;
  }
  
  public boolean isNew = false;
  public String countNum = "0";
  public int id;
  public String name;
  public int imgRes;
  public View mView;
  final MenuController controller;
}
