/*
 * Stand-in for the Pachira (Qianyu) voice search SDK (StreamingAudio), written from the app's
 * calls. No microphone is read: what the user says is the run's input, the System property
 * stubs.voice or else the UTF-8 file named by stubs.voice.file (see stubs/README.md). It holds the
 * recognised alternatives, best first, separated by '|' (in the file: one per line), each
 * optionally followed by '#' and its weight 0 to 100 (default 100). startRecording() then takes
 * the screen through recording and processing to the result, on the main thread after it returns;
 * with no input the recognition fails. stopAll() drops what has not happened yet.
 */
package com.pachira.platform;

import android.os.Handler;
import android.os.Looper;

import com.pachira.common.Common;
import com.pachira.common.QianyuInterface;
import com.pachira.common.Response;
import com.pachira.common.SRResult;
import com.pachira.common.SRResultList;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StreamingAudio {
	private static int lastListId = 0;

	private final QianyuInterface ui;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public StreamingAudio(QianyuInterface ui, int keywordId, int appId) {
		this.ui = ui;
	}

	public void startRecording() {
		handler.post(new Runnable() {
			public void run() {
				ui.setState(Common.RECORDING);
				if (Common.streaming || Common.silence) {
					ui.showAnimation();
				}
			}
		});
		handler.post(new Runnable() {
			public void run() {
				ui.showProgress();
			}
		});
		handler.post(new Runnable() {
			public void run() {
				SRResultList heard = recognise();
				ui.showSRResult(heard == null ? new Response(1, null) : new Response(0, heard), true);
			}
		});
	}

	public void stopAll(boolean upload, int state) {
		handler.removeCallbacksAndMessages(null);
	}

	/** The alternatives of the run's input, or null when there is none. */
	private static SRResultList recognise() {
		List<String> lines = new ArrayList<String>();
		String setting = System.getProperty("stubs.voice");
		if (setting != null) {
			for (String s : setting.split("\\|")) {
				lines.add(s);
			}
		} else if (System.getProperty("stubs.voice.file") != null) {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						new FileInputStream(System.getProperty("stubs.voice.file")), "UTF-8"));
				try {
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						lines.add(line);
					}
				} finally {
					in.close();
				}
			} catch (IOException e) {
				return null;
			}
		}
		String listId;
		synchronized (StreamingAudio.class) {
			listId = String.valueOf(++lastListId);
		}
		SRResultList list = new SRResultList();
		for (String line : lines) {
			String text = line.trim();
			int weight = 100;
			int hash = text.lastIndexOf('#');
			if (hash >= 0) {
				try {
					weight = Integer.parseInt(text.substring(hash + 1).trim());
					text = text.substring(0, hash).trim();
				} catch (NumberFormatException e) {
					weight = 100;
				}
			}
			if (text.length() > 0) {
				list.addList(new SRResult(text, weight, String.valueOf(list.getSize()), listId));
			}
		}
		return list.getSize() > 0 ? list : null;
	}
}
