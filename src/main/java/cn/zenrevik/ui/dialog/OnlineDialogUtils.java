/*
 * Offers static entry points for adding songs to a user's playlist and for creating a new
 * playlist. showAddToPlayListDialog passes the songs and the insertable lists to a fragment that
 * slides in from the bottom. The deprecated variant builds a KwDialog whose rows come from
 * AddToPlayListAdapter, and both its OK button and the create-list callback send the songs through
 * MusicChargeManager.checkAddToPlayListMusics. showCreatePlayListDialog validates the typed name,
 * inserts the list and saves it under "addsellistname", which the adapter reads back to preselect
 * a row; failed validation is reported by showNameErrorToast.
 */
package cn.zenrevik.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.adapter.AddToPlayListAdapter;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.fragment.AddtoListFragment;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 对话框工具类
 */
public class OnlineDialogUtils {

    /**
     * Does nothing when activity is null; otherwise activity is not used, and the third argument
     * is stored as the fragment's isBatch flag.
     */
    public static void showAddToPlayListDialog(Activity activity, final List musics, boolean showCreateListDialog) {
    	if (activity != null){
    		AddtoListFragment listFrag = new AddtoListFragment();
    		// The fragment's fields are set directly before it is shown, so they are ready when it
    		// is first displayed.
    		listFrag.mSongList=UserManager.getListMgr().getInsertableMusicList();
    		listFrag.musics=musics;
    		listFrag.isBatch=showCreateListDialog;
        	FragmentControl.getInstance().showMainFragAnimation(listFrag, "AddtoListFragment", R.anim.slide_bottom_in);
    	}
    }

