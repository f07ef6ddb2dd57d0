/*
 * Holds references to the now-playing screen's widgets so the controller and its observers can
 * update them without repeated lookups. The holder is created empty, and every field stays null
 * until initViews is called with the inflated root view.
 */
package cn.zenrevik.ui.nowplay;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.live0.player.R;

class NowPlayViewHolder {
    ImageView btnCurList;
    KwImageView btnDownload;
    KwImageView btnLike;
    ImageView btnLyric;
    KwImageView btnMode;
    ImageView btnNext;
    ImageView btnPerson;
    KwImageView btnPlay;
    ImageView btnPre;
    ImageView btnReturn;
    ImageView btnShare;
    ImageView btnSimilar;
    /**
     * Buffering label: the play-control observer sets its text and makes it visible while
     * buffering and invisible once playback starts or fails.
     */
    TextView buftext;
    TextView endtimeview;
    View leadview;
    View moreview;
    TextView nameView;
    TextView offlineInfotext;
    SeekBar seekbar;
    TextView starttimeview;
    TextView titleview;

    NowPlayViewHolder() {
    }

    /**
     * Each field is filled by findViewById on the given root, so the root must contain the
     * now-playing layout. An id missing from the root leaves its field null, and a widget of
     * another class fails at the cast with a ClassCastException.
     */
    public void initViews(View rootView) {
        this.titleview = (TextView) rootView.findViewById(R.id.Nowplay_Title);
        this.nameView = (TextView) rootView.findViewById(R.id.NowPlay_Name);
        this.seekbar = (SeekBar) rootView.findViewById(R.id.Nowplay_Progress);
        this.starttimeview = (TextView) rootView.findViewById(R.id.Nowplay_Music_startTime);
        this.endtimeview = (TextView) rootView.findViewById(R.id.Nowplay_Music_endTime);
        this.moreview = rootView.findViewById(R.id.Nowplay_BtnMore);
        this.btnLike = (KwImageView) rootView.findViewById(R.id.Nowplay_BtnLike);
        this.buftext = (TextView) rootView.findViewById(R.id.Nowplay_MusicBuffer);
        this.btnMode = (KwImageView) rootView.findViewById(R.id.Nowplay_BtnPlayMode);
        this.btnPlay = (KwImageView) rootView.findViewById(R.id.Nowplay_BtnPlay);
        this.btnNext = (ImageView) rootView.findViewById(R.id.Nowplay_BtnNext);
        this.btnCurList = (ImageView) rootView.findViewById(R.id.Nowplay_BtnCurList);
        this.btnPre = (ImageView) rootView.findViewById(R.id.Nowplay_BtnPre);
        this.btnReturn = (ImageView) rootView.findViewById(R.id.Nowplay_BtnReturn);
        this.btnDownload = (KwImageView) rootView.findViewById(R.id.Nowplay_BtnDownLoad);
        this.btnPerson = (ImageView) rootView.findViewById(R.id.Nowplay_BtnPerson);
        this.btnSimilar = (ImageView) rootView.findViewById(R.id.Nowplay_BtnSimilar);
        this.btnShare = (ImageView) rootView.findViewById(R.id.Nowplay_BtnShare);
        this.btnLyric = (ImageView) rootView.findViewById(R.id.nowplay_lyric_pic);
        this.leadview = rootView.findViewById(R.id.Nowplay_LeadPanel);
        this.offlineInfotext = (TextView) rootView.findViewById(R.id.Nowplay_OfflineInfo);
    }
}
