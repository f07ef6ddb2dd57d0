/*
 * Shows a template area (专区) as a list page and records each visit. newInstance packs psrc, id,
 * title, digest, description and image URL into the arguments. onCreate reads psrc, title and id,
 * then sends a feature stat log, a per-area event chosen by id and a generic template-area event,
 * and runs createShortCut. createShortCut keeps recent entry timestamps per area id in
 * ConfigManager and, after enough recent visits, offers a desktop shortcut at most once.
 * onCreateContentView parses the server result into an OnlineListView, attaches a create-icon
 * entry, and shows either the empty state or the list, deleting the cached result if that fails.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.bean.online.OnlineCreateIcon;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.ShortcutUtils;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

public class LibraryTemplateAreaFragment extends ListViewFragment {

    long mId;
    private String mName;
    private String mPsrcString;

    
    /**
     * Area ids matched against mId in sendTemplateUMeng. Ids without a constant, such as 4 or 7,
     * get no per-area event.
     */
    public static final int TemplateArea_DJ =1;
    public static final int TemplateArea_Film =2;
    public static final int TemplateArea_Children =3;
    public static final int TemplateArea_HighQuility =5;
    public static final int TemplateArea_COMIC =6;
    public static final int TemplateArea_Buddhist =9;
    public static final int TemplateArea_English =11;
    public static final int TemplateArea_Ancient =12;
    public static final int TemplateArea_LightMusic =13;
    public static final int TemplateArea_Running =15;
    public static final int TemplateArea_Star =16;
    public static final int TemplateArea_FirstPublish =17;
    public static final int TemplateArea_Novel =18;
    public static final int TemplateArea_Occult =19;
    public static final int TemplateArea_Strorytelling =20;
    public static final int TemplateArea_Crosstalk =22;
    public static final int TemplateArea_Opera =23;
    public static final int TemplateArea_Ring =24;
    
    /**
     * Thirty days in milliseconds: 1000L*60*60*24*30 = 2,592,000,000. The long literal is needed
     * because this exceeds the int maximum of 2,147,483,647.
     */
    public final static long MAX_ENTER_TIME = 1000L*60*60*24*30;
    /**
     * Number of entries within MAX_ENTER_TIME needed before the shortcut dialog may be offered.
     */
    public final static int MAX_ENTER_COUNT = 4;
    /**
     * Caps how many numeric timestamps createShortCut examines; the entry that reaches this count
     * is counted but not written back.
     */
    public final static int MAX_ENTER_LOG = 5;

    /**
     * Checks mPsrc in a fixed order and returns the first match, so a psrc containing both 分类 and
     * 搜索结果 gives 分类, and anything else gives 推荐. mPsrc must be non-null.
     */
    private String checkFromType() {
        if (mPsrc.contains("分类")) {
            return "分类";
        } else if (mPsrc.contains("搜索结果")) {
            return "搜索结果";
        } else if(mPsrc.contains("快捷方式")){
            return "快捷方式";
        } else {
            return "推荐";
        }
    }
    
    
    

    public static LibraryTemplateAreaFragment newInstance(String psrc,
            TemplateAreaInfo templateAreaInfo) {
        LibraryTemplateAreaFragment fragment = new LibraryTemplateAreaFragment();
        AppLogger.logWarn("zhaolei", "专区：" + psrc + ",名字：" + templateAreaInfo.getName()+",type:"+templateAreaInfo.getId());
        Bundle bundle = new Bundle();
        bundle.putString("psrc", psrc);
        bundle.putLong("id", templateAreaInfo.getId());
        bundle.putString("title", templateAreaInfo.getName());
        bundle.putString("digest", templateAreaInfo.getDigest());
        bundle.putString("desc", templateAreaInfo.getSummary());
        // 现在规范一下，关于焦点图，如果是焦点图的话，就用这里的小图，对于歌单或者专辑等传递的是大图
        if (psrc.endsWith("焦点图")) {
            bundle.putString("imageUrl", templateAreaInfo.getSmallImageUrl());
        } else {
            bundle.putString("imageUrl", templateAreaInfo.getImageUrl());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The action is LogAction.ZHUANQU's string, an underscore and the id, so id 6 gives that
     * string followed by _6, with psrc in the extra field.
     */
    private void sendTemplateFeatureLog() {
        String action = LogAction.ZHUANQU.toString() + "_" + mId;
        String extra = "|RETAIN:1|PSRC:" + mPsrc;
        StatLogger.log(action, extra);
    }
    
    private void sendTemplateUMeng(){
        // The cast keeps only the low 32 bits of mId. Each matched id sends its own event, tagged
        // with where the page was opened from, and unmatched ids send nothing.
        switch ((int)mId) {
        case TemplateArea_COMIC:
            EventStatistics.logComic(getActivity(),
                    checkFromType());
            break;
        case TemplateArea_Buddhist:
            EventStatistics.logBuddhist(getActivity(),
                    checkFromType());
            break;
        case TemplateArea_Running:
            EventStatistics.logRunning(getActivity(),
                    checkFromType());
            break;
        case TemplateArea_English:
            EventStatistics.logEnglish(getActivity(),
                    checkFromType());
            break;
        case TemplateArea_Ancient:
            EventStatistics.logAncient(getActivity(),
                    checkFromType());
            break;
        case TemplateArea_LightMusic:
            EventStatistics.logLightMusic(getActivity(),
                    checkFromType());
            break;
        case TemplateArea_DJ:
            EventStatistics.logDj(getActivity(),
                    checkFromType());
            break;
        case TemplateArea_Ring:
            EventStatistics.logRing(getActivity(),
                    checkFromType());
            break;
        case TemplateArea_Opera:
            EventStatistics.logOpera(getActivity(),
                    checkFromType());
            break;
        case TemplateArea_Crosstalk:
            EventStatistics.logCrosstalk(getActivity(),
                    checkFromType());
            break;
        case TemplateArea_Strorytelling:
            EventStatistics.logStorytelling(getActivity(),
                    checkFromType());
            break;
        case TemplateArea_Novel:
            EventStatistics.logNovel(getActivity(),
                    checkFromType());
            break;
        case TemplateArea_Star:
            EventStatistics.logStar(getActivity(),
                    checkFromType());
            break;
        case TemplateArea_Occult:
            EventStatistics.logOccult(getActivity(),
                    checkFromType());
            break;
        case TemplateArea_FirstPublish:
            EventStatistics.logFirstPublish(getActivity(),
                    checkFromType());
            break;
        case TemplateArea_HighQuility:
            EventStatistics.logHighQuality(getActivity(),
                    checkFromType());
            break;
        case TemplateArea_Children:
            EventStatistics.logChildren(getActivity(),
                    checkFromType());
            break;
        case TemplateArea_Film:
            EventStatistics.logFilm(getActivity(),
                    checkFromType());
            break;
        }
        
    }
    

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.LIBRARY_TEMPLATE_AREA;
    }

    @Override
    protected int getFrom() {
        return 130;// 专区
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance or given equivalent arguments.
        mPsrc = arguments.getString("psrc");
        mName = arguments.getString("title");
        mId = arguments.getLong("id");
        
        // All three logs and the shortcut check run on every onCreate, so recreating the fragment
        // counts as another entry.
        sendTemplateFeatureLog();
        sendTemplateUMeng();
        EventStatistics.logTemplateArea(getActivity(), mTitle);
        createShortCut();
        
    }
    
    public void createShortCut(){
        // key holds the entry history for this area id, and key2 records that the dialog has
        // already been offered.
        String key = "quku_template_enter_" + mId;
        String key2 = "quku_template_create_icon_show_" + mId;
        String value = ConfigManager.getString("quku", key, "");
        long curTime = System.currentTimeMillis();
        // The history is a semicolon-separated list of millisecond timestamps, and the current
        // time is appended as the newest.
        if(value==null || value.equals("")){
            value = curTime+"";
        }else{
            value = value+";"+curTime;
        }
        
        String[] strArray =value .split(";");
        int count = 0;
        int validCount = 0;
        String newValue="";
        // 从最近的进入记录往前统计，最多保留MAX_ENTER_LOG条
        for(int i=strArray.length-1;i>=0;i--){
            if(StringUtils2.isNumeric(strArray[i])){
                validCount++;
                Long tmp = Long.valueOf(strArray[i]);
                if(tmp>(curTime-MAX_ENTER_TIME)){
                    count++;
                }
                if(validCount>=MAX_ENTER_LOG){
                    break;
                }
                newValue = ";"+strArray[i]+newValue;
            }
        }
        // Each kept entry is prefixed with a semicolon, so the leading one is stripped before
        // saving.
        ConfigManager.setString("quku", key, newValue.startsWith(";")?newValue.substring(1, newValue.length()):newValue, false);
        
        
        boolean show = ConfigManager.getBoolean("quku", key2, false);
        // The dialog needs at least four recent entries, an unset key2 flag and no existing
        // shortcut titled mTitle. For example, the fourth visit within thirty days opens it.
        if(count>=MAX_ENTER_COUNT&&(!show)&&(!ShortcutUtils.hasShortcut(getActivity(), mTitle))){
            KwDialog kwDialog = new KwDialog(getActivity(), -1);
            kwDialog.setTitle(R.string.alert_create_shortcut);
            kwDialog.setMessage(String.format(getResources().getString(R.string.alert_desktop_nonstop), mTitle));
            kwDialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    StatLogger.log(LogAction.TEMPAREAICONDLG.toString(), "|RETAIN:1|AREA_NAME:"+mTitle+"|AREA_ID:"+mId);
                    // Checked again at confirm time, since a shortcut with this title may have
                    // appeared while the dialog was open. If it has, an already-exists dialog is
                    // shown instead.
                    if(!ShortcutUtils.hasShortcut(getActivity(), mTitle)){
                        TemplateAreaInfo templateAreaInfo = new TemplateAreaInfo();
                        templateAreaInfo.setAreaId(mId);
                        templateAreaInfo.setName(mTitle);
                        ShortcutUtils.createTemplateAreaShortcut(mTitle,
                                10, templateAreaInfo);
                    }else{
                        KwDialog kwDialog = new KwDialog(getActivity(), -1);
                        kwDialog.setTitle(R.string.alert_shortcut_exist);
                        kwDialog.setOkBtn(R.string.alert_confirm, null);
                        kwDialog.show();
                    }
                }
            });
            kwDialog.setCancelBtn(R.string.alert_cancel, null);
            kwDialog.show();
            // Set right after showing, whatever the user picks, so each area offers the shortcut
            // only once while this flag is stored.
            ConfigManager.setBoolean("quku", key2, true, false);
        }
    }

    
    @Override
    protected View onCreateContentView(LayoutInflater inflater, String result) {
        // Inflated with attachToRoot false, so the container only supplies layout parameters and
        // the returned view is attached by the caller.
        View contentView = inflater.inflate(R.layout.online_content_fragment_v3,
                getContentContainer(), false);
        // Created on first use and reused afterwards; the failure path sets it to null so the next
        // call builds a new one.
        if (mOnlineListView == null) {
            ListView mOnlineList = (ListView) contentView
                    .findViewById(R.id.online_content_listview_v3);
            mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), mOnlineList);
        }
        try {
            mOnlineListView.parserRootInfo(result);
            // For the template-area type only, adds a create-icon entry carrying mExtra's area id
            // and title to the parsed root info.
            if (mExtra.getOnlineType().equals(OnlineType.LIBRARY_TEMPLATE_AREA)) {
                OnlineRootInfo rootInfo =  mOnlineListView.getOnlineRootInfo();
                OnlineCreateIcon onlineCreateIcon = new OnlineCreateIcon();
                onlineCreateIcon.setAreaId(mExtra.getId());
                onlineCreateIcon.setTitle(mExtra.getTitle());
                onlineCreateIcon.setOnlineType(OnlineType.LIBRARY_TEMPLATE_AREA);
                rootInfo.setCreateIcon(onlineCreateIcon);
            }
            // An empty parse shows the EMPTY state instead of the list.
            if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                display(inflater,mOnlineListView);
            }
        } catch (Exception e) {
            // Any failure while parsing or displaying resets the wrapper, reports the exception
            // and calls dealExceptionOnCreateContentView. It also deletes the QUKU_CACHE entry
            // under getUrl(), so that result is not read from this entry again, and returns null.
            mOnlineListView = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
            return null;
        }
        return contentView;
    }
    
}
