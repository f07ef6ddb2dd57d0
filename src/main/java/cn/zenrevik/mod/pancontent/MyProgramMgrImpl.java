/*
 * Manages the followed programs. load reads them at init, and each change rewrites the whole
 * stored array through save. The in-memory list is guarded by this object's lock and changed only
 * under it. Network fetches run on TaskExecutor NET threads through fetchTracks. Playback hands a
 * MusicListMem tagged with the program id to the play control, and getCurPlayPos maps the list now
 * playing back to a row. The listening point stored on pause or state change later chooses the
 * track that playContinueMyProgram starts from.
 */
package cn.zenrevik.mod.pancontent;

import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineTask;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.parser.OnlineParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the followed programs in the config store (section "pancontent", key "my_programs") as a
 * JSON array, and plays a program's tracks as the LIST_MY_PROGRAM list. Following a program,
 * or a start with programs stored, puts that list ("program") in the list manager: Mine's 我常听的节目.
 */
public class MyProgramMgrImpl implements IMyProgramMgr {

    private static final String TAG = "MyProgramMgr";
    private static final String SECTION = "pancontent";
    private static final String KEY_PROGRAMS = "my_programs";
    private static final String KEY_SHOW_UPDATE = "my_program_show_update";
    /**
     * Number of tracks requested when a program is fetched for playback; updateLatestNum asks for
     * 1 because it needs only the section total.
     */
    private static final int MAX_TRACKS = 1000;

    /**
     * Told which program row changed its listening state.
     */
    public interface OnProgramPlayTimeChangedListener {
        void OnProgramPlayTimeChanged(int index);
    }

    /**
     * Newest follow first, since additions go to index 0; every access that changes it holds the
     * lock on this.
     */
    private final List<ProgramInfo> programs = new ArrayList<ProgramInfo>();
    private OnProgramPlayTimeChangedListener timeChangedListener;

    @Override
    public void init() {
        // The list manager entry is created only when programs are stored, so a user who follows
        // none gets no empty row.
        load();
        if (!programs.isEmpty()) {
            UserManager.getListMgr().getUniqueList(ListType.LIST_MY_PROGRAM);
        }
    }

    @Override
    public void release() {
        // Only the listener is dropped; the programs stay in memory and in the config store.
        timeChangedListener = null;
    }

