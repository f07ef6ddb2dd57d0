/*
 * Builds and shows a configurable dialog from one of two layouts: a centered card or a sheet
 * pinned to the bottom of the screen. Callers configure it through setters that reveal the
 * matching views, such as title, message, list, content stub, checkbox and up to three buttons.
 * The flags those setters record (push type, button orientation, whether a middle button exists)
 * are read only at show time, when dividers, title balancing and window size are settled. So
 * configuration must finish before show. An optional java.util.Timer counts down on a background
 * thread and posts each tick through a CommonHandler back to handleMessage, which forwards it to a
 * TimerListener.
 */
package cn.zenrevik.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.dialog.adapter.DialogVerticalButtonAdapter;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class KwDialog extends Dialog implements CommonHandler.MessageHandler {

	private Context mContext;
	/**
	 * Static, so it is shared by every instance; -1 matches SHOW_NOTING.
	 */
	public static int isShowingDialog = -1;
	public static final int SHOW_NOTING = -1;
	public static final int SHOW_FLOW_DIALOG = 1;
	public static final int SHOW_HARDWARE_DIALOG = 2;
    
    /**
     * Selectors for setBtnEnable and setDefaultButton: 1 is the ok button, 2 the middle one, 3 the
     * cancel one.
     */
    public static final int DEFAULT_BTN_LEFT = 1;
    public static final int DEFAULT_BTN_MID = 2;
    public static final int DEFAULT_BTN_RIGHT = 3;
    
	private ImageView mLogo;
	private TextView mTitleView;
	private TextView mSubTitleView;
	private TextView mMsgView;
	private KwAutoHScrollView mContentHolder;
	private LinearLayout mContentStubHolder;
	private LinearLayout mLinearLayout;
	private Button mOkButton;
	private Button mMidButton;
	private Button mCancelButton;
	private ImageView mCloseButton;
	private Button mDefaultButton;
	private LinearLayout mButtonPanel;
	/**
	 * Set by either setMidBtn overload; setupDividers reads it to decide whether the second
	 * divider between buttons is shown.
	 */
	private boolean mIsContainMidBtn = false;
    
    /**
     * Chooses the window width, gravity and animation in show(); each constructor overwrites this
     * default to match its layout.
     */
    private int mPushType = PUSH_TYPE_BOTTOM;
    public static final int PUSH_TYPE_NORMAL = 1;
    public static final int PUSH_TYPE_BOTTOM = 2;

	private static final int ORIENTATION_VERTICAL = 1;
	private static final int ORIENTATION_HORIZONTAL = 0;
	/**
	 * Switched to vertical only by setButtonVertical; setupDividers uses it to pick vertical or
	 * horizontal dividers.
	 */
	private int mBtnOrientation = ORIENTATION_HORIZONTAL;

	private static final int MSG_DISMISS_TIMER_UPDATED = 1;
	/**
	 * The timer runs off the UI thread, so ticks are posted through this handler, which was built
	 * with this dialog as its MessageHandler.
	 */
	Handler mHandler = new CommonHandler(this);
	Timer mTimer;
	/**
	 * Decremented once per second by the timer task; the countdown ends when it reaches 0.
	 */
	int mLeftSeconds;
	TimerListener mTimerListener;
	
	private View mTitlePanel;
	private View mDlgView;
	
	public View getDlgView() {
		return mDlgView;
	}
	
	public View getTitleBarView() {
		return mTitlePanel;
	}
	
	private View mLowerTitlebar;
	private TextView mLowerTitlePrimary;
	private TextView mLowerTitileSecondary;
	private View mHorizontalDividerLeft;
	private View mHorizontalDividerRight;
	private View mVerticalDividerUpper;
	private View mVerticalDividerLower;
	private View mBelowTitleDivider;
	private View mAboveBtnsDivider;

	/**
	 * Centered-card form: it uses the AlertDialog style and the kw_dialog layout, and sets
	 * mPushType to PUSH_TYPE_NORMAL after initDialog. The flag argument is not read.
	 */
	public KwDialog(Context context, int flag) {
		super(context, R.style.AlertDialog);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.kw_dialog);
		initDialog(context);
		mPushType = PUSH_TYPE_NORMAL;
	}
	
	/**
	 * Bottom-sheet form: the AlertDialogBottom style and kw_dialog_bottom layout, with
	 * PUSH_TYPE_BOTTOM.
	 */
	public KwDialog(Context context) {
		super(context, R.style.AlertDialogBottom);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.kw_dialog_bottom);
		mPushType = PUSH_TYPE_BOTTOM;
		initDialog(context);
	}

	/**
	 * Must run after setContentView, because every lookup here searches the inflated layout. Both
	 * layouts must contain all these ids for the casts and later calls to work.
	 */
	private void initDialog(Context context) {
		mContext = context;

		mDlgView = findViewById(R.id.dlg_view);
		
		mTitlePanel = findViewById(R.id.titlebar_panel);
		mContentHolder = (KwAutoHScrollView) findViewById(R.id.content_holder1);
		mLinearLayout = (LinearLayout) findViewById(R.id.content_holder2);
		mButtonPanel = (LinearLayout) findViewById(R.id.btn_panel);
		mTitleView = (TextView) findViewById(R.id.title);
		mMsgView = (TextView) findViewById(R.id.message);
		mSubTitleView = (TextView) findViewById(R.id.sub_title);
		mContentStubHolder = (LinearLayout) findViewById(R.id.content_stub_holder);
		mOkButton = (Button) findViewById(R.id.ok_btn);
		mMidButton = (Button) findViewById(R.id.mid_btn);
		mCancelButton = (Button) findViewById(R.id.cancel_btn);
		mLogo = (ImageView) findViewById(R.id.logo);
		mCloseButton = (ImageView) findViewById(R.id.close_btn);
		
		// Without a caller-supplied listener, the close icon cancels the dialog.
		mCloseButton.setOnClickListener(new CloseListener(this));

		mAboveBtnsDivider = findViewById(R.id.kw_dialog_above_btns_divider);
		mHorizontalDividerLeft = findViewById(R.id.dialog_btn_horizontal_divider_left);
		mHorizontalDividerRight = findViewById(R.id.dialog_btn_horizontal_divider_right);
		mVerticalDividerUpper = findViewById(R.id.dialog_btn_vertical_divider_upper);
		mVerticalDividerLower = findViewById(R.id.dialog_btn_vertical_divider_lower);
		mBelowTitleDivider = findViewById(R.id.kw_dialog_below_title_divider);
	
		mLowerTitlebar = findViewById(R.id.dialog_lower_titlebar_panel);
		mLowerTitlePrimary = (TextView) findViewById(R.id.dialog_lower_title_primary);
		mLowerTitileSecondary = (TextView) findViewById(R.id.dialog_lower_title_secondary);
	}
	
	/**
	 * Reveals the message view as a side effect, so callers can fill it directly.
	 */
	public TextView getMessageView() {
		mMsgView.setVisibility(View.VISIBLE);
		return mMsgView;
	}
	
	public TextView getTitleView() {
		return mTitleView;
	}

	/**
	 * Any value other than the two PUSH_TYPE constants throws IllegalArgumentException and leaves
	 * the current type unchanged.
	 */
	public void setPushType(int pushType){
		if(pushType==PUSH_TYPE_NORMAL || pushType==PUSH_TYPE_BOTTOM){
			mPushType = pushType;
		}else{
			throw new IllegalArgumentException("Illegal argument, should be cn.zenrevik.ui.common.KwDialog.PUSH_TYPE_NORMAL or cn.zenrevik.ui.common.KwDialog.PUSH_TYPE_BOTTOM");
		}
	}
	
	/**
	 * Only this setter and setLowerTitle reveal the lower title bar; setLowerTitleSecondary alone
	 * leaves it hidden.
	 */
	public void setLowerTitlePrimary(CharSequence title){
		mLowerTitlebar.setVisibility(View.VISIBLE);
		mLowerTitlePrimary.setText(title);
	}

	public void setLowerTitleSecondary(CharSequence title){
		mLowerTitileSecondary.setText(title);
	}
	
	public void setLowerTitle(CharSequence primary, CharSequence secondary) {
		mLowerTitlebar.setVisibility(View.VISIBLE);
		mLowerTitlePrimary.setText(primary);
		mLowerTitileSecondary.setText(secondary);
	}
	
	/**
	 * -1 means leave the color unchanged. Because -1 is the int form of opaque white (0xFFFFFFFF),
	 * that color cannot be applied here.
	 */
	public void setLowerTitileSecondaryColor(int color){
		if(color!=-1){
			mLowerTitileSecondary.setTextColor(color);
		}
	}
	
    /**
     * Appends to content_holder2 without removing earlier children, unlike setContentView(View).
     */
    public void addContentView(View view) {
    	mLinearLayout.addView(view);
    }
    
	public void setCloseBtnVisible(boolean visible) {
		mCloseButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * A resId of 0 or less keeps the current image. A null listener makes the icon cancel the
	 * dialog; otherwise the listener runs and the dialog is then dismissed.
	 */
	public void setCloseBtn(int resId, View.OnClickListener clickListener) {
		if (resId > 0)
			mCloseButton.setImageResource(resId);
		mCloseButton.setVisibility(View.VISIBLE);
		if (null != clickListener) {
			mCloseButton.setOnClickListener(new ExternalListener(this, clickListener));
		} else {
			mCloseButton.setOnClickListener(new CloseListener(this));
		}
	}

	public void setCloseBtn(View.OnClickListener clickListener) {
		setCloseBtn(0, clickListener);
	}

	public void setCloseBtnDividerVisible(boolean visible) {
		View closeBtnDivider = findViewById(R.id.close_btn_divider);
		closeBtnDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setLogoIcon(int resId) {
		mLogo.setVisibility(View.VISIBLE);
		mLogo.setImageResource(resId);
	}

	public ImageView getSettingBtn() {
		return mCloseButton;
	}

	public Button getOkButton() {
		return mOkButton;
	}

	public Button getMidButton() {
		return mMidButton;
	}
	
	public Button getCancelmButton() {
		return mCancelButton;
	}
	
	/**
	 * Both overloads reuse the one checkbox in the layout, so a second call replaces the first
	 * call's text and state.
	 */
	public CheckBox setCheckBox(boolean checked, int resId) {
		CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);
		checkBox.setVisibility(View.VISIBLE);
		checkBox.setChecked(checked);
		checkBox.setText(resId);
		return checkBox;
	}
	
	public CheckBox setCheckBox(boolean checked, CharSequence text) {
		CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);
		checkBox.setVisibility(View.VISIBLE);
		checkBox.setChecked(checked);
		checkBox.setText(text);
		return checkBox;
	}

	/**
	 * Pads whichever content area is active. After setContentStubLayout hides mContentHolder, the
	 * padding goes to the stub holder, so call this after choosing the content.
	 */
	public void setContentPadding(int padding) {
		if (mContentHolder.getVisibility() == View.VISIBLE) {
			mContentHolder.setPadding(padding, mContentHolder.getPaddingTop(),
					padding, mContentHolder.getPaddingBottom());
		} else {
			mContentStubHolder.setPadding(padding,
					mContentStubHolder.getPaddingTop(), padding,
					mContentStubHolder.getPaddingBottom());
		}
	}

	public void setContentPadding(int left, int top, int right, int bottom) {
		if (mContentHolder.getVisibility() == View.VISIBLE) {
			mContentHolder.setPadding(left, top, right, bottom);
		} else {
			mContentStubHolder.setPadding(left, top, right, bottom);
		}
	}

	/**
	 * Removes the minimum height and gives the list an 8dp margin on all four sides; at a density
	 * of 2.0, 8dp becomes 16px. Assumes the list's layout params are MarginLayoutParams.
	 */
	public void hideTitleAndButton() {
		mDlgView.setMinimumHeight(0);
		ListView listview = (ListView) findViewById(R.id.list);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)listview.getLayoutParams();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
        int val = (int)px;
        params.setMargins(val, val, val, val);
		findViewById(R.id.bottom_margin_view).setVisibility(View.GONE);
		listview.requestLayout();
	}

	public ListView getListView() {
		return (ListView) findViewById(R.id.list);
	}

	/**
	 * With fullListHeight true, the scrolling content holder is hidden so the list takes its
	 * place; with false, both stay visible.
	 */
	public ListView setListAdapter(ListAdapter adapter, boolean fullListHeight) {

		if (fullListHeight) {
			mContentHolder.setVisibility(View.GONE);
		}
		KwAutoHListView list = (KwAutoHListView) findViewById(R.id.list);
		list.setVisibility(View.VISIBLE);
		list.setAdapter(adapter);
		// 使显示列表高度小于满屏高度
		list.setListViewHeight(720);
		return list;
	}

	public ListView setListAdapter(ListAdapter adapter) {
		return setListAdapter(adapter, true);
	}

	/**
	 * @param adapter
	 * @param index
	 *            the item be check. -1 for all not check.
	 */
	public ListView setListAdapter(ListAdapter adapter, int index) {
		ListView list = setListAdapter(adapter);
		if (adapter instanceof SimpleAdapter) {
			SimpleAdapter simpleAdapter = (SimpleAdapter) adapter;
			if (simpleAdapter.getViewBinder() == null) {
				simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

					@Override
					public boolean setViewValue(View view, Object data,
							String textRepresentation) {
						if (view instanceof TextView && data instanceof String) {
							((TextView) view).setText((String) data);
							return true;
						}
						return false;
					}
				});
			}
		}
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (index >= 0) {
			list.setItemChecked(index, true);
		}
		return list;
	}

	public void setListViewOnItemClick(AdapterView.OnItemClickListener onItemClickListener) {
		// set a listener on each selection
		KwAutoHListView list = (KwAutoHListView) findViewById(R.id.list);
		if (list != null) {
			list.setOnItemClickListener(onItemClickListener);
		}
	}

	/**
	 * Setting any title also makes the title panel visible.
	 */
	public void setTitle(int titleId) {
		setTitle(mContext.getString(titleId));
	}

	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
		setTitleBarVisibility(View.VISIBLE);
	}

	/**
	 * Replaces all title padding with a 10dp left inset and zero on the other sides.
	 */
	public void setTitleGravity(int gravity) {
		mTitleView.setPadding(DensityUtils.dp2px(10.0F), 0, 0, 0);
		mTitleView.setGravity(gravity);
	}

	public void setNoTitleBar() {
		setTitleBarVisibility(View.GONE);
	}

	public void setTitleBarVisibility(int visibility) {
		mTitlePanel.setVisibility(visibility);
	}

	public void setMsgViewVisible(boolean visible) {
		mMsgView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setSubTitle(int messageId) {
		setSubTitle(mContext.getString(messageId));
	}

	/**
	 * A null or empty subtitle changes nothing; it does not hide a subtitle shown earlier.
	 */
	public void setSubTitle(CharSequence subTitle) {
		if (!TextUtils.isEmpty(subTitle)) {
			mSubTitleView.setVisibility(View.VISIBLE);
			mSubTitleView.setText(subTitle);
		}
	}

	public void setTitleBarIcon(int resId) {
		setTitleBarIcon(resId, 0, 0);
	}
	

	/**
	 * A resId of 0 removes the left icon. setCompoundDrawables draws with the drawable's own
	 * bounds, hence setBounds to its minimum size. The padding resource ids apply only when above
	 * 0, and a left padding clears the other three paddings.
	 */
	public void setTitleBarIcon(int resId, int leftPaddingResId, int iconPaddingResId) {
		if (resId == 0) {
			mTitleView.setCompoundDrawables(null, null, null, null);
		} else {
			Drawable drawable = mContext.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mTitleView.setCompoundDrawables(drawable, null, null, null);
			if(leftPaddingResId > 0) {
				int paddingLeft = mContext.getResources().getDimensionPixelSize(leftPaddingResId);
				mTitleView.setPadding(paddingLeft, 0, 0, 0);
			}
			if(iconPaddingResId > 0) {
				int iconPadding = mContext.getResources().getDimensionPixelSize(iconPaddingResId);
				mTitleView.setCompoundDrawablePadding(iconPadding);
			}
		}
	}

	public void setNoTitleBarIcon() {
		setTitleBarIcon(0, 0, 0);
	}

	/**
	 * Same -1 rule as setLowerTitileSecondaryColor.
	 */
	public void setSubTitleColor(int color) {
		if(color!=-1){
			mSubTitleView.setTextColor(color);
		}
	}

	public void setMessage(int resId) {
		setMessage(mContext.getString(resId));
	}

	public void setMessage(CharSequence text) {
		mMsgView.setText(text);
		mMsgView.setVisibility(View.VISIBLE);
	}

	/**
	 * A ViewStub leaves the hierarchy once inflated, so a later call finds null and returns the
	 * view with id content_stub_holder2. The resId of that later call is ignored.
	 */
	public View setContentStubLayout(int resId) {
		mContentHolder.setVisibility(View.GONE);
		mContentStubHolder.setVisibility(View.VISIBLE);
		ViewStub content = (ViewStub) findViewById(R.id.content_stub);
		View view;
		if (content != null) {
			content.setLayoutResource(resId);
			view = content.inflate();
		} else {
			// the stub has already been inflated
			view = findViewById(R.id.content_stub_holder2);
		}
		return view;
	}

	/**
	 * This overload replaces only the children of the scrolling content holder, not the dialog's
	 * whole content; the constructors call the int overload from Dialog.
	 */
	public void setContentView(View view) {
		ViewGroup layout = mContentHolder;
		layout.removeAllViews();
		layout.addView(view);
	}

	/**
	 * Hides the content and adds a 13dp bottom margin under the title panel to make up for the
	 * missing content.
	 */
	public void setNoContentView() {
		mContentHolder.setVisibility(View.GONE);
		LinearLayout.LayoutParams layoutParams =
				(LinearLayout.LayoutParams) mTitlePanel.getLayoutParams();
		layoutParams.bottomMargin = DensityUtils.dp2px(13.0F);
		mTitlePanel.setLayoutParams(layoutParams);
	}

	public void setOnlyTitle(int resId) {
		setTitle(resId);
		setNoContentView();
	}

	public void setOnlyTitle(String msg) {
		setTitle(msg);
		setNoContentView();
	}

	/**
	 * Unlike setOkBtn, a non-null listener is attached directly, so clicking does not dismiss the
	 * dialog; a null listener cancels it.
	 */
	public void setOkBtnOnly(int textId, View.OnClickListener clickListener) {
		if (textId > 0) {
			mOkButton.setText(textId);
		}
		showButtonPanel();
		mOkButton.setVisibility(View.VISIBLE);
		if (null != clickListener) {
			mOkButton.setOnClickListener(clickListener);
		} else {
			mOkButton.setOnClickListener(new CloseListener(this));
		}
	}

	public void setOkBtnVisible(boolean visible) {
		mOkButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setCancelBtnVisible(boolean visible) {
		mCancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * A textId of 0 or less keeps the layout's default label.
	 */
	public void setOkBtn(int textId, View.OnClickListener okClickListener) {
		if (textId > 0) {
			mOkButton.setText(textId);
		}
		setBtnClickListener(mOkButton, okClickListener);
	}


	public void setOkBtn(CharSequence text, View.OnClickListener okClickListener) {
		if (!TextUtils.isEmpty(text)) {
			mOkButton.setText(text);
		}
		setBtnClickListener(mOkButton, okClickListener);
	}

	/**
	 * The listener is attached unwrapped, so the dialog stays open. With null, clicks do nothing.
	 */
	public void setOkBtnNotDismiss(int textId,
			View.OnClickListener okClickListener) {
		showButtonPanel();
		mOkButton.setVisibility(View.VISIBLE);
		if (textId > 0)
			mOkButton.setText(textId);
		mOkButton.setOnClickListener(okClickListener);
	}

	/**
	 * Both overloads mark the middle button present, so show() adds the divider on its far side.
	 */
	public void setMidBtn(int textId, View.OnClickListener okClickListener) {
		if (textId > 0)
			mMidButton.setText(textId);
		mIsContainMidBtn = true;
		setBtnClickListener(mMidButton, okClickListener);
	}

	public void setMidBtn(CharSequence text, View.OnClickListener okClickListener) {
		if (!TextUtils.isEmpty(text)) {
			mMidButton.setText(text);
		}
		mIsContainMidBtn = true;
		setBtnClickListener(mMidButton, okClickListener);
	}

	public void setCancelBtn(int textId, View.OnClickListener okClickListener) {
		if (textId > 0) {
			mCancelButton.setText(textId);
		}
		setBtnClickListener(mCancelButton, okClickListener);
	}

	public void setCancelBtn(CharSequence text, View.OnClickListener okClickListener) {
		if (!TextUtils.isEmpty(text)) {
			mCancelButton.setText(text);
		}
		setBtnClickListener(mCancelButton, okClickListener);
	}

	/**
	 * Call before show(): the orientation is read in setupDividers. The side margins are cleared
	 * so stacked buttons span the full width.
	 */
	public void setButtonVertical() {
		mButtonPanel.setOrientation(LinearLayout.VERTICAL);
		mBtnOrientation = ORIENTATION_VERTICAL;
		mHorizontalDividerLeft.setVisibility(View.GONE);
		mVerticalDividerUpper.setVisibility(View.VISIBLE);
		mOkButton.setBackgroundResource(R.drawable.kw_dialog_vertical_bottom_btn_white_selector);
		mMidButton.setBackgroundResource(R.drawable.kw_dialog_vertical_upper_btn_white_selector);
		mCancelButton.setBackgroundResource(R.drawable.kw_dialog_vertical_upper_btn_white_selector);
		int childCount = mButtonPanel.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = mButtonPanel.getChildAt(i);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childView.getLayoutParams();
			params.leftMargin = 0;
			params.rightMargin = 0;
			childView.setLayoutParams(params);
		}
	}

	/**
	 * Shared by the ok, middle and cancel setters: it reveals the panel and the button. With no
	 * listener, a click cancels; otherwise the listener runs and the dialog is dismissed.
	 */
	private void setBtnClickListener(Button button, View.OnClickListener okClickListener) {
		showButtonPanel();
		button.setVisibility(View.VISIBLE);
		if (null != okClickListener) {
			button.setOnClickListener(new ExternalListener(this, okClickListener));
		} else {
			button.setOnClickListener(new CloseListener(this));
		}
	}

	private void showButtonPanel() {
		mButtonPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Values other than 1, 2 and 3 are ignored. The middle and cancel buttons are looked up again
	 * by id, which yields the same views as the fields.
	 */
	public void setBtnEnable(int whichBtn, boolean enable) {
		Button btn = null;
		switch(whichBtn) {
		case 1:
			btn = mOkButton;
			break;
		case 2:
			btn = (Button) findViewById(R.id.mid_btn);
			break;
		case 3:
			btn = (Button) findViewById(R.id.cancel_btn);
			break;
		default:
			break;
		}
		if(null != btn) {
			btn.setEnabled(enable);
		}
	}
	
	/**
	 * Marks one button selected as a highlight; any other value clears the choice. The mark lasts
	 * only until the first touch event, where dispatchTouchEvent removes it.
	 */
	public void setDefaultButton(int whichBtn) {
		switch(whichBtn) {
		case 1:
			mDefaultButton = mOkButton;
			break;
		case 2:
			mDefaultButton = (Button) findViewById(R.id.mid_btn);
			break;
		case 3:
			mDefaultButton = (Button) findViewById(R.id.cancel_btn);
			break;
		default:
			mDefaultButton = null;
			break;
		}
		if(null != mDefaultButton) {
			mDefaultButton.setSelected(true);
		}
	}

	/**
	 * Runs on each show. Example: horizontal with a middle button shows the right divider;
	 * vertical with one shows the lower divider. A card dialog whose middle and cancel buttons are
	 * both gone gives the lone ok button the bottom-button background.
	 */
	private void setupDividers() {
		if (ORIENTATION_VERTICAL == mBtnOrientation && mIsContainMidBtn) {
			mVerticalDividerLower.setVisibility(View.VISIBLE);
		} else if (ORIENTATION_HORIZONTAL == mBtnOrientation && mIsContainMidBtn) {
			mHorizontalDividerRight.setVisibility(View.VISIBLE);
		}
		if (mMidButton.getVisibility() == View.GONE && 
				mCancelButton.getVisibility() == View.GONE &&
				mPushType == PUSH_TYPE_NORMAL) {
			mOkButton.setBackgroundResource(
					R.drawable.kw_dialog_vertical_bottom_btn_white_selector);
		}
	}

	public void setTitleDividerVisible() {
		mBelowTitleDivider.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the push type stored by the constructor or setPushType.
	 */
	public void show() {
		show(mPushType);
	}
	/**
	 * For PUSH_TYPE_NORMAL the width is the screen width minus twice kw_dialog_padding_left_right.
	 * Example: 1080px minus 2×30px gives 1020px. The bottom type uses -1 (MATCH_PARENT), bottom
	 * gravity and zero margins. The slide animation follows the stored mPushType, not this
	 * argument. onWindowAttributesChanged applies the edited attributes before super.show().
	 */
	public void show(int pushType) {

    	setupDividers();
        centerTitle();

		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		if (pushType == PUSH_TYPE_NORMAL) {
			int width = mContext.getResources().getDisplayMetrics().widthPixels
					- mContext.getResources().getDimensionPixelOffset(
							R.dimen.kw_dialog_padding_left_right) * 2;
			wlp.width = width;
		} else if (pushType == PUSH_TYPE_BOTTOM) {
			wlp.width = -1;
			wlp.gravity = Gravity.BOTTOM;
			
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mDlgView.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			mDlgView.requestLayout();
		}
		if(mPushType == PUSH_TYPE_BOTTOM) {
			window.setWindowAnimations(R.style.PopupAnimation);
		}
		onWindowAttributesChanged(wlp);

		super.show();
		
	}

	/**
	 * When only one of logo and close icon is present, the other is made INVISIBLE rather than
	 * GONE. It keeps its space, so both sides of the title bar take equal room.
	 */
	private void centerTitle() {
		int closeBtnVisibility = mCloseButton.getVisibility();
		if(View.VISIBLE == closeBtnVisibility &&
				View.GONE == mLogo.getVisibility()) {
			mLogo.setVisibility(View.INVISIBLE);
		}
		if(View.VISIBLE == mLogo.getVisibility() &&
				View.GONE == closeBtnVisibility) {
			mCloseButton.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * The first touch of any kind drops the default-button highlight before normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (null != mDefaultButton) {
			mDefaultButton.setSelected(false);
			mDefaultButton = null;
		}
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * arg1 carries the seconds left and arg2 the starting total; this runs on the handler's
	 * thread, not the timer's.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_DISMISS_TIMER_UPDATED:
			mTimerListener.onTimeUpdated(msg.arg1, msg.arg2);
			break;
		default:
			break;
		}
	}

	public void showWithAutoDismiss(int seconds,
			TimerListener listener) {
		showWithTimerListener(seconds, true, listener);
	}

	/**
	 * Does nothing if the dialog is already showing or seconds is 0 or less. Any earlier timer is
	 * cancelled before a new one starts.
	 */
	public void showWithTimerListener(final int seconds,
			final boolean autoDismiss, TimerListener timerListener) {
		if (isShowing())
			return;
		if (seconds > 0) {
			mLeftSeconds = seconds;
			mTimerListener = timerListener;
			if (mTimer != null) {
				mTimer.cancel();
			}
			mTimer = new Timer();
			// First tick after 1s, then every 1s. Example with seconds = 3: ticks report 2, 1 and
			// 0. At 0 the dialog is dismissed if autoDismiss is set, and the timer stops. With a
			// null listener, the countdown still runs but posts nothing.
			mTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					mLeftSeconds--;
					if(null != mTimerListener) {
						mHandler.obtainMessage(MSG_DISMISS_TIMER_UPDATED, mLeftSeconds, seconds).sendToTarget();
						
					}
					if (mLeftSeconds == 0) {
						if (autoDismiss) {
							KwDialog.this.dismiss();
						}
						mTimer.cancel();
					}
				}
			}, 1000, 1000);
			this.show();
		}
	}

	/**
	 * Shows the buttons as a list from DialogVerticalButtonAdapter above a black-text cancel
	 * button. The cancel button gets a fixed literal label and, with a null listener, cancels the
	 * dialog.
	 */
	public void setupBottomVerticalButtons(List<DialogButtonInfo> data) {
		getWindow().setBackgroundDrawableResource(R.color.kw_common_cl_white_alpha_90);
		setListAdapter(new DialogVerticalButtonAdapter(data, getContext()));
		ListView listView = getListView();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)listView.getLayoutParams();
		params.bottomMargin = DensityUtils.dp2px(7.0F);
		params.leftMargin = 0;
		params.rightMargin = 0;
		listView.setLayoutParams(params);

		setCancelBtnVisible(true);
		getCancelmButton().setBackgroundResource(
				R.drawable.kw_dialog_bottom_btn_white_selector);
		getCancelmButton().setTextColor(Color.BLACK);
		setCancelBtn("取消", null);
	}

    /**
     * Like setupBottomVerticalButtons but with a 15dp gap. It uses the adapter's data-only
     * constructor and also adds an ok button; both buttons close the dialog.
     */
    public void setupTwoBottomVerticalButtons(List<DialogButtonInfo> data) {
        getWindow().setBackgroundDrawableResource(R.color.kw_common_cl_white_alpha_90);
        setListAdapter(new DialogVerticalButtonAdapter(data));
        ListView listView = getListView();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)listView.getLayoutParams();
        params.bottomMargin = DensityUtils.dp2px(15.0F);
        params.leftMargin = 0;
        params.rightMargin = 0;
        listView.setLayoutParams(params);

        setCancelBtnVisible(true);
        getCancelmButton().setBackgroundResource(
                R.drawable.kw_dialog_bottom_btn_white_selector);
        getCancelmButton().setTextColor(Color.BLACK);
        setCancelBtn("取消", null);
        
        setOkBtnVisible(true);
        getOkButton().setBackgroundResource(
                R.drawable.kw_dialog_bottom_btn_white_selector);
        getOkButton().setTextColor(Color.BLACK);
        setOkBtn("确定", null);
    }

	/**
	 * listeners must be at least as long as btnNames, or the loop throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Deprecated
	public void setupBottomVerticalButtons(String[] btnNames,
			View.OnClickListener[] listeners) {
		List<DialogButtonInfo> list = new ArrayList<DialogButtonInfo>();
		DialogButtonInfo info = null;

		for (int i = 0; i < btnNames.length; i++) {
			info = new DialogButtonInfo();
			info.name = btnNames[i];
			info.listener = listeners[i];
			list.add(info);
		}

		setupBottomVerticalButtons(list);
	}

	/**
	 * Uses cancel() rather than dismiss(), so any OnCancelListener on the dialog runs as well.
	 */
	static class CloseListener implements View.OnClickListener {
	    final KwDialog dialog;

	    CloseListener(KwDialog kwDialog) {
	        this.dialog = kwDialog;
	    }

	    @Override
	    public void onClick(View view) {
	        this.dialog.cancel();
	    }
	}

	/**
	 * Runs the caller's listener first, then dismisses without a cancel callback.
	 */
	static class ExternalListener implements View.OnClickListener
	{
	  private View.OnClickListener mListener;
	  final KwDialog dialog;

	  public ExternalListener(KwDialog kwDialog, View.OnClickListener clickListener)
	  {
	    this.dialog = kwDialog;
	    this.mListener = clickListener;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    this.mListener.onClick(view);
	    this.dialog.dismiss();
	  }
	}

	/**
	 * Receives the countdown on the handler's thread: seconds left, then the total passed to
	 * showWithTimerListener.
	 */
	public interface TimerListener
	{
	  void onTimeUpdated(int leftSeconds, int totalSeconds);
	}
}
