/*
 * Singleton that shows a search dialog for either lyrics or a background picture of the playing
 * song, plus a second dialog that lists lyric search results. show fills the song and singer
 * fields from the playing Music, or from the last query when lrcOldMusic says the same song is
 * playing. The search button checks the fields and the network, then starts the search through the
 * lyrics manager. showLyricList builds a single-choice list, and its confirm button applies the
 * chosen entry only if that song is still playing. The dialog and its view are reused until the
 * MainActivity instance changes.
 */
package cn.zenrevik.ui.nowplay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.lyrics.LyricsDefine.LyricsListItem;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.List;

public class SearchLyricDialog {
	private static SearchLyricDialog _inst = new SearchLyricDialog();

    KwDialog dialog;
    KwDialog lyricresultDialog;
    View rootView;
    /**
     * The song the remembered queries belong to. show compares against it to decide whether to
     * keep earlier queries, and the result confirm checks it before applying a choice.
     */
    Music lrcOldMusic = null;
    /**
     * Set by each show call and read by mLsn1 to choose between lyric search and picture search.
     */
    SearchType type;
    String lyric_oldSongName;
    String lyric_oldSinger;
    String pic_oldSongName;
    private Music picOldMusic = null;
    /**
     * Index picked in the result list. It is reset to 0 for each list, so confirming without
     * tapping a row applies the first result.
     */
    int selpos = 0;
    /**
     * The activity the cached dialog was built for; a different MainActivity instance forces the
     * dialog and view to be rebuilt.
     */
    private MainActivity dialogOwner = null;

