/*
 * Searches live rooms by a typed room number and shows the matches in a list. The keyboard's
 * search or enter key and the search button both pass the text to startSearch. startSearch cancels
 * the previous request, clears the list and tip view, shows a progress dialog and starts a new
 * ShowSearchRequest. That request's delegate then reveals the list, shows an empty-result tip or
 * shows a network tip. The adapter reads rows from whichever request it was last given, so the
 * request and the adapter are always switched together.
 */
package cn.zenrevik.ui.show;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.KwProgressDialog2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.show.BaseRequest.ResultDelegate;
import cn.zenrevik.mod.show.search.ShowSearchRequest;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTipView.TipType;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.KwTitleBar.OnBackClickListener;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.adapter.LibListAdapter;
import cn.zenrevik.ui.utils.UIUtils;

public class ShowSearchFragment extends BaseFragment {
	
	
	/**
	 * Hidden at the start of every search and made visible again only when a successful search
	 * returns at least one item.
	 */
	ListView list;
	/**
	 * The search in flight, replaced on each search and nulled in onDestroyView; the delegate
	 * reads this field when it runs, not a captured copy.
	 */
	ShowSearchRequest request;
	LibListAdapter adapter;
	private KwTitleBar mTitleBar;
    private ImageLoader imageloader ;
    /**
     * Created on the first showProcess call and reused for every later search.
     */
    private KwProgressDialog2 progressDialog = null;
    /**
     * Root view kept so close() can hide the keyboard through it.
     */
    private View view = null;
    EditText edittext;
    KwTipView mKwTipView;

	@Override
	public void close() {

		if (FragmentControl.getInstance().getTopFragment() == this) {
			UIUtils.hideKeyboard(view);
		}
		FragmentControl.getInstance().closeFragment();
	}

	/**
	 * Used by the search button; empty text is ignored, so no request starts and no dialog
	 * appears.
	 */
	OnClickListener onclick=new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            String key=edittext.getText().toString();
            if (!TextUtils.isEmpty(key)) {
                startSearch(key);
            }
        }
    };

	/**
	 * Does nothing when no dialog was ever created or it is already hidden, so each finish
	 * callback can call it.
	 */
	protected final void hideProcess() {
        if (progressDialog!=null&&progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.show_search_fragment, container, false);
		mTitleBar = (KwTitleBar) view.findViewById(R.id.mine_header);

		mKwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
		
		// Back in the title bar goes through close(), so the keyboard is handled the same as any
		// other close.
		mTitleBar.setMainTitle("搜索").setBackListener(new OnBackClickListener() {

			@Override
			public void onBackStack() {
				close();
			}
		});
		
		
		edittext=(EditText) view.findViewById(R.id.search_bar_et);
		edittext.setHint("请输入房号");
        // The phone input type brings up a numeric keypad for room numbers.
        edittext.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        edittext.setOnEditorActionListener(new OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                
                // Handles the IME search action and a hardware enter key; event is null for IME
                // actions, hence the null check. Either key is consumed (true) even when the text
                // is empty.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String key=edittext.getText().toString();
                    if (!TextUtils.isEmpty(key)) {
                        startSearch(key);
                    }
                    return true;
                }
                return false;
            }
        });
        
        UIUtils.asyncShowKeyboard(edittext);

        
        imageloader=new ImageLoader(getActivity());
        
        list=(ListView) view.findViewById(R.id.search_result_list_music);
        // The adapter starts with no request and gets one in startSearch.
        adapter=new LibListAdapter(imageloader);
        list.setAdapter(adapter);
		
        
        
        TextView button=(TextView) view.findViewById(R.id.search_bar_btn_search);
        button.setOnClickListener(onclick);
        
		return view;
	}
	
	@Override
	public void onDestroyView() {
        // Loaded images are released before the pending search is canceled and dropped.
        imageloader.releaseAll();
        if (request!=null) {
            request.canceled();
        }
        request=null;
	    super.onDestroyView();
	}
	 
    protected final void showProcess(int resId) {
        // Resolves the string resource and reuses the String overload.
        showProcess(getString(resId));
    }

    protected final void showProcess(String message) {
        if (progressDialog == null) {
            progressDialog = new KwProgressDialog2(getActivity());
            progressDialog.setProgressStyle(1);
            // Cancelling the dialog asks the shared request manager to cancel requests.
            progressDialog.setOnCancelListener(new OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
                    UserManager.getRequestManager().cancel("");
                    
                }
            });
        }
        progressDialog.setMessage(message);
        // A touch outside the dialog cannot dismiss it while a search runs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
	
	
    public void startSearch(String seach) {
    	
    	UIUtils.hideKeyboard();
    	//清空界面
    	list.setVisibility(View.INVISIBLE);
    	mKwTipView.showTip(TipType.HIDE);
    	
        showProcess(R.string.search_result_searching);
        // The old request is canceled before it is replaced, so only the newest search drives the
        // screen.
        if (request != null) {
            request.canceled();
        }
        request = new ShowSearchRequest(seach);
        // Handing the new request to the adapter and refreshing drops the previous result rows at
        // once.
        adapter.setRequest(request);
        adapter.notifyDataSetChanged();
        request.setDelegate(new ResultDelegate() {
            
            @Override
            public void onNetUnavailable(boolean usingWap) {
            	// usingWap selects the no-wifi tip; otherwise the generic no-network tip is shown.
            	if (usingWap) {
            		mKwTipView.showTip(TipType.NO_WIFI);
                } else {
                	mKwTipView.showTip(TipType.NO_NET);
                }
            	
            }

            @Override
            public void onFinish(boolean success, boolean wapLink) {
                hideProcess();
                if (success) {
                   
                    if (request.getItems().size()==0) {
                    	mKwTipView.showTip();
                    	mKwTipView.setTipImage(R.drawable.list_empty);
                    	mKwTipView.setTopTextTip(R.string.show_nofind_room);
					}
                    else{
                    	
                    	//可以显示
                    	list.setVisibility(View.VISIBLE);
                    	adapter.notifyDataSetChanged();
                    }
                    
                } else {

                    mKwTipView.showTip(TipType.NO_CONNECT);
                }
            }
        });
        // Started only after the delegate is set, so no callback is missed.
        request.startSearch();
    }

}
