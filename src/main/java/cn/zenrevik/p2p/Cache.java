package cn.zenrevik.p2p;

import cn.zenrevik.base.utils.PathUtils;

import java.io.File;

/**
 * Where the P2P cache (block maps of partly shared files) lives.
 */
public class Cache {
	private static final Cache instance = new Cache();
	private final String cachePath;

	private Cache() {
		cachePath = PathUtils.getDir(2) + File.separator + "p2pcache" + File.separator;
		new File(cachePath).mkdirs();
	}

	public static Cache getInstance() {
		return instance;
	}

	public String getCachePath() {
		return cachePath;
	}
}
