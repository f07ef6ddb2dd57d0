/*
 * Loads the show home categories and the MV playlist section on a worker thread, then parses them
 * on the observer thread into item lists that getItems returns by category. startRequest either
 * reads both payloads from the SHOW_CACHE cache or refreshes each expired one over the network,
 * where parseHttpResult unpacks the compressed body. It falls back to the stale copy when a fetch
 * fails, then notifies the delegate once with the combined parse outcome or reports the network as
 * unavailable.
 */
package cn.zenrevik.mod.show.lib;

import android.text.TextUtils;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.bean.QukuResult.QukuType;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MvPlInfo;
import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.base.bean.quku.SectionInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.mod.quku.parser.RootInfoParser;
import cn.zenrevik.mod.show.BaseRequest;
import cn.zenrevik.mod.show.ShowItem;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

public class ShowCatRequest extends BaseRequest {

	public enum CatType {
		MV,
		SHOW,
		USER,
		SINGER,
		NULL
		;
	}

	/**
	 * The parsers append to these lists without clearing them, so each successful run adds to what
	 * earlier runs produced.
	 */
	private ArrayList arrShowItems = new ArrayList();
	private ArrayList arrMvItems = new ArrayList();
	private ArrayList arrUserItem = new ArrayList();
	
	/**
	 * Builds the four fixed user menu entries, pairing each name with the icon at the same index.
	 */
	public ShowCatRequest() {
		String[] name= {
			"商城",
			"充值",
			"我关注的",
			"个人中心",
		};
		String[] icon= {
			"show_user_6",
			"show_user_3",
			"show_user_4",
			"show_user_1",
		};
		for (int i=0; i<name.length; i++) {
			ShowItem item = new ShowItem();
			item.name = name[i];
			item.drawableicon = icon[i];
			arrUserItem.add(item);
		}
	}
	
