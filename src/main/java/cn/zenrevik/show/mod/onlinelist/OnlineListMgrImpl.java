/*
 * Starts each list, search and config request on a network thread. Every get method except
 * getWatchSingers first checks its own task field and does nothing while a request is pending.
 * Otherwise it builds a URL, wraps a handler from this package in a GetThread, stores the thread
 * in that field and passes it to TaskExecutor. Once init has attached this object as an
 * online-list observer, each callback clears its field so the next call can fetch again. The watch
 * list is kept in config as comma-separated ids.
 */
package cn.zenrevik.show.mod.onlinelist;

import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.OnlineListObserver;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class OnlineListMgrImpl implements OnlineListObserver,
        IOnlineListMgr {
    /**
     * Pending request threads, one per request kind, where null means idle. Each is set by its get
     * method and cleared only by the matching observer callback, so a new request of that kind
     * starts only after that callback has run.
     */
    GetThread searchByIdTask = null;
    GetThread getFcsListTask = null;
    GetThread getMgnListTask = null;
    GetThread getWatchSingersTask = null;
    GetThread getPressentListTask = null;
    GetThread getMyfansListTask = null;
    GetThread getUserZhouXingInfoTask = null;
    GetThread getPayListTask = null;

    /**
     * Gate used by getMgnList, searchById and getMyFansList. With no network it shows a toast, and
     * with no current user page it starts auto-login. In either case it returns false, and the
     * caller leaves without starting a thread or sending a notice.
     */
    private boolean checkContext() {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils2.show(MainActivity
                    .getInstance().getResources()
                    .getString(R.string.network_no_available));
            return false;
        }

        UserPageInfo page = UserManager.getUserPageMgr()
                .getCurrentUserPageInfo();
        if (page == null) {
            UserManager.getUserInfoMgr()
                    .doAutoLogin();
            return false;
        }

        return true;
    }

    /**
     * Adds rid to the comma-separated ids stored under singer_watch, skipping empty ids and ids
     * already stored. When more than 30 ids are stored, the first and oldest is dropped before
     * appending, so the list never exceeds 31: with 31 stored, one is removed and rid is appended,
     * leaving 31.
     */
    @Override
    public void addWatchSinger(String rid) {
        if (!TextUtils.isEmpty(rid)) {
            String str = ConfigManager.getString("",
                    "singer_watch", "");
            if (TextUtils.isEmpty(str)) {
                ConfigManager.setString("",
                        "singer_watch", rid, false);
            } else if (!Arrays.asList(str.split(Pattern.quote(","))).contains(rid)) {
                String[] watchs = str.split(Pattern.quote(","));
                ArrayList<String> list = new ArrayList<String>(Arrays.asList(watchs));
                if (list.size() > 30) {
                    list.remove(0);
                }
                list.add(rid);
                String res = StringUtils2.join(list, ',');
                ConfigManager.setString("",
                        "singer_watch", res, false);
            }
        }
    }

    @Override
    public void init() {
        // Attaching here is what lets the callbacks below clear the task fields; without init,
        // each guarded request can run only once.
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_ONLINELIST, this);
    }

    @Override
    public void release() {
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_ONLINELIST, this);
    }

    @Override
    public void getMgnList() {

        // This check runs before the pending test, so with no network the toast also shows while a
        // request is in flight.
        if (!checkContext()) {
            return;
        }
        if (getMgnListTask == null) {
            UserPageInfo pageInfo = UserManager.getCurrentUserMgr()
                    .getCurrentUser();
            getMgnListTask = new GetThread(new MgnHandle(), UrlManagerUtils2
                    .getRoomAdminListUrl(pageInfo.getId(),
                            pageInfo.getSid()));
            TaskExecutor.runThread(ThreadType.NET,
                    getMgnListTask);
        }

    }

    @Override
    public void getUserZhouXInfo(String rid) {
        // No network or login check is made here; the week-list URL takes rid and two null
        // arguments.
        if (getUserZhouXingInfoTask == null) {
            getUserZhouXingInfoTask = new GetThread(new ZhouXHandle(),
                    UrlManagerUtils2.getTopGiftWeekListUrl(rid, null, null));
            TaskExecutor.runThread(ThreadType.NET,
                    getUserZhouXingInfoTask);
        }
    }

    @Override
    public void getPressentList(String rid) {
        if (getPressentListTask == null) {
            getPressentListTask = new GetThread(new PressentHandler(),
                    UrlManagerUtils2.getRoomGiftUrl(rid));
            TaskExecutor.runThread(ThreadType.NET,
                    getPressentListTask);
        }
    }

    @Override
    public void getWatchSingers() {
        // With no stored ids, success is reported at once with a null list and no thread runs.
        // Otherwise all stored ids go into one URL. There is no pending check, so each call starts
        // a new thread and replaces the stored one.
        String singeStrs = ConfigManager.getString("",
                "singer_watch", "");
        if (TextUtils.isEmpty(singeStrs)) {
            SendNotice.SendNotice_WatchSinger(RequestStatus.SUCCESS, null);
        } else {
            getWatchSingersTask = new GetThread(new WatchSingerHandle(),
                    UrlManagerUtils2.getWatchedSingerUrl(singeStrs));
            TaskExecutor.runThread(ThreadType.NET,
                    getWatchSingersTask);
        }
    }

    @Override
    public void getFcsList() {
        // The uid and sid come from the user info manager, and no checkContext call is made.
        if (getFcsListTask == null) {
            UserInfo info = UserManager.getUserInfoMgr()
                    .getUserInfo();
            getFcsListTask = new GetThread(new FcsHandle(),
                    UrlManagerUtils2.getMyFocusUrl(String.valueOf(info.getUid()),
                            info.getSid()));
            TaskExecutor.runThread(ThreadType.NET,
                    getFcsListTask);
        }
    }

    @Override
    public void searchById(String rid) {
        // The pending test comes first, so while a search runs, the network check and its toast
        // are skipped.
        if (searchByIdTask == null) {
            if (!checkContext()) {
                return;
            }
            String uid = "";
            String sid = "";
            UserPageInfo uInfo = UserManager.getCurrentUserMgr()
                    .getCurrentUser();
            // With no current user, uid and sid stay empty and the search still runs.
            if (uInfo != null) {
                uid = uInfo.getId();
                sid = uInfo.getSid();
            }
            searchByIdTask = new GetThread(new SearchHandle(),
                    UrlManagerUtils2.getUsersInfoUrl(rid, uid,
                            sid));
            TaskExecutor.runThread(ThreadType.NET,
                    searchByIdTask);
        }
    }

    @Override
    public void getPayList() {

        // Fetched from a fixed address with no user data, and no checks come before it.
        if (getPayListTask == null) {
            getPayListTask = new GetThread(new PayHandler(),
                    "http://x.live-service.example/LiveApi/GetPhoneConfig");
            TaskExecutor.runThread(ThreadType.NET,
                    getPayListTask);
        }
    }

    @Override
    public void getMyFansList() {
        if (!checkContext()) {
            return;
        }
        if (getMyfansListTask == null) {
            UserInfo user = UserManager
                    .getUserInfoMgr().getUserInfo();
            // The user's uid fills both the first and second URL arguments, followed by the sid.
            getMyfansListTask = new GetThread(new MyFansHandle(),
                    UrlManagerUtils2.getMyFansUrl(
                            String.valueOf(user.getUid()),
                            String.valueOf(user.getUid()),
                            user.getSid()));
            TaskExecutor.runThread(ThreadType.NET,
                    getMyfansListTask);
        }
    }

    /**
     * Each callback ignores its data and only resets its task field, which re-enables the matching
     * get method.
     */
    @Override
    public void IOnlineListMgrObserver_onSearchFinish(RequestStatus status,
                                                      ArrayList singList) {
        searchByIdTask = null;
    }

    @Override
    public void IOnlineListMgrObserver_onFcsLoad(RequestStatus status,
                                                 ArrayList singerInfos, String message) {
        getFcsListTask = null;
    }

    @Override
    public void IOnlineListMgrObserver_onMgnLoad(RequestStatus status,
                                                 JSONArray array) {
        getMgnListTask = null;
    }

    @Override
    public void IOnlineListMgrObserver_onPayListLoad(boolean status,
                                                     ArrayList cInfo, String message) {
        getPayListTask = null;
    }

    @Override
    public void IOnlineListMgrObserver_onPressentLoad(RequestStatus status,
                                                      ArrayList sInfo, String message) {
        getPressentListTask = null;
    }

    @Override
    public void IOnlineListMgrObserver_onMyFansLoad(RequestStatus status,
                                                    ArrayList mInfo, String message) {
        getMyfansListTask = null;
    }

    @Override
    public void IOnlineListMgrObserver_onZhouXLoad(RequestStatus status,
                                                   ArrayList zInfo, String message) {
        getUserZhouXingInfoTask = null;
    }

    @Override
    public void IOnlineListMgrObserver_onWatchSingerLoad(RequestStatus status,
                                                         ArrayList singerList) {
        getWatchSingersTask = null;
    }

}
