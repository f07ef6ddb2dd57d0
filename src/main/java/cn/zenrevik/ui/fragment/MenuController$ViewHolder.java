package cn.zenrevik.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one menu cell; every view field starts null.
 */
class MenuController$ViewHolder {
  
  MenuController$ViewHolder(MenuController controller) {
    this.controller = controller; } final MenuController controller;
  View lineLeft = null;
  View lineRight = null;
  View lineTop = null;
  View lineBottom = null;
  ImageView menuImage = null;
  TextView menuText = null;
  TextView menuTipText = null;
  ImageView menuNewImg = null;
  ImageView downNumText = null;
}
