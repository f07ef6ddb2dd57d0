/*
 * Cancel-button handler for the fragment's choice dialogs. Only type 5, the continue-or-exit
 * prompt shown on resume, acts: it releases the recorder and then exits; every other type does
 * nothing.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import android.view.View;

/**
 * 取消按钮的监听，不继续演唱时退出
 */
class SingCloseClickListener implements View.OnClickListener {
    private final KSingSingFragment fragment;
    private final int type;

    SingCloseClickListener(KSingSingFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 5:
                fragment.releaseResource();
                fragment.exitApp();
                break;
            default:
                break;
        }
    }

}
