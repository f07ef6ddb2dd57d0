/*
 * Sets up a recommendation-page header: the caller supplies the title text, and the back button
 * closes the current fragment.
 */
package cn.zenrevik.ui.recomapp;

import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.utils.InputMethodUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

public class AppRecommendHeaderFragment extends BaseFragment {

    /**
     * The given view must contain both the back button and the title view, since neither lookup is
     * checked for null; each call attaches a fresh listener to the button.
     */
    public void initHeader(View view,String title){
        MyClickListener clickListener=new MyClickListener();
		KwImageView kwimage=(KwImageView) view.findViewById(R.id.btn_app_recommend_back);
		kwimage.setOnClickListener(clickListener);
		TextView textTitle=(TextView) view.findViewById(R.id.tv_app_recommend_title);
		textTitle.setText(title);

    }

    public class MyClickListener implements View.OnClickListener {

		protected MyClickListener() {
		}

		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.btn_app_recommend_back:
				// The soft keyboard is hidden, using this fragment's activity, before the fragment
				// controller closes the fragment.
				InputMethodUtil.hideSoftInput(AppRecommendHeaderFragment.this.getActivity());
				FragmentControl.getInstance().closeFragment();
				break;
			default:
				break;
			}
		}
    }
}
