/*
 * Reads and writes java.util.Properties files. updateConfig reads the whole file, sets one key and
 * writes everything back. I/O errors are logged or ignored, never thrown.
 */
package com.melretix.icon.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ConfUtil {
	private static final String DESK_ICON_CONF_DIR = FileUtil.getDirPath("config");
	/**
	 * Default config file path; "act" is a key used within it.
	 */
	public static final String DESK_ICON_ACT_CONF = DESK_ICON_CONF_DIR + "config";
	public static final String DESK_ICON_CONF_KEY_ACT = "act";

	public static void saveConfig(String path, Properties props) {
		File f = new File(path);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			// Overwrites the whole file, with "config" as the header comment.
			props.store(fos, "config");
		} catch (IOException e) {
			LogUtil.e("saveConfig error");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void deleteConfig(String filePath) {
		FileUtil.deleteFile(filePath);
	}

	/**
	 * Only an existing file is updated: readConfig returns null for a missing file, so nothing is
	 * written.
	 */
	public static void updateConfig(String path, String key, String value) {
		Properties props = readConfig(path);
		if (props != null) {
			props.setProperty(key, value);
			ConfUtil.saveConfig(path, props);
		}
	}

	/**
	 * Returns null when the file is missing; if loading fails, returns whatever was loaded before
	 * the error.
	 */
	public static Properties readConfig(String path) {
		Properties props = null;
		File f = new File(path);
		if (f != null && f.exists()) {
			props = new Properties();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(f);
				props.load(fis);
			} catch (IOException e) {
				LogUtil.e("readConfig error");
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {

					}
				}
			}
		}
		return props;
	}
}
