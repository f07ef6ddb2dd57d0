/*
 * Accepts a file name when its lowercased form ends with any of the given suffixes; null or empty
 * names are rejected.
 */
package cn.zenrevik.base.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

final class SuffixFileFilter implements FilenameFilter {
	final String[] suffixes;

	SuffixFileFilter(String[] suffixs) {
		this.suffixes = suffixs;
	}

	@Override
	public boolean accept(File dir, String filename) {
		if (TextUtils.isEmpty(filename)) {
			return false;
		}
		String lfilename = filename.toLowerCase();

		String[] suffixArray = this.suffixes;
		int count = suffixArray.length;
		for (int index = 0; index < count; index++) {
			String suffix = suffixArray[index];
			// Only the name is lowercased, so suffixes must be lower case: "A.MP3" matches ".mp3",
			// but no name can match ".MP3".
			if (lfilename.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}
}
