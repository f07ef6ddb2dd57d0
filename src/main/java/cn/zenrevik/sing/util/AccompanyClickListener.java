/*
 * Handles the continue button of the mobile-data dialog. It plays the held accompaniment, then
 * turns off the non-wifi warning for the rest of the process, so later plays skip the dialog.
 */
package cn.zenrevik.sing.util;

import android.view.View;

import cn.zenrevik.sing.bean.KSingAccompany;

final class AccompanyClickListener implements View.OnClickListener {
    final KSingAccompany playAccompany;

    AccompanyClickListener(KSingAccompany playAccompany) {
        this.playAccompany = playAccompany;
    }

    @Override
    public void onClick(View v) {
        SingUtils.playAccompanyNow(playAccompany);
        SingUtils.wifiWarningEnabled = false;
    }

}
