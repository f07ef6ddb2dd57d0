/*
 * Lets a signed-in user top up a coin balance in one of two ways, chosen by setType before the
 * view is built: an Alipay order flow, or a prepaid phone-card flow. onCreateView binds the views,
 * and onViewCreated fills in the amount field and the account summary. The submit click checks
 * login and network, then starts AlipayThread, or, after checkTextSZF and a confirm dialog,
 * PayszfThread, on a network thread. Those workers read view text, call the pay server and report
 * back only through messages to handler, which restores the form and then shows a toast, navigates
 * or schedules a user-info refresh. userInfoObserver is registered in onCreate and removed in
 * onDestroy; it updates the shown balance and may clear App.needRefreshUserInfo.
 */
package cn.zenrevik.ui.show.payxc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ActionMenu;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.base.utils.crypto.CryptoUtils;
import cn.zenrevik.core.listener.music.UserInfoObserver;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.h5sdk.pay.alipay.AlipayParam;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.adapter.CommonAdapter;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.ui.utils.UIUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tag for the log lines written by AlipayThread.
     */
    static final String TAG = PayDetailFragment.class.getName();

    private LinearLayout _lay_alipay_view;
    private LinearLayout _lay_szf_view;
    private LinearLayout _lay_pay_szf_explain;
    private RelativeLayout _ray_edit_money;

    /**
     * Values for Message.what that the worker threads send to handler; handleMessage acts on
     * PAY_FINISH, GET_PAY_INFO_FAIL, GET_PAY_INFO_SUCCESS and SZF_PAY_SUCCESS.
     */
    public static final int PREPARE_PAY = 1;
    public static final int PAY_FINISH = 2;
    public static final int GET_PAY_INFO_FAIL = 3;
    public static final int GET_PAY_INFO_SUCCESS = 4;
    public static final int YEE_PAY_SUCCESS = 5;
    public static final int SZF_PAY_SUCCESS = 6;
    /**
     * Compared against type: only PAY_TYPE_ALIPAY (0) and PAY_TYPE_PAYSZF (3) pick a panel in
     * initHead and a flow on submit; any other value, including the initial -1, runs neither.
     */
    public static final int PAY_TYPE_ALIPAY = 0;
    public static final int PAY_TYPE_UNION = 1;
    public static final int PAY_TYPE_PAYSZF = 3;
    /**
     * Channel codes passed to getInitPayInfoUrl so the server returns a customer id for the Alipay
     * or the card channel.
     */
    private final static int PAY_ALIPAY = 20;
    private final static int PAY_SZFPAY = 21;
    private IWXAPI api;
    /**
     * Popup shared by both dropdowns, created on first use; closed by Pause and by either
     * item-click listener.
     */
    ActionMenu menu;

    /**
     * Set from the server's callBackUrl only when the order result is "1".
     */
    String mUrl;
    TextView payCardSelect, payMoneySelectPhone;
    EditText payType;
    TextView payType_szf;

    /**
     * Row order matches the cardType codes "0", "1" and "2" that myItemClickCard stores in
     * cardPhoneSlectCategory.
     */
    String[] card_category = new String[] {"中国移动手机充值卡", "中国联通手机充值卡", "中国电信手机充值卡"};
    /**
     * Rows of the card-amount dropdown; the tapped index becomes positionPhone, and the row text
     * becomes the amount label.
     */
    String[] card_money_category = new String[] {
            "充值10元可获得1000秀币",
            "充值20元可获得2000秀币",
            "充值30元可获得3000秀币",
            "充值50元可获得5000秀币",
            "充值100元可获得10000秀币",
            "充值300元可获得30000秀币",
            "充值500元可获得50000秀币"
    };


    ScrollView scrollView;
    private View mContentView = null;
    private RelativeLayout ray_money_5 = null;
    private RelativeLayout ray_money_10 = null;
    private RelativeLayout ray_money_50 = null;
    private RelativeLayout ray_money_100 = null;
    private RelativeLayout ray_money_500 = null;
    private RelativeLayout ray_money_1000 = null;
    private TextView tv_money_5 = null;
    private TextView tv_money_10 = null;
    private TextView tv_money_50 = null;
    private TextView tv_money_100 = null;
    private TextView tv_money_500 = null;
    private TextView tv_money_1000 = null;
    private View _view_line = null;
    private RelativeLayout _ray_pay_card_select, _ray_pay_money_select;

    private TextView payName = null;
    private TextView payId = null;
    TextView payHas = null;
    TextView payTip = null;
    private String pay_types[] = null;
    /**
     * Sent as cardType by PayszfThread; stays "0", the first card row, if the user never picks a
     * card.
     */
    String cardPhoneSlectCategory = "0";

    // 秀币余额
    UserPageInfo userInfoMusic;
    View loading = null;
    private int type = -1;

    EditText pay_detail_cnum = null;
    EditText pay_detail_password = null;
    private TextView _tv_submit = null;
    private ProgressBar myProgress;

    /**
     * Worker threads post here so that every view change runs on this handler's looper thread
     * rather than on the network thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case PAY_FINISH://充值成功
                // Restores the form, re-enables the swipe-back that the Alipay submit turned off,
                // then requests fresh user info after 1000 ms; the result comes back through
                // userInfoObserver.
                scrollView.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                setSwipeBackEnable(true);
                ObserverManager.getInstance().postDelayed(1000, new VersionedMessage() {
                    @Override
                    public void call() {
                        UserManager.getShowManager().getUserInfoMusic();
                    }
                });
                break;
            case GET_PAY_INFO_FAIL:
                scrollView.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                // The text is either the server's fail reason or the empty string the worker set.
                ToastUtils2.showToast((String) msg.obj);
                break;
            case GET_PAY_INFO_SUCCESS:
                scrollView.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                break;
            case SZF_PAY_SUCCESS:
                scrollView.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                // msg.obj holds the full pay URL that PayszfThread built; the card payment
                // continues in the fragment opened here.
                JumperUtils.jumpToSzfpayFragmentDetail((String) msg.obj);
                break;
            default:
                break;
            }
        };
    };

    /**
     * Must run after onCreateView, because the row fields stay null until then.
     */
    private void initClick() {
        ray_money_5.setOnClickListener(this);
        ray_money_10.setOnClickListener(this);
        ray_money_50.setOnClickListener(this);
        ray_money_100.setOnClickListener(this);
        ray_money_500.setOnClickListener(this);
        ray_money_1000.setOnClickListener(this);
        _ray_pay_card_select.setOnClickListener(this);
        _ray_pay_money_select.setOnClickListener(this);
    }

    /**
     * Reads type, so setType has to be called before the view is created; the right header button
     * shows a back icon, and taps on lay_header close the fragment through onClick.
     */
    private void initHead() {
        mContentView.findViewById(R.id.pay_detail_header).setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.kw_common_cl_white_alpha_10));
        mContentView.findViewById(R.id.btn_left_menu).setVisibility(View.INVISIBLE);
        mContentView.findViewById(R.id.lay_header).setOnClickListener(this);
        ImageView rigth = (ImageView) mContentView.findViewById(R.id.btn_rigth_menu);
        rigth.setImageResource(R.drawable.back_btn_selector);
        TextView title = (TextView) mContentView.findViewById(R.id.tv_Title);
        if (type == PAY_TYPE_ALIPAY) {
            title.setText("");
            _lay_alipay_view.setVisibility(View.VISIBLE);
            _lay_pay_szf_explain.setVisibility(View.GONE); //文字说明
            _view_line.setVisibility(View.GONE);
        } else if (type == PAY_TYPE_PAYSZF) {
            title.setText("");
            _tv_submit.setText("");
            _lay_szf_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void Pause() {
        // Dismisses any open dropdown so it does not stay on screen over a paused fragment.
        if (menu != null) {
            menu.dismiss();
        }
        super.Pause();
    }

    @Override
    public void Resume() {
        // Refreshes only while the flag is set; userInfoObserver clears it once the balance has
        // not dropped.
        if (App.needRefreshUserInfo) {
            UserManager.getShowManager().getUserInfoMusic();
        }
    }

    @Override
    public void close() {
        // 关闭输入法盘,退出碎片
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
            // While the loading view shows, the header tap is ignored, the same rule onKeyDown
            // applies to the back key.
            if (loading.getVisibility() != View.VISIBLE) {
                FragmentControl.getInstance().closeFragment();
            }
            return;
        case R.id.ray_money_5:
            // getQulity keeps only the digits of the row label, e.g. "100元" becomes "100"; setting
            // the text fires watcher, which refreshes payTip.
            payType.setText(getQulity(tv_money_5.getText().toString()));
            return;
        case R.id.ray_money_10:
            payType.setText(getQulity(tv_money_10.getText().toString()));
            return;
        case R.id.ray_money_50:
            payType.setText(getQulity(tv_money_50.getText().toString()));
            return;
        case R.id.ray_money_100:
            payType.setText(getQulity(tv_money_100.getText().toString()));
            return;
        case R.id.ray_money_500:
            payType.setText(getQulity(tv_money_500.getText().toString()));
            return;
        case R.id.ray_money_1000:
            payType.setText(getQulity(tv_money_1000.getText().toString()));
            return;
        case R.id.ray_pay_card_select:
            // A new list is built on every tap; the popup height is the row count times 40 dp, so
            // 3 card rows give 120 dp in pixels.
            ListView listView = new ListView(getActivity());
            listView.setBackgroundColor(getActivity().getResources().getColor(R.color.kw_common_cl_black));
            listView.setDivider(getActivity().getResources().getDrawable(R.drawable.listview_divider));
            listView.setDividerHeight(DensityUtils.dipToPx(getActivity(), 1));
            listView.setCacheColorHint(getActivity().getResources().getColor(R.color.kw_common_cl_white));

            CommonAdapter adapter = new CommonAdapter(card_category, getActivity(), 1);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(myItemClickCard);
            listView.setSelector(R.drawable.transparent_selector);
            if (menu == null) {
                menu = new ActionMenu();
            }
            menu.show(v, listView, v.getWidth(), (int) (adapter.getCount() * DensityUtils.dipToPxFloat(getActivity(), 40)));
            return;
        case R.id.ray_pay_money_select:
            ListView listViewPhone = new ListView(getActivity());
            listViewPhone.setBackgroundColor(getActivity().getResources().getColor(R.color.kw_common_cl_black));
            listViewPhone.setDivider(getActivity().getResources().getDrawable(R.drawable.listview_divider));
            listViewPhone.setDividerHeight(DensityUtils.dipToPx(getActivity(), 1));
            listViewPhone.setCacheColorHint(getActivity().getResources().getColor(R.color.kw_common_cl_white));

            // Same popup construction for the 7 amount rows, giving 280 dp.
            CommonAdapter adapterPhone = new CommonAdapter(card_money_category, getActivity(), 2);
            listViewPhone.setAdapter(adapterPhone);
            listViewPhone.setOnItemClickListener(myItemClickCardPhone);
            listViewPhone.setSelector(R.drawable.transparent_selector);
            if (menu == null) {
                menu = new ActionMenu();
            }
            menu.show(v, listViewPhone, v.getWidth(), (int) (adapterPhone.getCount() * DensityUtils.dipToPxFloat(getActivity(), 40)));
            return;
        case R.id.lay_submit://充值按钮
            UIUtils.hideKeyboard(mContentView);
            UserInfo loginInfo = UserManager.getUserManager().getUserInfo();
            // Login is checked first and network second; each failure shows a toast and starts
            // nothing.
            if (UserManager.getUserManager().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGGED_IN) {
                ToastUtils2.showToast("您没登录，无法充值.");
                return;
            }
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils2.showToast("没有联网，暂时不能使用哦");
                return;
            }

            if (type == PAY_TYPE_ALIPAY) {
                // The form is hidden and swipe-back disabled before the worker starts; handler
                // undoes both when the worker's message arrives.
                scrollView.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                setSwipeBackEnable(false);

                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils2.showToast("没有联网，暂时不能使用哦");
                    return;
                }
                // Runs AlipayThread's run() on a network thread; it always ends by posting
                // PAY_FINISH or GET_PAY_INFO_FAIL.
                TaskExecutor.execute(ThreadType.NET, new AlipayThread(loginInfo));
            } else if (type == PAY_TYPE_PAYSZF) {
                // Card flow: both card fields must be filled, and the worker starts only after the
                // user confirms the amount in the dialog.
                if (checkTextSZF()) {
                    showPayDialog(loginInfo, payType_szf.getText().toString());
                }
            }
            return;

        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before the view exists and removed in onDestroy, so balance updates reach
        // this fragment for its whole lifetime.
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_USERINFOSHOW, userInfoObserver);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.pay_detail_xc, container, false);
        // A clickable root consumes touches, so taps on empty areas do not reach views underneath.
        mContentView.setClickable(true);
        getActivity();
        mContentView.findViewById(R.id.lay_submit).setOnClickListener(this);
        _lay_alipay_view = (LinearLayout) mContentView.findViewById(R.id.lay_alipay_view);
        _ray_edit_money = (RelativeLayout) mContentView.findViewById(R.id.ray_edit_money);
        scrollView = (ScrollView) mContentView.findViewById(R.id.scrollview);
        payName = (TextView) mContentView.findViewById(R.id.pay_detail_name);
        payId = (TextView) mContentView.findViewById(R.id.pay_detail_id);
        payHas = (TextView) mContentView.findViewById(R.id.pay_detail_has);
        payTip = (TextView) mContentView.findViewById(R.id.et_xiubi);
        payType_szf = (TextView) mContentView.findViewById(R.id.et_money_other_szf);
        payType = (EditText) mContentView.findViewById(R.id.et_money_other);
        // Attached before onViewCreated sets the amount, so that setText and the preset-row clicks
        // already update payTip.
        payType.addTextChangedListener(watcher);

        ray_money_5 = (RelativeLayout) mContentView.findViewById(R.id.ray_money_5);
        tv_money_5 = (TextView) mContentView.findViewById(R.id.tv_money_5);
        ray_money_10 = (RelativeLayout) mContentView.findViewById(R.id.ray_money_10);
        tv_money_10 = (TextView) mContentView.findViewById(R.id.tv_money_10);
        ray_money_50 = (RelativeLayout) mContentView.findViewById(R.id.ray_money_50);
        tv_money_50 = (TextView) mContentView.findViewById(R.id.tv_money_50);
        ray_money_100 = (RelativeLayout) mContentView.findViewById(R.id.ray_money_100);
        tv_money_100 = (TextView) mContentView.findViewById(R.id.tv_money_100);
        ray_money_500 = (RelativeLayout) mContentView.findViewById(R.id.ray_money_500);
        tv_money_500 = (TextView) mContentView.findViewById(R.id.tv_money_500);
        ray_money_1000 = (RelativeLayout) mContentView.findViewById(R.id.ray_money_1000);
        tv_money_1000 = (TextView) mContentView.findViewById(R.id.tv_money_1000);

        _tv_submit = (TextView) mContentView.findViewById(R.id.tv_submit);

        pay_detail_cnum = (EditText) mContentView.findViewById(R.id.pay_detail_cnum);
        pay_detail_password = (EditText) mContentView.findViewById(R.id.pay_detail_password);

        _lay_szf_view = (LinearLayout) mContentView.findViewById(R.id.lay_szf_view);
        _lay_pay_szf_explain = (LinearLayout) mContentView.findViewById(R.id.lay_pay_szf_explain);
        _view_line = (View) mContentView.findViewById(R.id.view_line);
        _ray_pay_card_select = (RelativeLayout) mContentView.findViewById(R.id.ray_pay_card_select);
        _ray_pay_money_select = (RelativeLayout) mContentView.findViewById(R.id.ray_pay_money_select);
        payCardSelect = (TextView) mContentView.findViewById(R.id.pay_card_select);
        payMoneySelectPhone = (TextView) mContentView.findViewById(R.id.pay_money_select);

        // The progress bar is set up only when the loading container exists in the layout.
        loading = mContentView.findViewById(R.id.pay_loading);
        if (loading != null) {
            myProgress = (ProgressBar) mContentView.findViewById(R.id.player_loading);
            myProgress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
            myProgress.setIndeterminate(true);
        }

        // Preset amounts indexed by position in onViewCreated.
        pay_types = getActivity().getResources().getStringArray(R.array.pay_type_array);
        payType.setOnClickListener(this);

        // 通过WXAPIFactory工厂获取IWXApI的示例
        api = WXAPIFactory.createWXAPI(getActivity(), "");
        // 将该app注册到微信
        api.registerApp("");
        return mContentView;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate.
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_USERINFOSHOW, userInfoObserver);
        UIUtils.hideKeyboard(mContentView);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Swallows Back while a payment request is in progress, so the user cannot leave
            // mid-flow.
            if (loading.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initHead();
        initClick();
        // Card flow: a read-only amount text replaces the editable field and the preset rows.
        if (type == PAY_TYPE_PAYSZF) {
            _ray_edit_money.setVisibility(View.GONE);
            payType_szf.setVisibility(View.VISIBLE);
            payType.setVisibility(View.GONE);
            payType_szf.setText(((String) payMoneySelectPhone.getText()).split("")[1]);
            payTip.setText("1000");
        } else {
            _ray_edit_money.setVisibility(View.VISIBLE);
            // position is 0 unless changed, so the first pay_types entry is preselected.
            payType.setText(pay_types[this.position]);
            payTip.setText(String.format(payTip.getText().toString(), pay_types[this.position]));
        }

        userInfoMusic = UserManager.getShowManager().getCurrentUserPageInfo();
        // Without page info an auto-login is started and the name and id labels stay unset;
        // userInfoObserver later fills only the balance.
        if (userInfoMusic == null) {
            UserManager.getUserManager().doAutoLogin();
        } else {
            String showname = userInfoMusic.getNickname();
            String showId = userInfoMusic.getId();
            // Falls back to the plain name when the nickname is empty.
            if (TextUtils.isEmpty(showname)) {
                showname = userInfoMusic.getName();
            }
            payName.setText(showname);
            payId.setText(showId + "");
            payHas.setText(getActivity().getResources().getString(R.string.pay_has) + " " + userInfoMusic.getCoin());
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Call before the view is created; initHead, onViewCreated and onClick all branch on this
     * value.
     */
    public void setType(int payType) {
        this.type = payType;
    }

    /**
     * Both the card number and the password must be non-empty after trimming; on failure a toast
     * is shown and the loading view is hidden.
     */
    private boolean checkTextSZF() {
        if (TextUtils.isEmpty(pay_detail_cnum.getText().toString().trim())
        || TextUtils.isEmpty(pay_detail_password.getText().toString().trim())) {
            ToastUtils2.showToast(getActivity(), "卡号和密码不能为空~@_@");
            loading.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    /**
     * The dialog cannot be dismissed by Back or by tapping outside; OK shows the loading view and
     * starts PayszfThread, while Cancel has no listener.
     */
    public void showPayDialog(final UserInfo loginInfo, String payString) {
        KwDialog dialog = new KwDialog(getActivity(), -1);
        dialog.setTitle(R.string.pay_alert_title);
        String msg = "已选择充值金额" + payString + "元\n*请确保充值卡面额与已选择的充值金额相同";
        dialog.setMessage(msg);
        dialog.setCancelBtn(R.string.pay_cancle, null);
        dialog.setOkBtn(R.string.pay_ok, new View.OnClickListener() {
            public void onClick(View arg0) {
                loading.setVisibility(View.VISIBLE);
                TaskExecutor.execute(ThreadType.NET, new PayszfThread(loginInfo));
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Network worker for the Alipay flow: it fetches a customer id, posts the order, decrypts and
     * parses the reply, runs the Alipay SDK payment, then reports to handler.
     */
    class AlipayThread extends Thread {
        private UserInfo loginInfo;

        AlipayThread(UserInfo loginInfo) {
            this.loginInfo = loginInfo;
        }

        @Override
        public void run() {
            String initUrllink = null;
            // An empty uid is passed on as "".
            String mSellerID = AppEnvironment.getUid();
            initUrllink = UrlManagerUtils2.getInitPayInfoUrl(TextUtils.isEmpty(mSellerID) ? "" : mSellerID, PAY_ALIPAY);
            String initret = HttpClient2.httpGet(initUrllink);
            String sCustomerId = null;
            // A bad reply or a missing customerid key leaves sCustomerId null, which leads to
            // GET_PAY_INFO_FAIL with an empty message.
            try {
                JSONObject jobject = new JSONObject(initret);
                sCustomerId = jobject.getString("customerid");
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(sCustomerId)) {
                Message msg = handler.obtainMessage();
                msg.what = GET_PAY_INFO_FAIL;
                msg.obj = "";
                msg.sendToTarget();
                return;
            }

            // Every value is URL-encoded by encodeParam; cash is read from payType on this worker
            // thread.
            String postInfo = "userId=" + encodeParam(String.valueOf(loginInfo.getUserId())) + "&sessionId=" + encodeParam(loginInfo.getSessionId()) + "&userName="
                    + encodeParam(loginInfo.getUserName()) + "&src=klmobilemusic&service=klmobilemusic&payType=102&cash=" + encodeParam(payType.getText().toString())
                    + "&customerid=" + encodeParam(sCustomerId) + "&agentId=0&type=android";

            String url = "https://pay.musicapp.example/pay/klivemusic/mobile/pay?";
            String ret = HttpURLConnectionHelp.httpPost(url, postInfo);
            // An empty or null reply goes to the final else, which reports failure.
            if (!TextUtils.isEmpty(ret)) {
                try {
                    // If decryption throws, the error is logged and the raw reply is kept, and
                    // parsing then decides whether the reply is usable.
                    ret = CryptoUtils.decrypt(ret, "");
                    Log.i(TAG, "got sdk param form server:" + ret);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage() + "");
                }
                Log.i(TAG, "got sdk param form server:" + ret);

                AlipayParam tpParam = null;
                // A missing value for any of the four keys makes getString throw, which leaves
                // tpParam null and leads to failure.
                try {
                    JSONObject jo = new JSONObject(ret);

                    tpParam = new AlipayParam();
                    tpParam.setReqParas(jo.getString("reqParas"));
                    tpParam.setResult(jo.getString("result"));
                    tpParam.setFailReason(jo.getString("failReason"));
                    tpParam.setCallBackUrl(jo.getString("callBackUrl"));
                } catch (Exception e) {
                    tpParam = null;
                    e.fillInStackTrace();
                    Log.e(TAG, "ERROR: " + e.getMessage());
                }

                if (tpParam == null) {
                    Message msg = handler.obtainMessage();
                    msg.what = GET_PAY_INFO_FAIL;
                    msg.obj = "";
                    msg.sendToTarget();
                } else {
                    // Only a result of exactly "1" proceeds; otherwise the server's failReason is
                    // shown as a toast.
                    if (!"1".equals(tpParam.getResult())) {
                        Message msg = handler.obtainMessage();
                        msg.what = GET_PAY_INFO_FAIL;
                        msg.obj = tpParam.getFailReason();
                        msg.sendToTarget();
                        return;
                    } else {
                        mUrl = tpParam.getCallBackUrl();
                    }

                    Log.i(TAG, "payString: " + tpParam.getReqParas());
                    System.out.println(tpParam.getReqParas());
                    final String payinfo = tpParam.getReqParas();

                    String payString = null;

                    // PayTask.pay blocks until the payment screen returns, which is one reason
                    // this runs off the main thread.
                    PayTask payTask = new PayTask(getActivity());
                    payString = payTask.pay(payinfo);
                    // Keeps the text before the first ';', e.g. "a=1;b=2" becomes "a=1"; a null
                    // result, no ';' or a leading ';' gives "".
                    int end_index = 0;
                    if (payString != null)
                        end_index = payString.indexOf(";");
                    if (end_index > 0)
                        payString = payString.substring(0, payString.indexOf(";"));
                    else
                        payString = "";

                    // PAY_FINISH is sent whatever the trimmed result says; the balance refresh
                    // decides what the user sees.
                    Message msg = handler.obtainMessage();
                    msg.what = PAY_FINISH;
                    msg.obj = payString;
                    msg.sendToTarget();
                }

            } else {
                Message msg = handler.obtainMessage();
                msg.what = GET_PAY_INFO_FAIL;
                msg.obj = "";
                msg.sendToTarget();
            }
        }

    }

    /**
     * Network worker for the card flow: it fetches a customer id and builds the pay request, but
     * sends nothing to the pay server itself; it hands the URL to handler.
     */
    class PayszfThread extends Thread {
        private UserInfo loginInfo;

        PayszfThread(UserInfo loginInfo) {
            this.loginInfo = loginInfo;
        }

        @Override
        public void run() {
            String initUrllink = null;
            String mSellerID = AppEnvironment.getUid();
            // Same customer-id lookup as AlipayThread, using the card channel code.
            initUrllink = UrlManagerUtils2.getInitPayInfoUrl(TextUtils.isEmpty(mSellerID) ? "" : mSellerID, PAY_SZFPAY);
            String initret = HttpClient2.httpGet(initUrllink);
            String sCustomerId = null;
            try {
                JSONObject jobject = new JSONObject(initret);
                sCustomerId = jobject.getString("customerid");
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(sCustomerId)) {
                Message msg = handler.obtainMessage();
                msg.what = GET_PAY_INFO_FAIL;
                msg.obj = "";
                msg.sendToTarget();
                return;
            }

            // cardNo joins the card number and the password with no separator before encoding.
            String postInfo = "userId=" + encodeParam(String.valueOf(loginInfo.getUserId())) + "&sessionId=" + encodeParam(loginInfo.getSessionId()) + "&userName="
                    + encodeParam(loginInfo.getUserName()) + "&src=klmobilemusic&service=klmobilemusic&payType=106&cash=" + encodeParam(payType_szf.getText().toString())
                    + "&customerid=" + encodeParam(sCustomerId) + "&agentId=0&type=android&cardType=" + encodeParam(cardPhoneSlectCategory) + "&cardNo="
                    + encodeParam(pay_detail_cnum.getText().toString() + pay_detail_password.getText().toString());
            Message msg = handler.obtainMessage();
            msg.what = SZF_PAY_SUCCESS;
            String url = "https://pay.musicapp.example/pay/klivemusic/mobile/pay?";
            // The base URL ends in '?', so appending postInfo gives a complete URL with a query
            // string.
            msg.obj = url + postInfo;
            msg.sendToTarget();
        }

    }

    /**
     * URL-encodes one value as UTF-8; String.valueOf turns null into "null", and the catch returns
     * the text unencoded.
     */
    private static String encodeParam(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Deletes every non-digit, so digits from separate numbers run together: "充值10元可获得1000秀币"
     * gives "101000", and text with no digits gives "".
     */
    final String getQulity(String string) {
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(string);
        String str = m.replaceAll("").trim();
        return str;
    }
    /**
     * Only onTextChanged acts: it formats pay_num_tip with the digits currently in payType.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            payTip.setText(String.format(getActivity().getResources().getString(R.string.pay_num_tip), getQulity(payType.getText().toString())));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Index into pay_types used by onViewCreated; nothing shown here changes it from 0.
     */
    int position = 0;
    int positionCard = 0;
    /**
     * Rows 0 to 2 map to cardType codes "0" to "2", and any other index leaves the code unchanged;
     * the card label is updated and the popup closed.
     */
    AdapterView.OnItemClickListener myItemClickCard = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int positionCard, long id) {
            PayDetailFragment.this.positionCard = positionCard;
            if (PayDetailFragment.this.positionCard == 0) {
                cardPhoneSlectCategory = "0";
            } else if (PayDetailFragment.this.positionCard == 1) {
                cardPhoneSlectCategory = "1";
            } else if (PayDetailFragment.this.positionCard == 2) {
                cardPhoneSlectCategory = "2";
            }
            payCardSelect.setText(card_category[positionCard]);
            menu.dismiss();
        }
    };

    int positionPhone = 0;
    /**
     * Updates the amount text, the tip and the label from the tapped amount row, then closes the
     * popup.
     */
    AdapterView.OnItemClickListener myItemClickCardPhone = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int positionPhone, long id) {
            PayDetailFragment.this.positionPhone = positionPhone;
            if (PayDetailFragment.this.positionPhone == 0) {
            } else if (PayDetailFragment.this.positionPhone == 1) {
            } else if (PayDetailFragment.this.positionPhone == 2) {
            } else if (PayDetailFragment.this.positionPhone == 3) {
            } else if (PayDetailFragment.this.positionPhone == 4) {
            } else if (PayDetailFragment.this.positionPhone == 5) {
            } else if (PayDetailFragment.this.positionPhone == 6) {

            }
            // 增加解析
            payType_szf.setText(card_money_category[PayDetailFragment.this.positionPhone].split("")[1]);
            // The tip is built from the digits of the new amount text.
            payTip.setText(String.format(getActivity().getResources().getString(R.string.pay_num_tip), getQulity(payType_szf.getText().toString())));
            payMoneySelectPhone.setText(card_money_category[PayDetailFragment.this.positionPhone]);
            menu.dismiss();
        }
    };

    UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoObserver_onMyInfoFinish(boolean bSuccess, UserPageInfo userInfoShow, String errorMessage) {
            if (bSuccess) {
                // No earlier user info (opened before sign-in): nothing to compare, the flag stays.
                int prevCoin = userInfoMusic != null ? Integer.parseInt(userInfoMusic.getCoin()) : Integer.MAX_VALUE;
                int curCoin = Integer.parseInt(userInfoShow.getCoin());
                if (prevCoin <= curCoin)
                    App.needRefreshUserInfo = false;
                userInfoMusic = userInfoShow;
                // Shows only the number, without the pay_has prefix that onViewCreated adds.
                payHas.setText(userInfoMusic.getCoin() + "");
            }
        }
    };
}