	/**
	 * Expects a JSON list of JSON objects, and each object becomes a ShowItem with a type, a
	 * URL-decoded name and logo, and an optional count.
	 */
	final boolean parseData(String data) {
		boolean result = false;
		if (!TextUtils.isEmpty(data)) {
			ArrayList<String> list = JsonUtils.parseList(data);
			if (list != null) {
				for (String json : list) {
					Map<String, String> map = JsonUtils.parseMap(json);
					if (map != null) {
						ShowItem item = new ShowItem();
						try {
							item.showtype = map.get("type");
							item.name = URLDecoder.decode(map.get("name"), "UTF-8");
							item.picurl = URLDecoder.decode(map.get("logo"), "UTF-8");
				            String strCount = map.get("cnt");
							// A missing or non-numeric count leaves the item's default count and
							// keeps the item.
							try {
					            if (!TextUtils.isEmpty(strCount) && StringUtils2.isNumeric(strCount)) {
					            	item.count = Integer.parseInt(strCount);
					            }
							} catch (Exception e2) {
							} 
							arrShowItems.add(item);
						} catch (Exception e) {
							// Any other failure, such as a name that fails to decode, skips just
							// this entry.
							continue;
						} 
					}
				}
				// True only means the outer list parsed, and it stays true even if every entry was
				// skipped.
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Accepts only a root with exactly one section. Each mvpl child becomes a ShowItem with id and
	 * name, and the first six of them get the show_mv icons in order.
	 */
	final boolean parseMvData(String data) {
		boolean result = false;
		if (!TextUtils.isEmpty(data)) {
			String[] mvIcon = {
					"show_mv_1",
					"show_mv_2",
					"show_mv_3",
					"show_mv_4",
					"show_mv_5",
					"show_mv_6",
			};
            RootInfoParser parser = new RootInfoParser();
            RootInfo rootInfo = parser.parse(data);
            if (rootInfo != null && rootInfo.getSections() != null && rootInfo.getChildCount() == 1) {
            	BaseQukuItem qukuItem = (BaseQukuItem) rootInfo.getSections().get(0);
            	if (qukuItem != null && qukuItem instanceof SectionInfo) {
                    if (((SectionInfo) qukuItem).getChildList() != null) {
                    	int i = 0;
                        for (BaseQukuItem item : (List<BaseQukuItem>) ((SectionInfo) qukuItem).getChildList()) {
            				if (item != null && item.getQukuItemType() == "mvpl") {
            					MvPlInfo info = (MvPlInfo) item;
            					ShowItem showItem = new ShowItem();
            					showItem.id = info.getId();
            					showItem.name = info.getName();
            					if (i < mvIcon.length) {
            						showItem.drawableicon = mvIcon[i];
            					}
            					arrMvItems.add(showItem);
            					i++;
            				}
            			}
                        // add more items
                        ShowItem more = new ShowItem();
                        // The closing entry, named 全部 (all), uses 17184, the same sublist id that
                        // startRequest fetches, and reuses the sixth icon.
                        more.id = 17184;
                        more.name = "全部";
                        more.drawableicon = mvIcon[5];
						arrMvItems.add(more);
                        // The closing entry is added and true is returned whenever the section has
                        // a child list, even an empty one.
                        result = true;
                    }
                }
            }
		}
		return result;
	}
	
	/**
	 * SINGER, NULL and a null type all yield null.
	 */
	public ArrayList getItems(CatType type) {
		if(type == CatType.MV) {
			return arrMvItems;
		} else if (type == CatType.SHOW) {
			return arrShowItems;
		} else if (type == CatType.USER) {
			return arrUserItem;
		}
		return null;
	}
	
	// 首行为sig=...，其后依次为压缩长度、原始长度（各4字节）和压缩数据
	public String parseHttpResult(HttpResponse2 re) {
		String result = null;
		if (re!=null && re.isOk() && re.dataToString() != null) {
            byte[] res = re.data;
			if (res != null && res.length > 6) {
	            String cpString = re.dataToString();
	            cpString = cpString.split("\r\n")[0];
	            cpString = cpString.trim();
	            if (cpString.startsWith("sig=")) {
	            	cpString.substring(4).trim();
	            	// The length fields start right after the trimmed first line and its CRLF. For
	            	// a first line "sig=ab" that is 6 + 2 = 8, so the two lengths sit at bytes
	            	// 8–15 and the compressed data starts at 16.
	            	int key = cpString.getBytes().length + "\r\n".getBytes().length;
	            	if (key < 0 || key > res.length - 8) {
	            		return result;
	            	}
	            	byte[] num = new byte[4];
	            	num[0] = res[key + 0];
	            	num[1] = res[key + 1];
	            	num[2] = res[key + 2];
	            	num[3] = res[key + 3];
	            	int ziplen = IoUtils.bytesToInt(num, false);
	            	// The compressed length must fit in the bytes after the 8-byte header, while
	            	// the original length only has to be non-negative.
	            	if (ziplen >= 0 && ziplen <= res.length - key - 8) {
	            		num[0] = res[key + 4];
	                	num[1] = res[key + 5];
	                	num[2] = res[key + 6];
	                	num[3] = res[key + 7];
	                	int oldlen = IoUtils.bytesToInt(num, false);
	                	if (oldlen < 0) {
	                		return result;
	                	}
	            		Inflater inflater = new Inflater();
	            		inflater.setInput(res , key + 8 , ziplen);
	            		byte[] buff = null;
	            		try {
	            			ByteArrayOutputStream out = new ByteArrayOutputStream();
	            			byte[] chunk = new byte[8192];
	            			int total = 0;
	            			// Inflates in 8 KB chunks and never writes past the declared original
	            			// length. It stops early if the stream ends or inflate returns
	            			// nothing, so buff may be shorter than oldlen.
	            			while (total < oldlen && !inflater.finished()) {
	            				int n = inflater.inflate(chunk, 0, Math.min(chunk.length, oldlen - total));
	            				if (n <= 0) {
	            					break;
	            				}
	            				out.write(chunk, 0, n);
	            				total += n;
	            			}
	            			buff = out.toByteArray();
	            		} catch(java.lang.OutOfMemoryError e) {
	            			return result;
	            		} catch(Exception e) {
	            			return result;
	            		} finally {
	            			// Frees the native inflater on every path, including the early
	            			// returns.
	            			inflater.end();
	            		}
						try {
            				// Decodes with the platform default charset and strips every CR and
            				// LF, so the caller gets a single line.
            				result = new String(buff);
							result = result.replaceAll("\r", "");
							result = result.replaceAll("\n", "");
						} catch (java.lang.OutOfMemoryError e) {
						}
	            	}
	            }
	        }
		}
		return result;
	}
	
	/**
	 * With bUseCache true it reads only the cache; with false it refreshes expired entries. Every
	 * delegate call is posted to the observer and checks delegate first, so after canceled the
	 * posts do nothing.
	 */
	public void startRequest(final boolean bUseCache) {
		TaskExecutor.execute(ThreadType.IMMEDIATELY, new VersionedMessage() {
			
			@Override
			public void call() {
				// This check runs in both modes, so even a cache-only run reports
				// onNetUnavailable(true) when offline.
				if (!NetworkStateUtil.isAvailable()) {
					ObserverManager.getInstance().post(new VersionedMessage() {
						
						@Override
						public void call() {
							if (delegate != null) {
								delegate.onNetUnavailable(true);
							}
						}
					});
					return;
				}
				String url = UrlManagerUtils2.getXcHomeUrl();
				String murl = UrlManagerUtils2.getQukuUrl(QukuType.sublist, 17184, 0, 5, null, "6", AppEnvironment.getUid());

				if (bUseCache) {
					final String data = CacheManager.getInstance().read(
							"SHOW_CACHE", url);
					final String mdata = CacheManager.getInstance().read(
							"SHOW_CACHE", murl);
					// Both payloads are required here; if either is missing, the delegate is not
					// called.
					if (data == null || mdata == null)
						return;
					ObserverManager.getInstance().post(new VersionedMessage() {
						@Override
						public void call() {
							if (delegate != null) {
								boolean result = parseData(data);
								boolean mResult = parseMvData(mdata);
								// True only when both parsers succeed, and the false flag marks
								// that no network request was made.
								delegate.onFinish(result & mResult, false);
							}
						}
					});
				} else {
					String data = null;
					String mdata = null;
					boolean isMcached = false;
					// An expired entry is fetched with up to three attempts. A parsed body is
					// cached with 3600 and 1; otherwise the stale cached copy, possibly null, is
					// used.
					if (CacheManager.getInstance().isOutOfTime(
							"SHOW_CACHE", url)) {
						HttpResponse2 re = request(url, 3);
						data = parseHttpResult(re);
						if (data != null) {
							CacheManager.getInstance().cache(
									"SHOW_CACHE", 3600,
									1, url, data);
						} else {
							data = CacheManager.getInstance().read(
									"SHOW_CACHE", url);
						}
					} else {
						data = CacheManager.getInstance().read(
								"SHOW_CACHE", url);
					}
					
					if (CacheManager.getInstance().isOutOfTime(
							"SHOW_CACHE", murl)) {
						HttpResponse2 mre = request(murl, 3);
						mdata = parseHttpResult(mre);
						if (mdata != null) {
							CacheManager.getInstance().cache(
									"SHOW_CACHE", 3600,
									1, murl, mdata);
						} else {
							mdata = CacheManager.getInstance().read(
									"SHOW_CACHE", murl);
						}
					} else {
						mdata = CacheManager.getInstance().read(
								"SHOW_CACHE", murl);
						// Only the MV entry records a cache hit, so the home entry's state does
						// not affect the check below.
						isMcached = true;
					}
					
					// If the network dropped during the fetches and the MV data did not come from
					// a fresh cache entry, onNetUnavailable(false) replaces the results. Otherwise
					// both are parsed, and a null payload makes its parser return false.
					if (!NetworkStateUtil.isAvailable() && !isMcached) {
						ObserverManager.getInstance().post(
								new VersionedMessage() {
									@Override
									public void call() {
										if (delegate != null) {
											delegate.onNetUnavailable(false);
										}
									}
								});
					} else {
						final String finalData = data;
						final String finalmdata = mdata;
						ObserverManager.getInstance().post(
								new VersionedMessage() {
									@Override
									public void call() {
										if (delegate != null) {
											boolean result = parseData(finalData);
											boolean mResult = parseMvData(finalmdata);
											delegate.onFinish(result & mResult, true);
										}
									}
								});
					}
				}
			}
		});
	}
	
}
