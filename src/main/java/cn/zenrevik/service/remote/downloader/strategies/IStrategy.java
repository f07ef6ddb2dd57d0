package cn.zenrevik.service.remote.downloader.strategies;

import cn.zenrevik.service.remote.downloader.DownloadTask;

/**
 * 下载策略
 */
public interface IStrategy
{
	/**
	 * 创建数据库记录对应的保存路径
	 * @param dt
	 * @return
	 */
	String createSavePath(DownloadTask dt);
	
	/**
	 * 创建一个临时文件的路径，一般对应下载的临时文件保存路径
	 * @param dt
	 * @return
	 */
	String createTempPath(DownloadTask dt);
	
	/**
	 * 创建下载的URL
	 * @param dt
	 * @param syncKey
	 * @return
	 */
	String makeUrl(DownloadTask dt, String syncKey);
	
	/**
	 * 下载成功后的各种操作，比如SaveDB
	 * @param dt
	 * @return
	 */
	boolean onSuccess(DownloadTask dt);
}
