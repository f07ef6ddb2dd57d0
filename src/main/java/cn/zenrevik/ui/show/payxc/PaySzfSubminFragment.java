/*
 * Collects a card number and password for a card payment and starts building the web payment
 * address. A tap on the submit button checks the network, the login status and both text fields,
 * then shows the loading view and runs a PayszfThread on the network executor. That thread reads
 * this fragment's fields directly and reports back through the handler field using the message
 * codes declared here. The caller must set cash and the card category through the setters before
 * the user submits, because the thread copies both fields into the address as they stand.
 */
package cn.zenrevik.ui.show.payxc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ActionMenu;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

public class PaySzfSubminFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Must stay equal to the literal 21 that PayszfThread passes when requesting pay info; that
     * class does not read this constant.
     */
    private static final int   PAY_SZFPAY          = 21;
    /**
     * Message codes shared with PayszfThread; the handler dispatches on msg.what, and any code it
     * does not list is ignored.
     */
    public static final int    GET_PAY_INFO_FAIL   = 3;
    public static final int    GET_PAY_INFO_SUCCESS = 4;
    public static final int    YEE_PAY_SUCCESS = 5;
    public static final int    SZF_PAY_SUCCESS = 6;
    public static final int    PREPARE_PAY = 1;
    public static final int    PAY_FINISH = 2; // 支付完成
    public static final int    PAY_TYPE_ALIPAY = 0;
    public static final int    PAY_TYPE_UNION = 1;
    public static final int    PAY_TYPE_PAYSZF = 3;

    private ActionMenu menu;
    private View mContentView          = null;
    EditText          pay_detail_cnum      = null;
    EditText          pay_detail_password     = null;
    /**
     * Both fields are only set through the setters and are read by PayszfThread; a null value is
     * appended to the address as the text "null".
     */
    String cardPhoneSlectCategory=null;
    String cash=null;
    /**
     * Made visible when a submit starts, and hidden again by every message case the handler
     * handles.
     */
    View loading=null;
    private Context              context;
    private UserPageInfo       userInfo         = null;
    private UserInfo         loginInfo         = null;
    String mUrl;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * worker messages update the views on that thread.
     */
    Handler handler=new Handler(){

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
            case PAY_FINISH:
                loading.setVisibility(View.GONE);
                // 稍后刷新用户信息
                ObserverManager.getInstance().asyncRun(1000, new VersionedMessage() {
                    public void call() {
                        UserManager.getUserPageMgr().getUserInfoMusic();
                    }
                });
                break;
            case GET_PAY_INFO_FAIL: //获取订单详情失败
                loading.setVisibility(View.GONE);
                // The cast requires the sender to put a String in obj, which PayszfThread does
                // with its failure text.
                ToastUtils2.show((String) msg.obj);
                break;
            case GET_PAY_INFO_SUCCESS:
                loading.setVisibility(View.GONE);
                break;
            case SZF_PAY_SUCCESS: // 打开支付网页
                loading.setVisibility(View.GONE);
                // obj holds the complete payment address with its query string, which the detail
                // fragment then loads in a WebView.
                JumperUtils.jumpToSzfpayFragmentDetail((String) msg.obj);
                break;
            }
        };
    };
	
    /**
     * Must run after onCreateView, since it reads mContentView; the whole header area becomes the
     * back control, and onClick closes the page when it is tapped.
     */
    private void initHead() {
    	View header = mContentView.findViewById(R.id.pay_detail_szf_header);
        header.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.kw_common_cl_white_alpha_10));
        mContentView.findViewById(R.id.btn_left_menu).setVisibility(View.INVISIBLE);

        mContentView.findViewById(R.id.lay_header).setOnClickListener(this);

        ImageView img = (ImageView) mContentView.findViewById(R.id.btn_rigth_menu);
        img.setImageResource(R.drawable.back_btn_selector);

        TextView tvTitle = (TextView) mContentView.findViewById(R.id.tv_Title);
        tvTitle.setText("返回");
        
    }
	@Override
	public void Pause() {
		super.Pause();
		// Dismisses the action menu, if one exists, so it does not stay on screen over the paused
		// page.
		if(menu != null){
			menu.dismiss();
		}
	}

    @Override
    public void close() {
        // The keyboard is hidden only when this fragment is on top, but closeFragment is called in
        // every case.
        if (FragmentControl.getInstance().getTopFragment() == this) {
            UIUtils.hideKeyboard(mContentView);
        }
        FragmentControl.getInstance().closeFragment();
    }

    @Override
    public View getView() {
        return super.getView();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_header:
                UIUtils.hideKeyboard(mContentView);
                FragmentControl.getInstance().closeFragment();
                break;

            case R.id.bt_submit_szf:
                // Checking the network first means that offline taps never reach the login or
                // field checks and start no thread.
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils2.show("没有联网，暂时不能使用哦");
                    break;
                }
                UIUtils.hideKeyboard(mContentView);
                // loginInfo is read before the status check, but it reaches the thread only in the
                // branch where the status equals STATUS_LOGIN.
                loginInfo = UserManager.getUserInfoMgr().getUserInfo();
                if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGIN) {
                    ToastUtils2.show("您没登录，无法充值.");
                }else if(TextUtils.isEmpty(pay_detail_cnum.getText())||TextUtils.isEmpty(pay_detail_password.getText()))
                {
                    ToastUtils2.show("账号或者密码不能为空！");
                }
                else {
                	// The loading view is shown before the thread is queued, and the thread's
                	// reply message hides it again.
                	loading.setVisibility(View.VISIBLE);
                	TaskExecutor.execute(ThreadType.NET, new PayszfThread(this, loginInfo));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContentView = inflater.inflate(R.layout.pay_detail_szf_namepassword, container, false);
        // A clickable root consumes touches, so taps on blank areas do not reach views underneath
        // this fragment.
        mContentView.setClickable(true);
        context = getActivity();
        mContentView.findViewById(R.id.bt_submit_szf).setOnClickListener(this);
        pay_detail_cnum= (EditText) mContentView.findViewById(R.id.pay_detail_cnum);
        pay_detail_password =(EditText) mContentView.findViewById(R.id.pay_detail_password);
        loading=mContentView.findViewById(R.id.pay_loading);
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initHead needs the view inflated in onCreateView; userInfo is a snapshot of the current
        // user page info taken when the view is created.
        initHead();
        userInfo = UserManager.getUserPageMgr().getCurrentUserPageInfo();
        super.onViewCreated(view, savedInstanceState);
    }
 
    public void showPayMsgDialog(String msg) {
        // The OK button gets a null listener, so pressing it only closes the dialog.
        KwDialog kwDialog = new KwDialog(getActivity(),
                -1);
        kwDialog.setTitle(R.string.pay_result);
        kwDialog.setMessage(msg);
        kwDialog.setOkBtn(R.string.pay_ok, null);
        kwDialog.show();
    }
    public void setCardPhoneSlectCategory(String cardPhoneSlectCategory){
    	this.cardPhoneSlectCategory=cardPhoneSlectCategory;
    }

	public void setCash(String cash) {
		this.cash = cash;
	}
	
}
