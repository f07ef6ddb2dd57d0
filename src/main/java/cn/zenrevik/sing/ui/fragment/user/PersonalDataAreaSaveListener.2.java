package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.sing.ui.widget.SelectAreaDialog;

/**
 * 地区选择回调
 */
class PersonalDataAreaSaveListener implements SelectAreaDialog.OnSaveAreaListener {

    final KSingPersonalDataFragment fragment;

    PersonalDataAreaSaveListener(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSave(String province, String city) {
        // Province and city are passed on unchanged; the fragment does the saving.
        KSingPersonalDataFragment.saveArea(fragment, province, city);
    }
}
