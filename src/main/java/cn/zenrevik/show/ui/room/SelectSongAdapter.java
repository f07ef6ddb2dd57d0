/*
 * Backs a song list that renders in one of two modes chosen by the type field: requested songs
 * showing who asked, when and with what outcome, or orderable songs with a button per row. In
 * orderable mode the row button goes through selectSongClick, then a login check, then a
 * confirmation dialog whose send button checks the user's coin balance before passing the song
 * name, singer and typed message to the song manager. A user who is not logged in gets a dialog
 * that navigates to login and names the show MainActivity as the return target. The same type
 * value drives getItemViewType, getView and the click handler, so changing it switches every row's
 * layout and behaviour.
 */
package cn.zenrevik.show.ui.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.navi.NaviRequest;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.core.navi.Navigator;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.Song;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.show.ui.utils.XCToastUtils;
import cn.zenrevik.show.ui.utils.XCUIUtils;
import cn.zenrevik.ui.common.KwDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SelectSongAdapter extends BaseAdapter {
    public static final int SELECT_SONG = 0;
    public static final int REQUEST_SONG = 1;
    ArrayList mItems = null;
    Context context = null;
    private int type = REQUEST_SONG;
    private LayoutInflater mInflater;

    static class SelectViewHold {
        TextView songName;
        TextView stutas;
        TextView fansName;
        TextView time;
    }

    static class RequestViewHold {
        TextView reSongName;
        TextView singerName;
        TextView select_song_btn_item;
        int position;
    }

    public SelectSongAdapter(ArrayList mItems, Context context) {
        super();
        this.mItems = mItems;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Shared by every orderable row. The button's parent must be the row root that carries the
     * RequestViewHold tag, or the cast fails. The holder's position is rewritten on each bind, so
     * a recycled row always resolves to the song it currently shows.
     */
    View.OnClickListener selectSongClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View parent = (View) v.getParent();
            RequestViewHold hold = (RequestViewHold) parent.getTag();
            Song song = (Song) getItem(hold.position);
            if (android.text.TextUtils.isEmpty(song.songName)) {
                XCToastUtils.showToast(context, "请输入歌曲名");
                return;
            }
            // Only orderable mode opens the confirmation dialog; in requested mode a click with a
            // non-empty song name does nothing.
            if (getType() != SELECT_SONG) {
                Song s = (Song) getItem(hold.position);
                showSelectSongDialog(s);
            }

        }

    };

    /**
     * 判断用户是否登入
     */
    private boolean checkLogin() {
        boolean isLogin = true;
        if (!UserManager.getUserMgr().isLogin()) {
            showLoginDialog();
            isLogin = false;
        }
        return isLogin;
    }

    /**
     * Holds the most recent confirmation dialog; each showSelectSongDialog call replaces it, and
     * its send and cancel listeners dismiss whichever dialog is stored here.
     */
    KwDialog sendDialog = null;

    void showSelectSongDialog(final Song song) {
        if (song == null) {
            return;
        }
        // If the user is not logged in, checkLogin has already shown the login dialog, so this
        // just stops.
        if (!checkLogin()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.select_song_dialog_alert, null);
        TextView songNameView = (TextView) dialogView.findViewById(R.id.song_name);
        songNameView.setText(song.songName);
        sendDialog = new KwDialog(context, -1);
        sendDialog.setContentView(dialogView);

        dialogView.findViewById(R.id.select_song_sendbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XCUIUtils.hideKeyboard(dialogView);
                sendDialog.dismiss();
                // The dialog has already been dismissed, but its content view is still attached,
                // so the message field can be read and then cleared.
                EditText et = ((EditText) sendDialog.findViewById(R.id.et_recommend_content));
                String content = "" + et.getText().toString();
                et.setText("");
                UserPageInfo pageInfo = UserManager.getUserMgr().getCurrentUser();

                try {
                    // A null user or a coin string that is not a number throws here, and the catch
                    // below turns that into an error toast instead of sending. For example "1499"
                    // stops at the low-balance toast, while "1500" goes on to paySong.
                    int coin = Integer.valueOf(pageInfo.getCoin());
                    if (coin < 1500) {
                        XCToastUtils.showToast(context, "你的秀币不够了，快点去充值吧！");
                        return;
                    }
                } catch (Throwable e) {
                    XCToastUtils.showToast(context, "系统错误，请稍后再试!");
                    return;
                }


                // Reached only after the balance check passes; the toast after it just reports
                // that the request is in progress.
                UserManager.getSongMgr().paySong(song.songName, song.singerName, content);
                XCToastUtils.showToast(context, "正在请求，请稍等..");
            }
        });
        dialogView.findViewById(R.id.select_song_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDialog.dismiss();
            }
        });
        sendDialog.show();
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position at or past the end of the list, and also when no list is
        // set.
        return mItems != null && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, one per mode, so getItemViewType may only return 0 or 1. This means type
        // must stay SELECT_SONG or REQUEST_SONG.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same view type, so all rows share one recycling pool for the
        // current mode.
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (type == SELECT_SONG) {
            return getSelectSongView(position, convertView, parent);
        } else {
            return getRequestSongView(position, convertView, parent);
        }
    }

    /**
     * 已点
     */
    private View getSelectSongView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_song_list_select_item, null);
            SelectViewHold hold = new SelectViewHold();
            hold.fansName = (TextView) convertView.findViewById(R.id.fans_name);
            hold.songName = (TextView) convertView.findViewById(R.id.song_name);
            hold.stutas = (TextView) convertView.findViewById(R.id.song_stutas);
            hold.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(hold);
        }

        SelectViewHold hold = (SelectViewHold) convertView.getTag();
        Song song = (Song) mItems.get(position);

        // Prefixing "" keeps a null song name from crashing, but it shows as the text "null". The
        // singer is added only when present, e.g. "Song-Singer" or just "Song".
        String text = "" +song.songName;
        if (!android.text.TextUtils.isEmpty(song.singerName)) {
            text += "-" + song.singerName;
        }
        hold.songName.setText(text);
        hold.fansName.setText(song.fansName);
        // tm is read as epoch milliseconds and shown as hour:minute; a value of 0 means no time
        // and shows the placeholder instead.
        if (song.tm != 0) {
            SimpleDateFormat format0 = new SimpleDateFormat("HH:mm", Locale.CHINA);
            hold.time.setText(format0.format(new Date(song.tm)));
        }else{
            hold.time.setText("--:--");
        }
        // Status codes "3" and "2" get their own labels; any other value, null included, gets the
        // default label.
        if ("3".equals(song.status)) {
            hold.stutas.setText("已拒绝");
        } else if ("2".equals(song.status)) {
            hold.stutas.setText("已同意");
        } else {
            hold.stutas.setText("未操作");
        }
        return convertView;
    }

    /**
     * 可以点的
     */
    private View getRequestSongView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            RequestViewHold hold = new RequestViewHold();
            convertView = mInflater.inflate(R.layout.select_song_list_request_item, null);
            hold.reSongName = (TextView) convertView.findViewById(R.id.song_name);
            hold.singerName = (TextView) convertView.findViewById(R.id.singger_name);
            hold.select_song_btn_item = (TextView) convertView.findViewById(R.id.select_song_btn_item);


            convertView.setTag(hold);
        }

        RequestViewHold hold = (RequestViewHold) convertView.getTag();
        hold.position = position;
        Song song = (Song) mItems.get(position);
        // The listener is set on every bind, so rows from either creation path end up with the
        // same handler.
        hold.select_song_btn_item.setOnClickListener(selectSongClick);
        String text = "" + song.songName;
        if (!android.text.TextUtils.isEmpty(song.singerName)) {
            text += "-" + song.singerName;
        }
        hold.reSongName.setText(text);
        // The secondary line falls back to a fixed label when the singer is empty, while the title
        // line just leaves the singer out.
        hold.singerName.setText(TextUtils.isEmpty(song.singerName) ? "未知" : song.singerName);
        Log.e("mylog", String.valueOf(song.singerName));
        return convertView;
    }

    public void setItems(ArrayList mItems) {
        // Only swaps the list reference; redrawing the list takes a separate notifyDataSetChanged
        // call.
        this.mItems = mItems;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        // Changes the layout and click behaviour of all rows at once, because every position
        // reports this one type.
        this.type = type;
    }

    public void showLoginDialog() {
        // Built on the MainActivity instance rather than the adapter's context, and cannot be
        // dismissed by back or an outside tap, so the user has to choose cancel or login.
        final KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setTitle(R.string.alert_title);
        dialog.setMessage(R.string.login_prompt_message);
        dialog.setCancelBtn(R.string.login_prompt_cancle, null);
        dialog.setOkBtn(R.string.login_prompt_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate2Login();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    final void navigate2Login() {
        // The back request is appended to the login navigation so that, once login finishes,
        // navigation can return to the show MainActivity.
        NaviRequest backRequest = Navigator.of(MainActivity.class).target(NaviTarget.NAVI_SHOW_BACK_FROM_LOGIN);
        Navigator.of(cn.zenrevik.player.activities.MainActivity.class).target(NaviTarget.NAVI_MAIN_LOGIN).append(backRequest).navigate(context);
    }
}
