/*
 * Click handler for one accompaniment: on click it opens the sing screen for the accompaniment it
 * was built with, using the main activity instance as the launch context.
 */
package cn.zenrevik.sing.ui.adapter;

import cn.zenrevik.player.activities.MainActivity;
import android.view.View;

import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.util.KSingNavigator;

class AccompanyClickListener3 implements View.OnClickListener {

    final KSingAccompanyAdapter host;
    final KSingAccompany accompany;

    AccompanyClickListener3(KSingAccompanyAdapter host,
                            KSingAccompany accompany) {
        this.host = host;
        this.accompany = accompany;
    }

    @Override
    public void onClick(View v) {
        KSingRequestTask requestTask = (KSingRequestTask) host.getAdapterState();
        // Uses the accompaniment captured at construction, so each row needs its own listener
        // instance.
        KSingNavigator.openSingActivity(MainActivity.getInstance(), accompany);
    }
}
