/*
 * Forwards the province and city chosen in the area dialog to saveArea, which sends them to the
 * server and updates the region row on success.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.sing.ui.widget.SelectAreaDialog;

class PersonalDataAreaSaveListener implements SelectAreaDialog.OnSaveAreaListener {

    final KSingPersonalDataFragment fragment;

    PersonalDataAreaSaveListener(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSave(String province, String city) {
        fragment.saveArea(province, city);
    }
}
