/*
 * Dispatches clicks inside the flower-giving dialog built by FlowerDialogOpener. The give button
 * checks the typed count and sends flowers for the owner's artist and production. The minus and
 * plus images adjust the count field. The bind-phone text opens binding for unbound users, and
 * cancel closes the dialog. Each path that closes the dialog hides the keyboard first.
 */
package cn.zenrevik.sing.util;

import android.view.View;
import android.widget.EditText;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.utils.JumperUtils;

class FlowerDialogClickListener implements View.OnClickListener {
	FlowerDialogClickListener(FlowerDialogOpener owner, EditText number) {
		this.owner = owner;
		this.flowerInput = number;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.layout_give_flower:
			SingUtils.hideKeyboard(flowerInput);
			SingUtils.dismissDialog();

			int count = 0;
			if (flowerInput != null) {
				try {
					count = Integer.parseInt(flowerInput.getText()
							.toString());
				} catch (Exception e) {
				}
			}
			int userLevel = SingUtils.getUserLevel();
			// Empty or non-numeric input leaves count at 0. The count must lie in 1..userLevel;
			// for example, with 5 available, entering 6 shows the not-enough toast.
			if (count <= 0 || count > userLevel) {
				if (count <= 0) {
					ToastUtils2
							.show("请输入鲜花数量");
				} else {
					ToastUtils2
							.show("您的鲜花数量不足");
				}
			} else {
				SingUtils.sendFlower(count, owner.artistId, owner.productionId);
			}
			break;
		case R.id.img_flower_remove:
			SingUtils.decrementNumber(flowerInput);
			break;
		case R.id.img_flower_add:
			SingUtils.incrementNumber(flowerInput);
			break;
		case R.id.tv_msg_bind_phone_num:
			SingUtils.hideKeyboard(flowerInput);
			SingUtils.dismissDialog();
			if (!SingUtils.isUserBound()) {
				JumperUtils.jumpToBindPhone();
			}
			break;
		case R.id.btnCancel:
			SingUtils.hideKeyboard(flowerInput);
			SingUtils.dismissDialog();
			break;
		default:
			break;
		}
	}

	final FlowerDialogOpener owner;
	private final EditText flowerInput;
}
