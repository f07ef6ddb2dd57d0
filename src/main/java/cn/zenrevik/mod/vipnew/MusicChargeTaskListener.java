package cn.zenrevik.mod.vipnew;

import cn.zenrevik.base.bean.vipnew.MusicChargeData;

import java.util.List;

/**
 * Callbacks of one charge task, delivered on the main thread.
 */
public interface MusicChargeTaskListener {

    void onMusicChargeStart(MusicChargeData data, MusicChargeTask task);

    void onMusicChargeSuccess(MusicChargeData data, List userPackageInfos);

    void onMusicChargeFail(MusicChargeData data);

    void onMusicChargeCancel();
}
