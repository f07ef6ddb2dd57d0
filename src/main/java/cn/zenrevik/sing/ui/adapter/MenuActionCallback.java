/*
 * Runs after the network check started by a menu tap, and opens the page for the tapped menu
 * position.
 */
package cn.zenrevik.sing.ui.adapter;

import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;

class MenuActionCallback implements OnClickConnectListener {
    final MenuItemClickListener listener;
    
    MenuActionCallback(MenuItemClickListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onClickConnect() {
        // 按被点击的菜单位置跳转
        switch (listener.position) {
            case 0:
                KSingNavigator.showStarRemoteMusic();
                break;
            case 1:
                KSingNavigator.showSubject();
                break;
            default:
                break;
        }
    }
}