    /**
     * Search button handler. An empty required field shows a toast and leaves the dialog open for
     * correction; a missing network shows a toast and closes the dialog.
     */
    View.OnClickListener mLsn1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	if (type == SearchType.LYRIC) {
	            EditText edit = (EditText) rootView.findViewById(R.id.search_lyric_songname_edit);
	            if (edit != null) {
	                String songname = edit.getText().toString();
	
	                if (TextUtils.isEmpty(songname)) {
	                    ToastUtils2.show("请填写歌曲名");
	                    return;
	                }
	
	                if (!NetworkStateUtil.isAvailable()) {
	                    ToastUtils2.show("还没有联网哦");
	                    dialog.dismiss();
	                    return;
	                }
	ToastUtils2.show("正在搜索歌词...");
	                String singer = ((EditText) rootView.findViewById(R.id.search_lyric_singer_edit)).getText().toString();
	
	                // Remembered so the next show for the same song reopens with these values
	                // instead of the song's own tags.
	                lyric_oldSongName = songname;
	                lyric_oldSinger = singer;
	UserManager.getLyricsMgr().searchLyricsList(songname, singer);
	
	                UIUtils.hideKeyboard(edit);
	            	
	                if (dialog != null) dialog.dismiss();
	            }
        		
        	} else if (type == SearchType.IMAGE) {
        		
        		EditText edit = (EditText) rootView.findViewById(R.id.search_lyric_singer_edit);
        		if (edit != null) {
        			String singer = edit.getText().toString();
                    if (TextUtils.isEmpty(singer)) {
                        ToastUtils2.show("请填写歌手名");
                        return;
                    }

        			if (!NetworkStateUtil.isAvailable()) {
	                    ToastUtils2.show("还没有联网哦");
	                    dialog.dismiss();
	                    return;
        			}
	                ToastUtils2.show("正在搜索图片...");
	
	                // The singer typed for a picture search is stored in pic_oldSongName, and show
	                // puts it back into the singer field.
	                pic_oldSongName = singer;
	                UserManager.getLyricsMgr().searchBackgroudPic(singer);
	
	                UIUtils.hideKeyboard(edit);
                
	                if (dialog != null) dialog.dismiss();
        		} 
            }   
        }
    };

    /**
     * Cancel only hides the keyboard and closes the dialog; the typed values are not remembered.
     */
    View.OnClickListener mLsn2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EditText inputMedia = (EditText) rootView.findViewById(R.id.search_lyric_singer_edit);
            UIUtils.hideKeyboard(inputMedia);
            if (dialog != null) dialog.dismiss();
        }
    };
    
    // 创建一个可滚动的列表
    private static ListView createListView(Context context, final String[] items, final int defaultChoiceIndex,
            final OnSingleChoiceClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ListView lv = (ListView) inflater.inflate(R.layout.kuwo_alert_dialog_select, null);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.kuwo_alert_dialog_select_item_singlechoice, R.id.kuwo_alert_dialog_title_text, items);
        // Single-choice mode lets the list mark one row; each row click reports its position to
        // listener.
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onClick(position);            
            }
            
        });
        lv.setAdapter(adapter);
        return lv;
    }

    public static SearchLyricDialog getInstance() {
        return _inst;
    }
    
    View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // One listener serves both clear buttons by switching on the clicked view's id;
                // each button empties its own field.
                switch (v.getId()) {
                    case R.id.search_lyric_songname_clear:{
                    	EditText edit = (EditText) rootView.findViewById(R.id.search_lyric_songname_edit) ;
                    	if (edit != null) edit.setText("");
                    	break;
                    }
                    case R.id.search_lyric_singer_clear: {
                    	EditText edit = (EditText) rootView.findViewById(R.id.search_lyric_singer_edit) ;
                    	if (edit != null) edit.setText("");
                    	break;
                    }
                }
            }
        };
    }
	
    public void show(SearchType type) {
    this.type = type;
	    final Music playingMusic = UserManager.getPlayControl().getNowPlayingMusic();
	    // Does nothing when nothing is playing.
	    if (playingMusic == null) {
	        return;
	    }
	    // A recreated MainActivity invalidates both cached objects, because the old dialog was
	    // built on the previous instance.
	    if (dialogOwner != MainActivity.getInstance()) {
	        dialog = null;
	        rootView = null;
	    }
	    // The view is inflated with the application context and kept for later shows on the same activity.
	    if (rootView == null) rootView = (LinearLayout) View.inflate(App.getInstance(), R.layout.dialog_search_lyric, null);
	
	    if (null == dialog) {
	
	        dialogOwner = MainActivity.getInstance();
	        dialog = new KwDialog(MainActivity.getInstance());
	
	        dialog.setContentView(rootView);                
	        dialog.setOkBtnOnly(R.string.alert_search, mLsn1);
	        dialog.setCancelBtn(R.string.alert_cancel, mLsn2);
	    }
	    // Clear listeners are set again on every show, replacing the ones set before.
	    View.OnClickListener clearlsn = createClickListener();
	    View sv = rootView.findViewById(R.id.search_lyric_layer1);
		dialog.setTitleDividerVisible();

		rootView.findViewById(R.id.search_lyric_songname_clear).setOnClickListener(clearlsn);
		rootView.findViewById(R.id.search_lyric_singer_clear).setOnClickListener(clearlsn);
		
	    EditText songName = (EditText) rootView.findViewById(R.id.search_lyric_songname_edit);
	    EditText singer = (EditText) rootView.findViewById(R.id.search_lyric_singer_edit);
	
	    if ((lrcOldMusic != null) && (playingMusic.isSameMusic(lrcOldMusic))) {
	    }
	
	    // Picture mode hides the song-name row. For the same song it restores the last picture
	    // query, or the artist when that query is empty.
	    if (type == SearchType.IMAGE) {
	        dialog.setTitle(R.string.search_pic);
	        sv.setVisibility(View.GONE);
	        if ((lrcOldMusic != null) && (playingMusic.isSameMusic(lrcOldMusic))) {
	            if (!TextUtils.isEmpty(pic_oldSongName)) {
	            	singer.setText(pic_oldSongName);
	            } else
	            	singer.setText(playingMusic.artist);

	        }
	    } else if (type == SearchType.LYRIC) {
	        dialog.setTitle(R.string.search_lyric);
	        sv.setVisibility(View.VISIBLE);
	        // Lyric mode shows both rows. For the same song, each field takes its last typed
	        // value, or the song's tag when that value is empty.
	        if ((lrcOldMusic != null) && (playingMusic.isSameMusic(lrcOldMusic))) {
	            if (!TextUtils.isEmpty(lyric_oldSongName))
	            	songName.setText(lyric_oldSongName);
	            else
	            	songName.setText(playingMusic.name);
	            if (!TextUtils.isEmpty(lyric_oldSinger))
	            	singer.setText(lyric_oldSinger);
	            else {
	            	singer.setText(playingMusic.artist);
	            }
	        }
	    }
	
	    // On first use or a new song, both fields are reset to that song's tags, the earlier lyric
	    // query is forgotten and the song becomes the reference; pic_oldSongName is kept. Example:
	    // after searching song A under an edited name, opening the dialog on song B shows B's name
	    // and artist.
	    if ((lrcOldMusic == null) || (!playingMusic.isSameMusic(lrcOldMusic))) {
	    	songName.setText(playingMusic.name);
	        singer.setText(playingMusic.artist);
	        lyric_oldSongName = null;
	        lyric_oldSinger = null;
	        lrcOldMusic = playingMusic;
	    }
	
	    // Puts the cursor at the end of each field's text.
	    songName.setSelection(songName.getText().length());
	    singer.setSelection(singer.getText().length());
	
	    dialog.setCanceledOnTouchOutside(false);
	    // The dialog is shown only while MainActivity exists and is not finishing.
	    if ((MainActivity.getInstance() != null) && (!MainActivity.getInstance().isFinishing())) dialog.show();
    }
	
    public void showLyricList(final List lyrics) {
        // Each result becomes "artist-songName" in list order, so a row's position indexes
        // directly into lyrics.
        String[] items = new String[lyrics.size()];
        int i = 0;
        for (LyricsListItem item : (List<LyricsListItem>) lyrics) {
            items[i] = item.artist + "-" + item.songName;
            i++;
        }
        selpos = 0;
        lyricresultDialog = new KwDialog(MainActivity.getInstance());
        lyricresultDialog.setTitle(R.string.alert_lyric);
    
        lyricresultDialog.setContentView(createListView(MainActivity.getInstance(), items, 0,
            new OnSingleChoiceClickListener() {
                @Override
                public void onClick(int which) {
                	// selpos starts at 0 for each new list.
                	selpos = which;
                }
        }));

        lyricresultDialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Music nowplay = UserManager.getPlayControl().getNowPlayingMusic();
                // The choice is applied only when the same song is still playing and selpos is in
                // range; otherwise the dialog stays open.
                if ((nowplay != null) && (lrcOldMusic != null) && (nowplay.isSameMusic(lrcOldMusic)) && (lyrics != null) && (selpos >= 0) && (selpos < (lyrics.size()))) {
    UserManager.getLyricsMgr().resetLyrics((LyricsListItem) lyrics.get(selpos));
                    lyricresultDialog.dismiss();
                }
            }
        });
    
        lyricresultDialog.setCancelable(true);
        lyricresultDialog.setCanceledOnTouchOutside(true);
        lyricresultDialog.show();
    }

    /**
     * Reports the position of the row tapped in the single-choice list.
     */
    public abstract interface OnSingleChoiceClickListener
    {
      public abstract void onClick(int position);
    }

    /**
     * Chooses what show asks for and what the search button searches: lyrics by song and singer,
     * or a picture by singer.
     */
    public enum SearchType { 
    	LYRIC, IMAGE; 
    }

}
