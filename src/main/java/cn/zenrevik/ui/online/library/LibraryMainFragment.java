/*
 * Builds a library page from fetched page text. The text is parsed into sections, and sections
 * with ids "98", "3_1" and "97" are moved into one business section that goes at the end. Empty
 * sections are dropped, and a recent-entries section is put first before the result goes to a
 * multi-type list adapter. The nested LibraryRecently singleton keeps recent entries in a
 * tab-separated file, loads them on a background thread and reorders them when updateHeaderInfos
 * gets a path string. Its shared list and name map are guarded by the LibraryRecently class
 * monitor, and Resume rebuilds the first section when its changed flag is set.
 */
package cn.zenrevik.ui.online.library;

import cn.zenrevik.base.utils.crypto.CryptoUtils;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineLibraryMain;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.net.UrlUtils;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.adapter.MultiTypeAdapterV3;
import cn.zenrevik.ui.online.adapter.MultiTypeClickListenerV3;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.parser.OnlineParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LibraryMainFragment extends OnlineFragment {

    /**
     * Name given to the recent section; Resume compares the root section title with it before it
     * drops the first section.
     */
    public static final String RECENTY_LISTEN = "最近在听";

    /**
     * Created in onCreate, so onCreate has to run before getUrl or the adapter reads it.
     */
    private OnlineExtra mExtra;
    /**
     * Created together with mListView on the first successful parse and reused on later parses
     * through resetRootInfo.
     */
    private MultiTypeAdapterV3 mAdapter;
    private ListView mListView;
    private String mTitleName;

    /**
     * Walks the sections with an explicit iterator so each matching section can be removed from
     * rootInfo in place. That removal is why onCreateContentView calls this before
     * filterEmptySection: it keeps these sections out of the main list. Each match becomes a
     * "list" item whose digest holds the section id. The item is added to the returned section
     * only if it is not hidden, so the result may be empty.
     */
    private BaseOnlineSection filterBusinessEntrance(OnlineRootInfo rootInfo) {
        BaseOnlineSection onlineSection = new OnlineLibraryMain();

        Iterator it = rootInfo.getSections().iterator();
        while (it.hasNext()) {
            BaseOnlineSection section = (BaseOnlineSection) it.next();
            if ("98".equals(section.getSectionId()) || "3_1".equals(section.getSectionId())
                    || "97".equals(section.getSectionId())) {
                BaseQukuItemList item = new BaseQukuItemList("list");

                item.setId(String.valueOf(section.getId()));
                item.setName(section.getName());
                item.setImageUrl(section.getImageUrl());
                item.setDigest(section.getSectionId());

                if ("98".equals(section.getSectionId())) {
                    // 彩铃
                    item.setQukuItemType("innerlinklist");
                    // The stored flag is only a fallback. When shield info exists, its values
                    // replace the flag and all three fallback strings. The result is saved back so
                    // later runs without shield info reuse it.
                    boolean isHide = ConfigManager.getBoolean("", "shield.quku.cailing", false);

                    String staticHideName = "彩铃专区";
                    String staticHideImgUrl = "http://img.musiccdn.example/star/upload/1/1/1433141966641_.png";
                    String staticHideUrl = "http://ringback.example/ringback/thrid/android";

                    ShieldInfo info = UserManager.getShieldMgr().getShieldInfo();
                    if (info != null) {
                        isHide = info.isAdClickable();
                        staticHideName = info.getAdCode();
                        staticHideImgUrl = info.getHideAlbum();
                        staticHideUrl = info.getHideComment();
                    }

                    ConfigManager.setBoolean("", "shield.quku.cailing", isHide, false);
                    if (!isHide) {
                        item.setName(staticHideName);
                        item.setImageUrl(staticHideImgUrl);

                        Map<String, String> map = new HashMap<String, String>();

                        // Keeps the last six digits of the clock and left-pads them. Example:
                        // 1234567000042 % 1000000 = 42, giving "42"; the loop appends 6 - 2 = 4
                        // zeros, giving "000042".
                        String ts = Long.toString(System.currentTimeMillis() % 1000000);
                        if (ts.length() < 6) {
                            StringBuilder tsSb = new StringBuilder(6);
                            for (int i = 6; i > ts.length(); i--) {
                                tsSb.append("0");
                            }
                            ts = tsSb.append(ts).toString();
                        }

                        map.put("ts", ts);

                        // When getLine1Number returns null or empty, phone is sent as an empty
                        // value and no pnum parameter is added.
                        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                        String phone = tm.getLine1Number();
                        if (TextUtils.isEmpty(phone)) {
                            map.put("phone", "");
                        } else {
                            // 替换或截取特殊字符+86
                            if (phone.startsWith("+86")) {
                                phone = phone.substring(3);
                            }
                            map.put("phone", phone);
                            // If encryption throws, the stack trace is printed and the URL is
                            // still built from ts and phone, just without pnum.
                            try {
                                // 手机号#时间戳 加密后作为 pnum
                                String sourcePnum = phone + "#" + ts;
                                String pnum = CryptoUtils.encrypt(sourcePnum, "PNUM_CRYPT_KEY");
                                map.put("pnum", pnum);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        String url = UrlUtils.buildUrl(staticHideUrl, map);
                        item.setUrl(url);
                        // Gives "1" only when shield info exists and isFilterArtist is true; with
                        // no shield info the item is marked "0".
                        item.setIsNew(info == null ? "0" : info.isFilterArtist() ? "1" : "0");

                        onlineSection.addItem(item);
                    }
                } else if ("97".equals(section.getSectionId())) {
                    boolean isShield = false;
                    ShieldInfo info = UserManager.getShieldMgr().getShieldInfo();
                    if (info != null) {
                        isShield = info.isHideVideo();
                    }
                    // With no shield info, the global game-hall flag decides; the "3_1" branch
                    // below follows the same rule.
                    if (info == null) {
                        isShield = AppEnvironment.gameHallShield;
                    }
                    if (!isShield) {
                        onlineSection.addItem(item);
                    }
                } else if ("3_1".equals(section.getSectionId())) {
                    boolean isShield = false;
                    ShieldInfo info = UserManager.getShieldMgr().getShieldInfo();
                    if (info != null) {
                        isShield = info.isHideSplash();
                    }
                    if (info == null) {
                        isShield = AppEnvironment.gameHallShield;
                    }
                    if (!isShield) {
                        onlineSection.addItem(item);
                    }
                }

                // Runs for every matching section, hidden or not, so a hidden business section
                // vanishes from the page entirely.
                it.remove();
            }
        }

        return onlineSection;
    }

    /**
     * Builds a new root from OnlineLibraryMain objects, keeping only sections that have items and
     * keeping their order. The item lists are handed over with setItems from the original
     * sections.
     */
    private OnlineRootInfo filterEmptySection(OnlineRootInfo rootInfo) {
        OnlineRootInfo newRootInfo = new OnlineRootInfo();
        for (BaseOnlineSection section : rootInfo.getSections()) {
            if (section.getItemCount() > 0) {
                OnlineLibraryMain librarySection = new OnlineLibraryMain();
                librarySection.setName(section.getName());
                librarySection.setSectionId(section.getSectionId());
                librarySection.setImageUrl(section.getImageUrl());
                librarySection.setItems(section.getItems());
                librarySection.setDesc(section.getDesc());
                newRootInfo.addSection(librarySection);
            }
        }
        return newRootInfo;
    }

    /**
     * Locks the class because headerInfos is filled by background threads. Returns null when there
     * are no entries, so callers skip the insert. Otherwise the section gets a freshly built list,
     * so later edits to headerInfos do not change what the adapter holds.
     */
    private OnlineLibraryMain getRecentSection() {
        synchronized (LibraryRecently.class) {
        List<BaseQukuItemList> infoList = LibraryRecently.getInstance().getHeaderInfos();
        if (infoList.size() <= 0) {
            return null;
        } else {
            OnlineLibraryMain recentSection = new OnlineLibraryMain();
            recentSection.setName(RECENTY_LISTEN);
            recentSection.setImageRes(R.drawable.listen_histroy_normal);
            List itemInfoLists = new ArrayList();
            for (BaseQukuItemList info : infoList) {
                itemInfoLists.add(info);
            }
            recentSection.setItems(itemInfoLists);
            return recentSection;
        }
        }
    }

    @Override
    public void Resume() {
        // Acts only after updateHeaderInfos has flagged a change. The old first section is removed
        // when its title matches, the current recent section is inserted at index 0, and the
        // adapter is reset and redrawn.
        super.Resume();
        if (LibraryRecently.getInstance().isNeedUpdateCurLis()) {
            if (mListView != null && mAdapter != null) {
                OnlineRootInfo rootInfo = mAdapter.getRootInfo();
                if (rootInfo != null) {
                    // 移除头部节点
                    if (RECENTY_LISTEN.equals(rootInfo.getRootSection().getSectionTitle())) {
                        rootInfo.getSections().remove(0);
                    }
                    // 取得最新的头部节点
                    OnlineLibraryMain section = getRecentSection();
                    // 添加新节点
                    if (section != null) {
                        rootInfo.getSections().add(0, section);
                    }
                    // 更新适配器数据
                    mAdapter.resetRootInfo(rootInfo);
                    mAdapter.notifyDataSetChanged();
                }
            }
            // The flag is cleared even when no list exists yet, so that change is not replayed by
            // a later Resume.
            LibraryRecently.getInstance().resetNeedUpdateLis(false);
        }
    }

    /**
     * Refetches only when the fragment is attached, a cached copy exists, the network is up and it
     * is not mobile. Deleting the cache entry first makes requestNetData go to the network;
     * offline or on mobile nothing happens.
     */
    protected void doForceRefresh() {
        boolean isConned = NetworkStateUtil.isAvailable();
        boolean isMob = NetworkStateUtil.isMobile();
        boolean hasCache = CacheManager.getInstance().exists("QUKU_CACHE", getUrl());
        if (!isDetached() && hasCache && isConned && !isMob) {
            CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
            requestNetData(null);
        }
    }

    @Override
    protected int getFrom() {
        // Passed to mExtra through setFrom in onCreate.
        return 119;
    }

    @Override
    protected OnlineExtra getOnlineExtra() {
        return mExtra;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.LIBRARY_MAIN;
    }

    @Override
    protected String getUrl() {
        // This URL is also the cache key that doForceRefresh and the failure path in
        // onCreateContentView delete.
        return OnlineUrlUtils.getQukuRequestV3(getOnlineExtra(), 0, 30);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExtra = OnlineExtra.createOnlineExtra(0, "", getOnlineType());
        // Default source path. With a non-empty "psrc" argument it becomes "<psrc>-><title>"; for
        // example "Home" plus an empty title gives "Home->" followed by the default title.
        String psrc = "乐库";
        Bundle bundle = getArguments();
        if (bundle != null) {
            String classPsrc = bundle.getString("psrc");
            mTitleName = bundle.getString("title");
            mTitleName = TextUtils.isEmpty(mTitleName) ? "分类" : mTitleName;
            if(!TextUtils.isEmpty(classPsrc)) {
                psrc = classPsrc + "->" + mTitleName;
            }
        }
        mExtra.setPsrc(psrc);
        mExtra.setFrom(getFrom());
        // Clears the recent list at once and reloads it from file on another thread, so the first
        // parse may see an empty or partial list.
        LibraryRecently.getInstance().initHeaderInfos();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String html) {
        View view = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);
        try {
            // The order below matters. filterBusinessEntrance removes business sections from
            // rootInfo before filterEmptySection copies what is left, then the business section is
            // appended and the recent section is put at index 0.
            OnlineRootInfo rootInfo = OnlineParser.parse(getActivity(), html);

            BaseOnlineSection businessSection = filterBusinessEntrance(rootInfo);
            OnlineRootInfo library = filterEmptySection(rootInfo);
            if (businessSection.getItemCount() > 0) {
                library.addSection(businessSection);
            }

            // 附加最近在听
            OnlineLibraryMain recentSection = getRecentSection();
            if (recentSection != null) {
                library.getSections().add(0, recentSection);
            }

            // Only the first successful parse builds the list view and adapter; later parses swap
            // the data into the existing adapter.
            if (mListView == null) {
                mListView = (ListView) view.findViewById(R.id.online_content_listview_v3);
                MultiTypeClickListenerV3 listener = new MultiTypeClickListenerV3();
                mAdapter = new MultiTypeAdapterV3(getActivity(), mExtra, listener);
                mAdapter.setRootInfo(library);
                mAdapter.initOrResetAdapter();
                mListView.setAdapter(mAdapter);
                mListView.setOnScrollListener(mAdapter.getScrollListener());
            } else {
                mAdapter.resetRootInfo(library);
                mAdapter.notifyDataSetChanged();
            }

            // 解析乐库，并将各一级目录放入hashmap中，用于查找
            LibraryRecently.getInstance().createHashMap(library);
        } catch (Exception e) {
            // On any parse or build error, mListView is nulled so the next success builds a new
            // adapter. The failure state is shown, and the cached response is deleted so it is not
            // parsed again. A null view is returned.
            AppLogger.logException(e);

            mListView = null;
            showOnlineView(OnlineFragmentState.FAILURE);

            CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
            view = null;
        }
        return view;
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        // The title falls back to a default only when arguments exist; the back button closes the
        // current fragment through FragmentControl.
        KwTitleBar titleView = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        titleView.setMainTitle(mTitleName).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        });
        return titleView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it may force a refresh, subject to the checks in
        // doForceRefresh.
        if(isVisibleToUser){
            doForceRefresh();
        }
    }

    /**
     * Both keys are read back in onCreate to build the title and the source path.
     */
    public static LibraryMainFragment newInstance(String psrc, String title){
        LibraryMainFragment fragment = new LibraryMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("psrc", psrc);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Eagerly created singleton. headerInfos is static while the changed flag and name map are per
     * instance, and only the one instance is handed out.
     */
    public static class LibraryRecently {

        /**
         * On disk each entry is one line, "id TAB digest TAB name TAB type" ending in CRLF. Lines
         * with fewer than MIN_INFO_COUNT fields are skipped, and updateHeaderInfos trims the list
         * to LIBRARY_HEADER_LENTH entries.
         */
        private static final String INFO_SPLIT_ATTR = "\t";
        private static final String INFO_SPLIT_LINE = "\r\n";
        private static final String FILE_NAME = "qukuCurLis.cfg";
        private static final int LIBRARY_HEADER_LENTH = 6;
        private static final int MIN_INFO_COUNT = 4;
        private static final String RECENTLY_TAG = "LibraryRecently";

        private static LibraryRecently mInstance = new LibraryRecently();

        private LibraryRecently() {

        }

        public static LibraryRecently getInstance() {
            return mInstance;
        }

        /**
         * Newest first; written by readFile and updateHeaderInfos and read by getRecentSection,
         * all under the class monitor.
         */
        static List<BaseQukuItemList> headerInfos = new ArrayList<BaseQukuItemList>();
        /**
         * Set by updateHeaderInfos and read and cleared by Resume.
         */
        boolean isCurLisChanged = false;

        /**
         * Maps an item name to its item; filled by createHashMap. Nothing here removes entries,
         * and a later item with the same name replaces the earlier one.
         */
        HashMap<String, BaseQukuItemList> classifyMaps = new HashMap<String, BaseQukuItemList>();

        public boolean isNeedUpdateCurLis() {
            return isCurLisChanged;
        }

        public void resetNeedUpdateLis(boolean isNeed) {
            isCurLisChanged = isNeed;
        }

        public List<BaseQukuItemList> getHeaderInfos() {
            AppLogger.logDebugToFile(RECENTLY_TAG, "getHeaderInfos");
            // Returns the live list, not a copy; getRecentSection reads it while holding the class
            // lock.
            return headerInfos;
        }

        public void initHeaderInfos(){
            // readFile appends without clearing, so this clear is what keeps reloaded entries from
            // piling onto old ones.
            synchronized (LibraryRecently.class) { headerInfos.clear(); }

            TaskExecutor.execute(ThreadType.NORMAL, new Runnable() {
                @Override
                public void run() {
                    readFile();
                }
            });
        }

        /**
         * Splits a line on tabs into id, digest, name and type. Lines with fewer than four fields,
         * or with a type other than "qz_list" or "list" (any case), are dropped. Example: "12 TAB
         * d TAB Rock TAB list" adds a BaseQukuItemList with id 12 and name Rock.
         */
        static private void addPicInfo(String info) {
            if (!TextUtils.isEmpty(info)) {
                String splitString = INFO_SPLIT_ATTR;
                String[] infos = info.split(splitString);
                if (infos.length >= MIN_INFO_COUNT) {
                    BaseQukuItemList item = null;
                    String type = infos[3];
                    if ("qz_list".equalsIgnoreCase(type)) {
                        item = new TemplateAreaInfo();
                    } else if ("list".equalsIgnoreCase(type)) {
                        item = new BaseQukuItemList();
                    }
                    if (item != null) {
                        item.setId(infos[0]);
                        item.setDigest(infos[1]);
                        item.setName(infos[2]);
                        headerInfos.add(item); // 结束,加入
                    }
                }
            }
        }

        /**
         * Feeds each line to addPicInfo. Entries read before an error stay in the list, and
         * closing the BufferedReader also closes the FileReader passed in.
         */
        static private void analysis(Reader reader) {
            BufferedReader bufReader = null;
            try {
                String line = null;
                bufReader = new BufferedReader(reader);
                while ((line = bufReader.readLine()) != null) {
                    addPicInfo(line);
                }
            } catch (Exception e) {
                AppLogger.logError(RECENTLY_TAG, e);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (bufReader != null) {
                    try {
                        bufReader.close();
                    } catch (IOException e) {
                        AppLogger.logError(RECENTLY_TAG, e);
                    }
                }
            }

        }

        /**
         * Static synchronized, so it holds the same class monitor as the synchronized blocks, and
         * a file load cannot interleave with updates.
         */
        static synchronized void readFile() {
            File file = new File(PathUtils.getDir(12) + FILE_NAME);
            if (file.exists()) {
                try {
                    FileReader reader = new FileReader(file);
                    analysis(reader);
                } catch (FileNotFoundException e) {
                    AppLogger.logError(RECENTLY_TAG, e);
                }
            }
        }

        /**
         * Called from updateHeaderInfos with the class lock held, and rewrites the whole list. The
         * old file is deleted first because opening with RandomAccessFile "rw" would otherwise
         * leave stale bytes after shorter new content.
         */
        static synchronized void writeToSD() {
            AppLogger.logDebugToFile(RECENTLY_TAG, "writeToSD");

            File file = new File(PathUtils.getDir(12) + FILE_NAME);
            if (file.exists()) {
                file.delete();
            }
            if (headerInfos != null) {
                StringBuilder sb = new StringBuilder();
                int size = headerInfos.size();
                for (int i = 0; i < size; i++) {
                    BaseQukuItemList header = headerInfos.get(i);
                    sb.append(header.getId()).append(INFO_SPLIT_ATTR);
                    sb.append(header.getDigest()).append(INFO_SPLIT_ATTR);
                    sb.append(header.getName()).append(INFO_SPLIT_ATTR);
                    // The type field is written so addPicInfo can rebuild the right item class on
                    // the next load.
                    sb.append(header.getQukuItemType()).append(INFO_SPLIT_LINE);
                }

                RandomAccessFile out = null;
                try {
                    out = new RandomAccessFile(file, "rw");
                    byte[] bytes = sb.toString().getBytes("utf8");
                    out.write(bytes);
                } catch (Exception e) {
                    AppLogger.logError("OnlineFragment", e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                headerInfos = new ArrayList<BaseQukuItemList>();
            }
        }

        /**
         * Runs on a background thread under the class lock. It finds the named item, moves it to
         * the front, trims the list and saves it.
         */
        public void updateHeaderInfos(final String nameIds) {
            TaskExecutor.execute(ThreadType.NORMAL, new Runnable() {
                @Override
                public void run() {
                    AppLogger.logDebugToFile(RECENTLY_TAG, "updateHeaderInfos");
                    synchronized (LibraryRecently.class) {

                    if (!TextUtils.isEmpty(nameIds)) {
                        // The string needs at least four "->" parts, the first must equal the
                        // default source path from onCreate, and the name is the fourth part up to
                        // its first "-". Example: a path whose fourth part is "Rock-5" gives the
                        // name "Rock".
                        String[] nameID = nameIds.toString().split("->");
                        if (nameID.length >= 4) {
                            String nameType = nameID[3];
                            String[] typeId = nameType.split("-");
                            String name = typeId[0];
                            if (nameID[0].equals("乐库")) {
                                BaseQukuItemList item = classifyMaps.get(name);
                                // If neither the name nor its single alias is in the map, the
                                // method returns before the flag is set or the file is written.
                                if (item == null) { // 匹配不上时，第二次匹配
                                    if ("泛内容".equals(name)) {
                                        name = "有声专区";
                                        item = classifyMaps.get(name);
                                    }

                                    if (item == null)
                                        return;
                                }
                                if (headerInfos == null) {
                                    headerInfos = new ArrayList<BaseQukuItemList>();
                                }
                                int lens = headerInfos.size();
                                int foundIndex = -1;
                                for (int i = 0; i < lens; i++) {
                                    // An existing entry matches when its name equals the new
                                    // name, so it is moved to the front rather than duplicated.
                                    if (name.equals(headerInfos.get(i).getName())) {
                                        foundIndex = i;
                                        break;
                                    }
                                }

                                // Set even when the item is already first, so Resume rebuilds the
                                // section anyway.
                                isCurLisChanged = true;
                                if (foundIndex >= 0) {
                                    headerInfos.remove(foundIndex); // 在原有的记录中寻找,并删除,当前记录拍到最前
                                }
                                headerInfos.add(0, item);
                                // Keeps the newest six entries; for example, with seven entries
                                // the one at index 6 is dropped.
                                while (headerInfos.size() > LIBRARY_HEADER_LENTH) {
                                    headerInfos.remove(LIBRARY_HEADER_LENTH);
                                }

                                writeToSD();
                            }
                        }
                    }
                    }

                }
            });

        }

        // 解析乐库，并将各一级目录放入hashmap中，用于查找
        public void createHashMap(OnlineRootInfo rootInfo) {
            AppLogger.logDebugToFile(RECENTLY_TAG, "createHashMap");

            synchronized (LibraryRecently.class) {
            List<BaseOnlineSection> secList = rootInfo.getSections();//Sections
            int secLength = secList.size();
            for (int i = 0; i < secLength; i++) {
                List items = secList.get(i).getItems();
                int itemLength = items.size();
                for (int j = 0; j < itemLength; j++) {
                    // The cast covers every item in every section, including the recent section at
                    // index 0. A ClassCastException reaches the catch in onCreateContentView,
                    // which shows the failure state.
                    BaseQukuItemList item = (BaseQukuItemList) items
                            .get(j);
                    classifyMaps.put(item.getName(), item);
                }
            }
            }
        }
    }
}
