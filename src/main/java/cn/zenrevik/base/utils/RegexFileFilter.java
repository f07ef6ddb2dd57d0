/*
 * Accepts a file name only when it fully matches the include regex and, if an exclude regex is
 * given, does not match that one; null or empty names are rejected.
 */
package cn.zenrevik.base.utils;

import java.io.File;
import java.io.FilenameFilter;

import cn.zenrevik.base.log2.AppLogger;

final class RegexFileFilter implements FilenameFilter {
	final String pattern;
	final String excludePattern;

	RegexFileFilter(String pattern, String excludePattern) {
		this.pattern = pattern;
		this.excludePattern = excludePattern;
	}

	@Override
	public boolean accept(File dir, String filename) {
		if ((filename == null) || ("".equals(filename))) {
			return false;
		}
		try {
			if (!filename.matches(this.pattern)) {
				return false;
			}
			if ((this.excludePattern == null) || (this.excludePattern.length() == 0)) {
				return true;
			}
			if (filename.matches(this.excludePattern)) {
				return false;
			}
		} catch (Exception e) {
			AppLogger.logError("FileUtils", e);
			return false;
		}

		return true;
	}
}
