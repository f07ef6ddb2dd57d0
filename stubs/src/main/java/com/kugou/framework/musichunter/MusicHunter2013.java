/*
 * Stand-in for the Kugou song recognition SDK (MusicHunter2013), written from the app's calls. No
 * microphone is read and no server is asked: the song heard is the run's input, the System property
 * stubs.songid or else the UTF-8 file named by stubs.songid.file (see stubs/README.md), holding the
 * matching songs as "song name / singer", separated by ';' (in the file: one per line), and the
 * play position of the match in ms in stubs.songid.offset (default 0). start() reports the start,
 * the volume heard (1.0 with input, 0.0 without), the end of the recording, the online recognition
 * and then the songs found (none without input), on the main thread after it returns; stop() only
 * ends the recording, cancel() drops what has not happened yet.
 */
package com.kugou.framework.musichunter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MusicHunter2013 {
	private static int lastTaskId = 0;

	private final IMusicHunterEvent listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean identifying;
	private String taskId;

	public MusicHunter2013(Context context, IMusicHunterEvent listener) {
		this.listener = listener;
	}

	public void start() {
		handler.removeCallbacksAndMessages(null);
		synchronized (MusicHunter2013.class) {
			taskId = String.valueOf(++lastTaskId);
		}
		identifying = true;
		final String task = taskId;
		final KGSong[] songs = heard();
		final long offset = offset();
		handler.post(new Runnable() {
			public void run() {
				listener.onStart();
				listener.onVolumeChanged(songs.length > 0 ? 1.0D : 0.0D);
				listener.onRecordEnd(task);
				listener.onRecognizeOnline();
				identifying = false;
				listener.onFinish(songs, offset, task);
			}
		});
	}

	public void stop() {
	}

	public void cancel() {
		handler.removeCallbacksAndMessages(null);
		if (identifying) {
			identifying = false;
			listener.onCancel(taskId);
		}
	}

	public boolean isIdentifying() {
		return identifying;
	}

	private static long offset() {
		try {
			return Long.parseLong(System.getProperty("stubs.songid.offset", "0").trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	/** The songs of the run's input; empty when there is none. */
	private static KGSong[] heard() {
		List<String> entries = new ArrayList<String>();
		String setting = System.getProperty("stubs.songid");
		if (setting != null) {
			for (String s : setting.split(";")) {
				entries.add(s);
			}
		} else if (System.getProperty("stubs.songid.file") != null) {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						new FileInputStream(System.getProperty("stubs.songid.file")), "UTF-8"));
				try {
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						entries.add(line);
					}
				} finally {
					in.close();
				}
			} catch (IOException e) {
				entries.clear();
			}
		}
		List<KGSong> songs = new ArrayList<KGSong>();
		for (String entry : entries) {
			int slash = entry.lastIndexOf('/');
			String name = (slash >= 0 ? entry.substring(0, slash) : entry).trim();
			String singer = slash >= 0 ? entry.substring(slash + 1).trim() : "";
			if (name.length() > 0) {
				songs.add(new KGSong(name, singer));
			}
		}
		return songs.toArray(new KGSong[songs.size()]);
	}
}
