/*
 * Click listener that hides the soft keyboard when the input_top view is clicked, using the system
 * InputMethodManager and the clicked view's window token; clicks on other views do nothing.
 */
package cn.zenrevik.show.ui.room;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.zenrevik.live0.player.R;

class LiveRoomInputFragment$3 implements View.OnClickListener {
    final LiveRoomInputFragment fragment;
    
    LiveRoomInputFragment$3(LiveRoomInputFragment fragment) {
      this.fragment = fragment;
    }
    
    @Override
    public void onClick(View view) {
      switch (view.getId()) {
        case R.id.input_top:
          ((InputMethodManager)this.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
          break;
      } 
    }
  }
