package cn.zenrevik.mod.radio;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.online.extra.OnlineTask;
import cn.zenrevik.ui.online.parser.OnlineParser;

public class RadioMgrImpl implements IRadioMgr {

    private static final String TAG = "RadioMgr";
    /** Songs fetched per radio start. */
    private static final int RADIO_COUNT = 30;

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public void playRadio(final int radioId, final String name, final String psrc) {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils2.show("当前网络不可用");
            return;
        }
        TaskExecutor.execute(ThreadType.NET, new Runnable() {
            @Override
            public void run() {
                final MusicListMem list = fetch(radioId, name, psrc);
                ObserverManager.getInstance().asyncRun(new Runnable() {
                    @Override
                    public void run() {
                        if (list == null || list.size() == 0) {
                            ToastUtils2.show("电台加载失败");
                        } else {
                            // playRadio only makes the station the current list; its first song starts here
                            UserManager.getPlayControl().playRadio(list);
                            UserManager.getPlayControl().play(list, 0);
                        }
                    }
                });
            }
        });
    }

    static MusicListMem fetch(int radioId, String name, String psrc) {
        String url = UrlManagerUtils2.getMusicListUrl("radio", radioId, 0, RADIO_COUNT, null);
        HttpResponse2 response = new HttpClient2().get(url);
        if (response == null || !response.isOk() || response.data == null) {
            return null;
        }
        try {
            String text = OnlineTask.unframe(response.data);
            OnlineRootInfo rootInfo = text == null ? null : OnlineParser.parse(App.getInstance(), text);
            BaseOnlineSection section = rootInfo == null ? null : rootInfo.getFirstSection();
            if (section == null) {
                return null;
            }
            MusicListMem list = new MusicListMem(ListType.LIST_RADIO);
            list.setRadioId(radioId);
            list.setShowName(name);
            for (Object item : section.getItems()) {
                if (item instanceof MusicInfo) {
                    cn.zenrevik.base.bean.Music music = ((MusicInfo) item).getMusic();
                    music.psrc = psrc;
                    list.add(music);
                }
            }
            return list;
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
            return null;
        }
    }
}
