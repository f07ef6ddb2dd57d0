/*
 * Handles a tap on a menu cell by calling SingUtils.checkNetworkThen on MainActivity's instance,
 * passing a MenuActionCallback that reads this listener's position.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;

class MenuItemClickListener implements View.OnClickListener {
    final MenuGridAdapter adapter;
    /**
     * Cell position fixed at bind time; MenuActionCallback reads it when choosing the page.
     */
    final int position;
    
    MenuItemClickListener(MenuGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View v) {
        SingUtils.checkNetworkThen(MainActivity.getInstance(),new MenuActionCallback(this));
    }
}