    private synchronized void load() {
        programs.clear();
        // A missing or empty value leaves the list empty.
        String text = ConfigManager.getString(SECTION, KEY_PROGRAMS, "");
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ProgramInfo info = new ProgramInfo();
                // Missing keys fall back to the opt defaults: 0 for numbers, an empty string for
                // text, and null name with time -1 for the listening point, which together mean
                // never listened.
                info.setId(o.optLong("id"));
                info.setName(o.optString("name"));
                info.setArtist(o.optString("artist"));
                info.setArtistiId(o.optInt("artistId"));
                info.setImageUrl(o.optString("imageUrl"));
                info.setPsrc(o.optString("psrc"));
                info.setLatest(o.optInt("latest"));
                info.setLatestCheck(o.optInt("latestCheck"));
                info.setListenname(o.optString("listenName", null));
                info.setListentime(o.optInt("listenTime", -1));
                info.setListenrid(o.optLong("listenRid"));
                programs.add(info);
            }
        } catch (JSONException e) {
            // A malformed entry stops parsing there, and the programs read before it are kept.
            AppLogger.logError(TAG, e);
        }
    }

    private synchronized void save() {
        JSONArray array = new JSONArray();
        try {
            for (ProgramInfo info : programs) {
                JSONObject o = new JSONObject();
                o.put("id", info.getId());
                o.put("name", info.getName());
                o.put("artist", info.getArtist());
                o.put("artistId", info.getArtistiId());
                o.put("imageUrl", info.getImageUrl());
                o.put("psrc", info.getPsrc());
                o.put("latest", info.getLatest());
                o.put("latestCheck", info.getLatestCheck());
                // org.json's put drops the key when the value is null, so an unset name is absent
                // from storage and loads back as null.
                o.put("listenName", info.getListenname());
                o.put("listenTime", info.getListentime());
                o.put("listenRid", info.getListenrid());
                array.put(o);
            }
        } catch (JSONException e) {
            AppLogger.logError(TAG, e);
        }
        ConfigManager.setString(SECTION, KEY_PROGRAMS, array.toString(), false);
    }

    /**
     * Linear search returning the first row with that id, or -1.
     */
    private synchronized int indexOf(long id) {
        for (int i = 0; i < programs.size(); i++) {
            if (programs.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public synchronized List<ProgramInfo> getMyProgramList() {
        // Copies the list so callers can iterate without the lock, but the ProgramInfo objects are
        // shared with this manager.
        return new ArrayList<ProgramInfo>(programs);
    }

    @Override
    public synchronized ProgramInfo getProgramInfo(long id) {
        int index = indexOf(id);
        return index < 0 ? null : programs.get(index);
    }

    @Override
    public boolean isMyProgram(int id) {
        // The int id is widened to long for the comparison.
        return indexOf(id) >= 0;
    }

    @Override
    public synchronized boolean addToMyProgram(ProgramInfo info) {
        // A null program or an id already followed changes nothing and returns false.
        if (info == null || indexOf(info.getId()) >= 0) {
            return false;
        }
        programs.add(0, info);
        save();
        UserManager.getListMgr().getUniqueList(ListType.LIST_MY_PROGRAM);
        // Added since 我的节目 was last opened: Mine redraws its row, marked new.
        ConfigManager.setIntValue("program", "program_add_count", ConfigManager.getIntValue("program", "program_add_count", 0) + 1, true);
        return true;
    }

    @Override
    public synchronized boolean deleteMyProgram(int id) {
        int index = indexOf(id);
        if (index < 0) {
            return false;
        }
        programs.remove(index);
        save();
        return true;
    }

    @Override
    public boolean needShowFloatLayer(long id) {
        ProgramInfo info = getProgramInfo(id);
        // Both a position of at least 0 and a non-empty track name are needed; a program that has
        // only been followed fails both checks.
        return info != null && info.getListentime() >= 0 && !TextUtils.isEmpty(info.getListenname());
    }

    @Override
    public int getUpdateMusicNum(int id) {
        ProgramInfo info = getProgramInfo(id);
        if (info == null) {
            return 0;
        }
        // Counts new tracks as latest minus latestCheck: 12 and 9 give 3; max keeps the result
        // from going below 0.
        return Math.max(0, info.getLatest() - info.getLatestCheck());
    }

    @Override
    public synchronized void updateLatestCheck(int position) {
        // An out-of-range position is ignored without saving.
        if (position < 0 || position >= programs.size()) {
            return;
        }
        ProgramInfo info = programs.get(position);
        info.setLatestCheck(info.getLatest());
        save();
    }

    @Override
    public void updateLatestNum() {
        // The list is copied, but its elements are the same objects as in programs, so setLatest
        // below changes them directly before save writes them out.
        final List<ProgramInfo> list = getMyProgramList();
        TaskExecutor.execute(ThreadType.NET, new Runnable() {
            @Override
            public void run() {
                boolean changed = false;
                for (ProgramInfo info : list) {
                    OnlineRootInfo rootInfo = fetchTracks(info.getId(), 1);
                    BaseOnlineSection section = rootInfo == null ? null : rootInfo.getFirstSection();
                    // The count only grows: a total of 15 against a latest of 12 sets latest to 15
                    // and raises the stored update flag.
                    if (section != null && section.getTotal() > info.getLatest()) {
                        info.setLatest(section.getTotal());
                        changed = true;
                    }
                }
                if (changed) {
                    save();
                    setNeedShowUpdate(true);
                }
            }
        });
    }

    @Override
    public void setNeedShowUpdate(boolean need) {
        ConfigManager.setBoolean(SECTION, KEY_SHOW_UPDATE, need, false);
    }

    @Override
    public boolean isNeedShowUpdate() {
        return ConfigManager.getBoolean(SECTION, KEY_SHOW_UPDATE, false);
    }

    @Override
    public int getCurPlayPos() {
        MusicList list = UserManager.getPlayControl().getNowPlayingList();
        // Only a list of type LIST_MY_PROGRAM counts; its program id leads back to the row, or to
        // -1 if that program has since been unfollowed.
        if (list == null || list.getType() != ListType.LIST_MY_PROGRAM) {
            return -1;
        }
        return indexOf(list.getProgramId());
    }

    @Override
    public void playOrPauseMyProgram(int position) {
        ProgramInfo info;
        // The lock is held only to read the row and is released before the play control is called.
        synchronized (this) {
            if (position < 0 || position >= programs.size()) {
                return;
            }
            info = programs.get(position);
        }
        // On the row now playing, the button toggles; the listening point is stored before
        // pausing, so a later resume can find the place.
        if (position == getCurPlayPos()) {
            if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
                rememberListening();
                UserManager.getPlayControl().pause();
            } else {
                UserManager.getPlayControl().continuePlay();
            }
            notifyTimeChanged(position);
            return;
        }
        // Any other row starts that program from its last listening point.
        playContinueMyProgram((int) info.getId());
    }

    @Override
    public void setProgramStateChange() {
        rememberListening();
        notifyTimeChanged(getCurPlayPos());
    }

    /**
     * Stores the track and position now playing as the program's listening point.
     */
    private void rememberListening() {
        int index = getCurPlayPos();
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        // Does nothing when no program list is playing or there is no current track.
        if (index < 0 || music == null) {
            return;
        }
        synchronized (this) {
            ProgramInfo info = programs.get(index);
            info.setListenname(music.name);
            info.setListenrid(music.rid);
            info.setListentime(UserManager.getPlayControl().getCurrentPos());
        }
        // save takes the lock itself, so it runs after the block above has released it.
        save();
    }

    /**
     * Fetches the program's tracks and plays them from the track listened to last.
     */
    @Override
    public void playContinueMyProgram(final int id) {
        final ProgramInfo info = getProgramInfo(id);
        if (info == null) {
            return;
        }
        TaskExecutor.execute(ThreadType.NET, new Runnable() {
            @Override
            public void run() {
                OnlineRootInfo rootInfo = fetchTracks(id, MAX_TRACKS);
                BaseOnlineSection section = rootInfo == null ? null : rootInfo.getFirstSection();
                if (section == null) {
                    return;
                }
                // Tagging the list with the program id lets getCurPlayPos find its row later.
                final MusicListMem list = new MusicListMem(ListType.LIST_MY_PROGRAM);
                list.setProgramId(id);
                int start = 0;
                for (Object item : section.getItems()) {
                    if (item instanceof MusicInfo) {
                        Music music = ((MusicInfo) item).getMusic();
                        // Playback starts at the stored track when that track is still in the
                        // list; an id of 0 means no track is stored, and if the track is absent
                        // playback starts at index 0.
                        if (music.rid == info.getListenrid() && info.getListenrid() != 0) {
                            start = list.size();
                        }
                        list.add(music);
                    }
                }
                // A section with no tracks plays nothing.
                if (list.size() == 0) {
                    return;
                }
                final int index = start;
                ObserverManager.getInstance().asyncRun(new Runnable() {
                    @Override
                    public void run() {
                        // indexOf is looked up again here, since rows may have moved while the
                        // fetch ran.
                        UserManager.getPlayControl().play(list, index);
                        notifyTimeChanged(indexOf(id));
                    }
                });
            }
        });
    }

    /**
     * Makes a blocking HTTP GET from offset 0 for count items, so callers use it on NET threads;
     * any failure along the way returns null, whether an empty or failed response, null unframed
     * text or a parse exception.
     */
    private static OnlineRootInfo fetchTracks(long id, int count) {
        OnlineExtra extra = OnlineExtra.createOnlineExtra(id, "", OnlineType.PANCONTENT_SUBLIST);
        HttpResponse2 response = new HttpClient2().get(OnlineUrlUtils.createOnlineUrl(extra, 0, count));
        if (response == null || !response.isOk() || response.data == null) {
            return null;
        }
        try {
            String text = OnlineTask.unframe(response.data);
            return text == null ? null : OnlineParser.parse(App.getInstance(), text);
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
            return null;
        }
    }

    private void notifyTimeChanged(int index) {
        // No call is made without a listener or for a row of -1.
        if (timeChangedListener != null && index >= 0) {
            timeChangedListener.OnProgramPlayTimeChanged(index);
        }
    }

    @Override
    public void setTimeChangedListener(OnProgramPlayTimeChangedListener listener) {
        this.timeChangedListener = listener;
    }
}