    @Deprecated
    public static void showAddToPlayListDialog2(Activity activity, final List list) {
        if (activity == null) {
            return;
        }

        KwDialog kwDialog = new KwDialog(activity);
        kwDialog.setTitle("添加到播放列表");
        kwDialog.setTitleDividerVisible();

        //得到可添加的列表。
        Collection<String> mCollection = UserManager.getListMgr().getInsertableMusicListName();
        List<String> listNames = new ArrayList<String>();
        //如果PC默认列表为空，就不显示PC默认列表
        AppLogger.logWarn("MusicChargeTask", "listNames:" + mCollection.toString());
        Iterator<String> listIterator = mCollection.iterator();

        // The pruning below runs only while this flag is false; once it is set, names come through
        // unfiltered, empty ones included. Example: flag false with names "", "默认列表" and an empty
        // "PC默认列表" leaves just "默认列表".
        boolean hasShowPcDefaultList = ConfigManager.getBooleanValue("", "has_show_pc_default_list", false);
        if (!hasShowPcDefaultList) {
            while (listIterator.hasNext()) {
                String name = listIterator.next();
                if (TextUtils.isEmpty(name)) {
                    // Removal goes through the iterator, which avoids a
                    // ConcurrentModificationException during the loop.
                    listIterator.remove();
                } else if ("PC默认列表".equals(name)) {
                    // A missing or empty PC list is hidden; a non-empty one sets the flag, so
                    // later calls skip the whole check.
                    MusicList pcMusicList = UserManager.getListMgr().getList(name);
                    if (pcMusicList == null || pcMusicList.size() <= 0) {
                        //如果PC默认列表下歌曲的数量不大于0，就不显示
                        listIterator.remove();
                    } else {
                        //如果下面有歌曲话，就显示PC默认列表，以后不再判断
                        ConfigManager.setBooleanValue("", "has_show_pc_default_list", true, false);
                    }
                }
            }
        }

        listNames.addAll(mCollection);

        // If pruning leaves no names, a toast is shown instead of the dialog.
        if (listNames.size() == 0) {
            ToastUtils2.show("获取列表失败");
        } else {

            // Called after the user creates a list from the adapter's first row, so the songs go
            // straight into the new list.
            MineUtility.CreateListListener listener = new MineUtility.CreateListListener() {

                @Override
                public void onCreateList(String newListName) {
                    MusicChargeManager.getInstance().checkAddToPlayListMusics(newListName, list, false);
                }

            };
            // The adapter inserts its "<创建列表>" row at index 0 of listNames, so listNames must stay
            // modifiable.
            final AddToPlayListAdapter adapt = new AddToPlayListAdapter(activity, listNames, listener, kwDialog);
            kwDialog.setListAdapter(adapt);
            kwDialog.setOkBtn("确定", new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The selection starts as the saved name or the default list and changes as
                    // rows are tapped.
                    String listName = adapt.getSelectListName();
                    MusicChargeManager.getInstance().checkAddToPlayListMusics(listName, list, false);
                }
            });
            kwDialog.setCancelBtn("取消", null);
            kwDialog.show();
        }

    }

    /**
     * Maps each validation failure to a toast; OK and any other value fall to default and show
     * nothing.
     */
    static void showNameErrorToast(IListMgr.NameErrorType type, String listName) {
        switch (type) {
            case EMPTY:
                ToastUtils2.show("请输入列表名");
                break;
            case TOO_LONG:
                ToastUtils2.show("列表名不能超过20个汉字");
                break;
            case ILLEGAL_CHAR:
                ToastUtils2.show("列表名不能包含\\/:*?\"<>|字符");
                break;
            case EXISTS_NAME:
                ToastUtils2.show("列表" + listName + "已存在");
                break;

            default:
                break;
        }
    }

    /**
     * 显示一个创建播放列表的对话框
     **/
    public static void showCreatePlayListDialog(Activity activity, final MineUtility.CreateListListener createListListener) {
        // Returns silently for a null or finishing activity, so no dialog is attached to a closing
        // window.
        if ((activity == null) || activity.isFinishing()) {
            return;
        } else {

            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(R.layout.dialog_create_list, null);
            final EditText edt_mine_list_add = (EditText) dialogView.findViewById(R.id.edt_mine_list_add);
            // The field is prefilled with a name suggested from the base "新建列表".
            String suggestName = UserManager.getListMgr().getSuggestName("新建列表");

            edt_mine_list_add.setText(suggestName);

            KwDialog kwDialog = new KwDialog(activity);
            kwDialog.setTitle("创建列表");
            kwDialog.setContentView(dialogView);
            kwDialog.setOkBtn("确定", new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The name is read when OK is clicked, so any edits the user made are used.
                    String name = edt_mine_list_add.getText().toString();

                    IListMgr.NameErrorType errorType = UserManager.getListMgr().vaildListName(name);

                    if (errorType == IListMgr.NameErrorType.OK) {
                        // On success the name is also saved as "addsellistname", so the next
                        // add-to-list dialog preselects the new list.
                        UserManager.getListMgr().insertList(ListType.LIST_USER_CREATE, name);
                        ConfigManager.setStringValue("list", "addsellistname", name, false);
                        UIUtils.hideKeyboard(edt_mine_list_add);
                        // A caller's listener takes over the follow-up; without one, only a
                        // success toast is shown.
                        if (createListListener != null)
                            createListListener.onCreateList(name);
                        else
                            ToastUtils2.show("列表" + name + "创建成功");
                    } else {
                        showNameErrorToast(errorType, name);
                    }

                }
            });

            // Close and cancel both hide the keyboard that setFocusAndOpenIme opened.
            kwDialog.setCloseBtn(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UIUtils.hideKeyboard(edt_mine_list_add);
                }
            });

            kwDialog.setCancelBtn("取消", new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    UIUtils.hideKeyboard(edt_mine_list_add);
                }
            });
            // A tap outside the dialog does not cancel it, so the dialog is left through its
            // buttons, which hide the keyboard.
            kwDialog.setCanceledOnTouchOutside(false);
            kwDialog.show();

            // Runs after show() so that the field is in a visible window when it takes focus and
            // opens the keyboard.
            UIUtils.setFocusAndOpenIme(edt_mine_list_add);
        }
    }
}
