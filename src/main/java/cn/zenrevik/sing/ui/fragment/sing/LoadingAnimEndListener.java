package cn.zenrevik.sing.ui.fragment.sing;

import cn.zenrevik.sing.ui.widget.LoadingView.OnAnimEndListener;

class LoadingAnimEndListener implements OnAnimEndListener {
    final KSingSingFragment fragment;

    LoadingAnimEndListener(KSingSingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimEnd() {
        // Hands the next step to the handler as START_RECORD; FragmentActionClickListener action 0
        // removes this same message.
        this.fragment.messageHandler.sendEmptyMessage(KSingSingFragment.EventHandler.START_RECORD);
    }
}
