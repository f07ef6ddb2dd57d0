/*
 * Opens the flower-giving dialog for one artist and production. It first closes any dialog
 * SingUtils holds. A logged-out user is sent to login, and a toast stops the flow when
 * getUserLevel reports none left. Otherwise it builds a KwDialog, stores it in SingUtils.dialog
 * and attaches a FlowerDialogClickListener to the dialog's buttons. That listener reads artistId
 * and productionId when it sends flowers.
 */
package cn.zenrevik.sing.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.utils.JumperUtils;

final class FlowerDialogOpener implements SimpleAction {
	FlowerDialogOpener(Context context, long artistId, long productionId) {
		this.context = context;
		this.artistId = artistId;
		this.productionId = productionId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute() {
		SingUtils.dismissDialog();
		
		if (UserManager.getUserManager().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN) {
			JumperUtils.JumpToLogin(UserInfo.LOGIN_JUMP_SOURCE);
			return;
		}
		
		int userLevel = SingUtils.getUserLevel();
		if (userLevel <= 0) {
			ToastUtils2.show("今日的鲜花已经赠送完了，明天再来吧");
			return;
		}
		
		KwDialog mDialog = new KwDialog(context, -1);
		// The dialog is stored before the buttons are wired, so the click listener and the
		// bind-info reply can reach it through SingUtils.
		SingUtils.dialog = mDialog;

		mDialog.setContentView(R.layout.ksing_dialog_give_flower);
		View.OnClickListener buttonClickListener = new FlowerDialogClickListener(this,
				(EditText) mDialog.findViewById(R.id.tv_flower_number));

		View btn = mDialog.findViewById(R.id.btnCancel);

		View header = mDialog.findViewById(R.id.iv_header_img);
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		if (d.widthPixels > 0) {
			int rightPadding = context.getResources().getDimensionPixelOffset(
					R.dimen.kw_dialog_padding_left_right);
			// The header image fills the screen width minus both side paddings and keeps a 440:230
			// ratio; for example, width 1080 with padding 40 gives 1000 x 522.
			int rWidth = d.widthPixels - rightPadding * 2;
			if (rWidth > 0) {
				ViewGroup.LayoutParams params = header.getLayoutParams();
				params.height = (int) (rWidth * 230 / 440.0);
				params.width = rWidth;
				header.setLayoutParams(params);
			}
		}

		EditText tvNumber = (EditText) mDialog.findViewById(R.id.tv_flower_number);
		tvNumber.setText("1");
		tvNumber.setSelection(1);

		TextView btnLeaveFlower = (TextView) mDialog.findViewById(R.id.tv_leave_flower);
		// Shows how many flowers remain, which is the same value that caps the count in the click
		// listener.
		btnLeaveFlower.setText(String.valueOf(userLevel));

		btnLeaveFlower.getPaint().setFakeBoldText(true);

		btn.setOnClickListener(buttonClickListener);

		mDialog.findViewById(R.id.img_flower_remove).setOnClickListener(buttonClickListener);
		mDialog.findViewById(R.id.img_flower_add).setOnClickListener(buttonClickListener);
		mDialog.findViewById(R.id.tv_msg_bind_phone_num).setOnClickListener(
				buttonClickListener);
		mDialog.findViewById(R.id.layout_give_flower).setOnClickListener(
				buttonClickListener);

		View mLayoutBindMobleNumber = mDialog.findViewById(R.id.layout_bind_moble_number);
		// The bind row starts hidden, and the bind-info reply reveals it if the user is still
		// unbound.
		mLayoutBindMobleNumber.setVisibility(View.INVISIBLE);
		if (!SingUtils.isUserBound()) {
			SingUtils.syncUserBindInfo();
		}
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	private final Context context;
	final long artistId;
	final long productionId;
}
