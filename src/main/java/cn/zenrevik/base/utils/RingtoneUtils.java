package cn.zenrevik.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.player.App;

/** Sets songs as ringtone, notification or alarm sound. */
public final class RingtoneUtils {

    private RingtoneUtils() {
    }

    /**
     * Sets the song's file as the sound of type (RingtoneManager.TYPE_RINGTONE,
     * TYPE_NOTIFICATION or TYPE_ALARM): 0 done, -1 failed, -2 the song has no local file.
     */
    public static int setRingtone(Context context, Music music, int type) {
        if (music == null || music.filePath == null || !new File(music.filePath).exists()) {
            return -2;
        }
        try {
            File file = new File(music.filePath);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, music.name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.ARTIST, music.artist);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
            values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            Uri table = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            context.getContentResolver().delete(table, MediaStore.MediaColumns.DATA + "=?",
                    new String[]{file.getAbsolutePath()});
            Uri uri = context.getContentResolver().insert(table, values);
            if (uri == null) {
                return -1;
            }
            RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Sets the ring editor's cut as the sound of type (see setRingtone); 0 done. The editor writes
     * the cut to folder 9, which is emptied when the app exits, so the cut is moved to the ring
     * folder (13) first, under a name not taken there ("A-B", else "A-B1" to "A-B99").
     */
    public static int setRing(int type, Music music) {
        String dir = PathUtils.getDir(13);
        String name = FileUtils.getFileNameWithoutExtension(music.filePath);
        String ext = "." + FileUtils.getFileExtension(music.filePath);
        String kept = dir + name + ext;
        for (int num = 1; num < 100 && FileUtils.isExist(kept); num++) {
            kept = dir + name + num + ext;
        }
        if (FileUtils.moveFile(music.filePath, kept, false)) {
            music.filePath = kept;
        }
        return setRingtone(App.getInstance(), music, type);
    }

    /** Sets the song as the sound of every type in types; 0 when all were set. */
    public static int setRingtone(List<Integer> types, Music music) {
        int result = 0;
        for (Integer type : types) {
            int r = setRingtone(App.getInstance(), music, type);
            if (r != 0) {
                result = r;
            }
        }
        return result;
    }

    /**
     * Offers ringtone, notification and alarm. The chosen row (its tag is the RingtoneManager
     * type) goes to listener; without a listener the song is set as that sound.
     * canCut tells that the song's format (mp3) could be cut in the ring editor first.
     */
    public static void showSetRingDialog(final Activity activity, final Music music, boolean canCut,
                                         final View.OnClickListener listener) {
        final AlertDialog[] dialog = new AlertDialog[1];
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] labels = {"\u8bbe\u4e3a\u6765\u7535\u94c3\u58f0", "\u8bbe\u4e3a\u901a\u77e5\u94c3\u58f0", "\u8bbe\u4e3a\u95f9\u949f\u94c3\u58f0"};
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < types.length; i++) {
            TextView row = new TextView(activity);
            row.setText(labels[i]);
            row.setTag(types[i]);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog[0] != null) {
                        dialog[0].dismiss();
                    }
                    if (listener != null) {
                        listener.onClick(v);
                    } else {
                        int r = setRingtone(activity, music, (Integer) v.getTag());
                        android.widget.Toast.makeText(activity, r == 0
                                ? "\u94c3\u58f0\u8bbe\u7f6e\u6210\u529f" : "\u94c3\u58f0\u8bbe\u7f6e\u5931\u8d25",
                                android.widget.Toast.LENGTH_SHORT).show();
                    }
                }
            });
            list.addView(row);
        }
        dialog[0] = new AlertDialog.Builder(activity).setView(list).create();
        dialog[0].show();
    }
}
