/*
 * Opens a ranked user's main page when the row is tapped. It passes the adapter's source, read at
 * click time, and the user's name and uid, captured at bind time.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.sing.bean.KSingFlowerListUser;
import cn.zenrevik.sing.util.KSingNavigator;

class FlowerUserClickListener implements View.OnClickListener {
    final FlowerRankAdapter adapter;
    final KSingFlowerListUser user;
    
    FlowerUserClickListener(FlowerRankAdapter flowerRankAdapter, KSingFlowerListUser user) {
        adapter = flowerRankAdapter;
        this.user = user;
    }
    
    @Override
    public void onClick(View v) {
       KSingNavigator.showUserMain(adapter.source,user.getUserName(),user.getUid());
    }

}
