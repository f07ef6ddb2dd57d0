package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.sing.ui.urlmanager.KSingUrlManagerUtils;
import cn.zenrevik.sing.ui.widget.DatePickDialog;
import cn.zenrevik.sing.utils.KSingSimpleNetworkUtils;

/**
 * Formats the picked date and sends it only when it differs from the shown birthday.
 */
class PersonalDataBirthdayPickListener implements DatePickDialog.OnSaveAreaListener {

    final KSingPersonalDataFragment fragment;

    PersonalDataBirthdayPickListener(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSave(int year, int month, int day) {
        // For example, 1990, 5, 3 gives "1990-05-03".
        final String birthday = String.format("%d-%02d-%02d", year, month, day);
        // Picking the date already shown sends no request and shows no spinner.
        if (!fragment.birthdayView.getText().toString().equals(birthday)) {
            fragment.showProgress();
            final UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
            StringBuilder sb = new StringBuilder();
            sb.append("birthday=" + birthday);
            String url = KSingUrlManagerUtils.getUpdateUserUrl(String.valueOf(userInfo.getUid()), userInfo.getSessionId(), sb.toString());
            KSingSimpleNetworkUtils.encryptionRequest(url, new BirthdayUpdateListener(this, birthday, userInfo));

        }
    }
}
