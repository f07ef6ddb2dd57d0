/*
 * Message that WorkPicSwitcher posts asynchronously when a picture download fails. When called, it
 * logs the failed response as a request error under the K_WORKSPIC event, together with curPro. It
 * does this only if the player's current content is a KSingPlayProduction.
 */
package cn.zenrevik.sing.util;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.sing.feature.FeatureLogger;

class SavePicTask extends VersionedMessage
{

    final HttpResponse2 picInfo;
    final WorkPicSwitcher owner;

    SavePicTask(WorkPicSwitcher workpicswitcher, HttpResponse2 httpresponse2)
    {
        owner = workpicswitcher;
        picInfo = httpresponse2;
    }

    @Override
    public void call()
    {
        IContent icontent = UserManager.getPlayer().getNowPlayingContent();
        if (icontent != null && icontent instanceof KSingPlayProduction)
            FeatureLogger.logRequestError(LogEvent.K_WORKSPIC.toString(), picInfo, ((KSingPlayProduction)icontent).curPro);
    }
}
