/*
 * onCreate builds the single MediaPlayer and a call-state listener that pauses playback on a
 * ringing or answered call and resumes it when the phone goes idle. onCreateView scans the folder
 * on a worker thread, keeps only files MediaFormat can open, then builds the list views on the
 * main thread. mPlayPos ties the player to one adapter row, which the adapter draws with a playing
 * or paused icon. Row buttons call back into setRingtone, showDeleteMusicDialog and deleteMusic.
 * onDestroyView stops playback, and onDestroy unregisters the listener and releases the player.
 */
package cn.zenrevik.ui.ringedit;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.natives.MediaFormat;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.RingtoneUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.common.KwDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the audio files in PathUtils.getDir(13), newest first. Tapping a row plays it, and
 * each row can set the file as ringtone or delete it.
 */
public class RingListFragment extends Fragment implements MediaPlayer.OnCompletionListener, AdapterView.OnItemClickListener {

    ListView mListView;
    RingListAdapter mAdapter;
    TextView mTextView;
    /**
     * This list instance is shared with RingListAdapter, so changes here show after
     * notifyDataSetChanged.
     */
    List mMusics;
    MediaPlayer mPlayer;
    /**
     * Row index of the track loaded into mPlayer, or -1 when no row is loaded.
     */
    int mPlayPos = -1;
    /**
     * Set only when the call listener paused playback, so the idle state resumes only those pauses
     * and not a pause the user made.
     */
    boolean mPauseByOther;
    /**
     * Kept so that onDestroy can unregister the same listener instance.
     */
    PhoneStateListener mCallListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMusics = new ArrayList<Music>();
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);

        TelephonyManager tManager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            tManager.listen(mCallListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE:
                            if (mPlayer != null && mPauseByOther) {
                                mPlayer.start();
                                mPauseByOther = false;
                            }
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                        case TelephonyManager.CALL_STATE_RINGING:
                            if (mPlayer != null && mPlayer.isPlaying()) {
                                mPlayer.pause();
                                mPauseByOther = true;
                            }
                            break;
                    }
                }
            }, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            // If registering fails, the error goes to KwDebug.classicAssert and the list still works
            // without call handling.
            KwDebug.classicAssert(false, e);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ring_list, container, false);
        // The view is rebuilt when the fragment returns from the back stack. Clearing first stops
        // the scan from appending duplicates.
        mMusics.clear();
        final FrameLayout layout = (FrameLayout) rootView.findViewById(R.id.fl_ring_list_root);
        // Loading placeholder, swapped out once the scan posts its result.
        layout.addView(inflater.inflate(R.layout.ring_loading_view, container, false));

        new Thread(new Runnable() {
            @Override
            public void run() {
                AppLogger.logWarn("ringlog", "path:" + PathUtils.getDir(13));
                File[] dir = FileUtils.listFiles(PathUtils.getDir(13));
                // newest files first
                Arrays.sort(dir, new Comparator<File>() {

                    @Override
                    public int compare(File lhs, File rhs) {
                        // The long difference is compared instead of being cast to int, which
                        // could overflow. Example: lhs modified at 100 and rhs at 200 gives -100,
                        // which returns 1, so the older lhs sorts after rhs.
                        long f1 = lhs.lastModified() - rhs.lastModified();
                        if (f1 < 0) {
                            return 1;
                        } else if (f1 > 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                File file;
                for (int i = 0; i < dir.length; i++) {
                    file = dir[i];
                    Music m = new Music();
                    MediaFormat mf = null;
                    try {
                        mf = new MediaFormat();
                        // Files that MediaFormat cannot open are skipped. An exception on one file
                        // is printed and the loop moves on, and the finally block closes the
                        // reader in every case.
                        if (mf.open(file.getAbsolutePath())) {
                            m.filePath = file.getAbsolutePath();
                            m.name = FileUtils.getFileName(m.filePath);
                            // The artist is the text before the first dash: "Singer-Song" gives
                            // "Singer". Names without a dash leave artist unset.
                            if (m.name.contains("-")) {
                                String[] s = m.name.split("-");
                                m.artist = s[0];
                            }
                            // Example: a length of 185 and a file of 3,300,000 bytes give "03:05
                            // |   3.15MB".
                            m.desc = formatTrackLength(mf.length()) + "   |   " + formatFileSize(file.length());
                            mMusics.add(m);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        if (mf != null) {
                            mf.close();
                        }
                    }
                }
                // The views are created and shown on the main thread only after the whole scan is
                // done, so the adapter never sees a half-filled list.
                ObserverManager.getInstance().runOnMainThread(new VersionedMessage() {
                    @Override
                    public void call() {
                        View view = inflater.inflate(R.layout.ring_list_view, null);
                        mTextView = (TextView) view.findViewById(R.id.ring_no_music);
                        mAdapter = new RingListAdapter(RingListFragment.this, getActivity(), mMusics);
                        mListView = (ListView) view.findViewById(R.id.ring_list_view);
                        mListView.setAdapter(mAdapter);
                        mListView.setOnItemClickListener(RingListFragment.this);
                        // An empty result shows the no-music text in place of the list.
                        if (mMusics.size() == 0) {
                            mTextView.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            mTextView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                        // Drops the loading placeholder before adding the finished list.
                        layout.removeAllViews();
                        layout.addView(view);
                    }
                });
            }
        }).start();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof RingEditActivity) {
            ((RingEditActivity) activity).updateTitle("我的铃声");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCallListener != null) {
            TelephonyManager tManager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE stops the call callbacks, which would otherwise keep reaching the
            // destroyed fragment's player.
            tManager.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
            mCallListener = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Splits whole seconds into minutes and seconds and pads each below 10 with a leading zero.
     * Example: 65 gives "01:05". Minutes are not capped, so 6000 gives "100:00".
     */
    final String formatTrackLength(int length) {
        int minute = length / 60;
        int second = length % 60;

        StringBuilder sb = new StringBuilder();
        if (minute < 10) {
            sb.append(0);
        }
        sb.append(minute).append(":");
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);
        return sb.toString();
    }

    /**
     * Divides bytes by 1024 per step and moves up a unit only while the value is strictly above
     * 1024, always with two decimals. Example: 1,048,576 bytes is exactly 1024 KB, so it gives
     * "1024.00KB" rather than "1.00MB".
     */
    final String formatFileSize(double size) {
        StringBuilder sb = new StringBuilder();
        DecimalFormat df = new DecimalFormat("0.00");
        double d = size / 1024;
        if (d > 1024) {
            double d1 = d / 1024;
            if (d1 > 1024) {
                double d2 = d1 / 1024;
                sb.append(df.format(d2)).append("GB");
            } else {
                sb.append(df.format(d1)).append("MB");
            }
        } else {
            sb.append(df.format(d)).append("KB");
        }
        return sb.toString();
    }

    final void setRingtone(int pos) {
        Music music = (Music) mMusics.get(pos);
        List<Music> musics = new ArrayList<>();
        // Opens the ringtone dialog for the music of the tapped row. The position must be valid in
        // mMusics.
        RingtoneUtils.showSetRingDialog(getActivity(), music, false, null);
    }

    /**
     * The confirm button runs click, and the cancel button has no listener attached.
     */
    public void showDeleteMusicDialog(Context context, String msg, View.OnClickListener click) {
        KwDialog dialog = new KwDialog(context, -1);
        dialog.setTitle(R.string.alert_title);
        dialog.setMessage("您确定删除" + msg + "吗?");
        dialog.setOkBtn(R.string.alert_confirm, click);
        dialog.setCancelBtn(R.string.alert_cancel, null);
        dialog.show();
    }

    final void deleteMusic(final int position) {
        // Positions at or past the end of the list are ignored, so a stale position after a shrink
        // does nothing.
        if (mMusics == null || mMusics.size() < 1) {
            return;
        }
        if (position >= mMusics.size()) {
            return;
        }
        // Stops playback only when the loaded track is the one being deleted.
        if (position == mPlayPos) {
            mPlayer.stop();
            mPlayPos = -1;
        }
        Music music = (Music) mMusics.get(position);
        File file = new File(music.filePath);
        boolean b = file.delete();
        // The list changes only when the delete succeeds. A failed delete leaves the row in place.
        if (b) {
            ObserverManager.getInstance().runOnMainThread(new VersionedMessage() {

                @Override
                public void call() {
                    mMusics.remove(position);
                    // Rows above the played one shift up. Example: playing row 3, deleting row 1,
                    // gives mPlayPos 2.
                    if (position < mPlayPos) {
                        mPlayPos--;
                    }
                    if (mMusics.size() == 0) {
                        mTextView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        mTextView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The player is no longer playing, so redrawing switches the loaded row to the paused icon.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tapping the loaded row toggles pause and start. Another row resets the player and loads the
     * file synchronously. On an exception the rows are refreshed; after a failed load mPlayPos is -1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap means the user now controls playback, so a call ending later will not restart it
        // on its own.
        mPauseByOther = false;
        Music music = (Music) mMusics.get(position);
        try {
            if (mPlayPos == position) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
            } else {
                // reset returns the player to its idle state, the only state in which
                // setDataSource is accepted.
                mPlayer.reset();
                mPlayPos = -1;
                mPlayer.setDataSource(music.filePath);
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.prepare();
                mPlayer.start();
            }
            // Reached only when loading and starting succeed.
            mPlayPos = position;
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only playback is stopped here. The player lives on until onDestroy, and a paused track
        // keeps its mPlayPos.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayPos = -1;
        }
    }

    /**
     * Row view lookups, cached as the row's tag so recycled rows skip findViewById.
     */
    public static class RingHoler {
        public TextView numberTextView;
        public TextView nameTextView;
        public TextView descTextView;
        public LinearLayout ringtoneLinearLayout;
        public LinearLayout deleteLinearLayout;
        public ImageView playStateImageView;
    }

    /**
     * Reads fragment.mPlayPos and fragment.mPlayer while binding, so the play icon reflects the
     * player state at each notifyDataSetChanged.
     */
    public static class RingListAdapter extends BaseAdapter{

        private List musics;
        private Context context;

        final RingListFragment fragment;

        public RingListAdapter(RingListFragment fragment, Context context,List musics) {
            super();
            this.fragment = fragment;
            this.musics = musics;
            this.context = context;
        }

        @Override
        public int getCount() {
            return musics.size();
        }

        @Override
        public Music getItem(int position) {
            return (Music) musics.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RingHoler holer = null;
            if(convertView == null){
                holer = new RingHoler();
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_ring_list_item, null);
                holer.numberTextView = (TextView) convertView.findViewById(R.id.ring_item_number);
                holer.nameTextView = (TextView) convertView.findViewById(R.id.ring_item_name);
                holer.descTextView = (TextView) convertView.findViewById(R.id.ring_item_desc);
                holer.ringtoneLinearLayout = (LinearLayout) convertView.findViewById(R.id.music_menu_ringtone);
                holer.deleteLinearLayout = (LinearLayout) convertView.findViewById(R.id.music_menu_delete);
                holer.playStateImageView = (ImageView) convertView.findViewById(R.id.ring_item_play_state);
                convertView.setTag(holer);
            }else{
                holer = (RingHoler) convertView.getTag();
            }

            final Music item = getItem(position);
            // Row numbers shown to the user start at 1.
            holer.numberTextView.setText(String.valueOf(position + 1));
            holer.nameTextView.setText(item.name);
            holer.descTextView.setText(item.desc);

            // Only the loaded row shows an icon. The playing or paused image is chosen from
            // isPlaying at bind time.
            if (position == fragment.mPlayPos) {
                holer.playStateImageView.setVisibility(View.VISIBLE);
                if (fragment.mPlayer.isPlaying()) {
                    holer.playStateImageView.setImageResource(R.drawable.list_item_music_playing);
                } else {
                    holer.playStateImageView.setImageResource(R.drawable.list_item_music_pause);
                }
            } else {
                holer.playStateImageView.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind because a recycled row would otherwise keep a
            // listener holding an old position.
            holer.ringtoneLinearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    fragment.setRingtone(position);
                }
            });

            holer.deleteLinearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The confirm action captures the position at bind time, and deleteMusic
                    // checks it against the current list size.
                    fragment.showDeleteMusicDialog(fragment.getActivity(), item.name, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.deleteMusic(position);
                        }
                    });
                }
            });
            return convertView;
        }

    }
}
