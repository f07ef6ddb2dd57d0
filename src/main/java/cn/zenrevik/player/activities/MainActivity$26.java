package cn.zenrevik.player.activities;

import android.view.View;

class MainActivity$26 implements View.OnClickListener {
    final MainActivity activity;


    MainActivity$26(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the view returned by the accessor; 8 is View.GONE.
     */
    @Override
    public void onClick(View v) {
        MainActivity.access$400(activity).setVisibility(8);
    }
}
