/*
 * Stand-in for the Yunzhisheng (USC) speech recognition SDK (USCRecognizer), written from the
 * app's calls. No microphone is read: what the user says is the run's input, the System property
 * stubs.voice or else the UTF-8 file named by stubs.voice.file (see stubs/README.md); the first
 * alternative (text before any '|' and weight, in the file the first line) is the recognised text.
 * start() reports the recording start and, once the speech is over, the silence timeout, to which
 * the app answers with stop(); stop() ends the recording and hands over the text (none when there
 * is no input) and the end. Everything reaches the listener on the main thread after the call
 * returns; cancel() drops what has not happened yet.
 */
package cn.yunzhisheng.pro;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class USCRecognizer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private USCRecognizerListener listener;
	private boolean recording;

	public USCRecognizer(Context context, String appKey) {
	}

	public void setListener(USCRecognizerListener listener) {
		this.listener = listener;
	}

	public void setSampleRate(int rate) {
	}

	public void setEngine(String engine) {
	}

	public void start() {
		handler.removeCallbacksAndMessages(null);
		recording = true;
		final boolean speech = heard() != null;
		handler.post(new Runnable() {
			public void run() {
				listener.onRecognizerStart();
				if (speech) {
					listener.onSpeechStart();
				}
				listener.onVADTimeout();
			}
		});
	}

	public void stop() {
		if (!recording) {
			return;
		}
		recording = false;
		final String text = heard();
		handler.post(new Runnable() {
			public void run() {
				listener.onRecordingStop(new ArrayList<Object>());
				if (text != null) {
					listener.onResult(text, true);
				}
				listener.onEnd(null);
			}
		});
	}

	public void cancel() {
		recording = false;
		handler.removeCallbacksAndMessages(null);
	}

	/** The recognised text of the run's input, or null when there is none. */
	private static String heard() {
		String input = System.getProperty("stubs.voice");
		if (input == null && System.getProperty("stubs.voice.file") != null) {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						new FileInputStream(System.getProperty("stubs.voice.file")), "UTF-8"));
				try {
					input = in.readLine();
				} finally {
					in.close();
				}
			} catch (IOException e) {
				return null;
			}
		}
		if (input == null) {
			return null;
		}
		String text = input.split("\\|", 2)[0];
		int hash = text.lastIndexOf('#');
		if (hash >= 0 && text.substring(hash + 1).trim().matches("\\d+")) {
			text = text.substring(0, hash);
		}
		text = text.trim();
		return text.length() > 0 ? text : null;
	}
}
