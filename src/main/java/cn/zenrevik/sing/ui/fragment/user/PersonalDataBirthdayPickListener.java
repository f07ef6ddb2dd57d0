/*
 * Receives the date chosen in the birthday picker and, when it differs from what the screen shows,
 * sends it to the server for the signed-in user. BirthdaySaveCallback handles the reply.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.ui.widget.DatePickDialog;
import cn.zenrevik.sing.util.FetchCallback;
import cn.zenrevik.sing.util.KSingDialogHelper;

/**
 * 生日选择回调
 */
class PersonalDataBirthdayPickListener implements DatePickDialog.OnSaveAreaListener {

    final KSingPersonalDataFragment fragment;

    PersonalDataBirthdayPickListener(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSave(int year, int month, int day) {
        // Zero-padded to match the yyyy-MM-dd text shown, so year 1990, month 5 and day 3 give
        // 1990-05-03.
        String birthday = String.format("%d-%02d-%02d", year, month, day);
        // An unchanged date sends nothing and shows no spinner.
        if (!fragment.birthdayView.getText().toString().equals(birthday)) {
            fragment.showProgress();
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            String userId = String.valueOf(userInfo.getUid());
            String token = userInfo.getSessionId();
            // The query part carries the formatted date, as in birthday=1990-05-03.
            String url = KSingUrls.buildUpdateUserUrl(userId, token, "birthday=" + birthday);
            FetchCallback callback = new BirthdaySaveCallback(this, birthday, userInfo);
            KSingDialogHelper.fetchDelayed(url, callback);
        }
    }
}
