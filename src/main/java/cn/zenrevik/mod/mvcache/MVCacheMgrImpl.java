/*
 * Chooses where an MV plays from and tracks whether the user may seek or keep the file.
 * asyncRequestMVPlayUrl tries, in order, a downloaded file, a finished cache file, an unfinished
 * cache file, and finally an online URL that threadRequestMVUrl fetches on a network thread and
 * passes through the local HttpGetProxy. The proxy and its HttpCacheFilterImpl call back into this
 * object through the IHttpCacheDownloadListener methods (startCacheFile, downloadCacheProcess,
 * endCacheFile, downloadCacheFailed). Those callbacks and the public methods share playUrlType and
 * a set of boolean flags, and every outcome reaches the UI as CacheObserver messages sent through
 * ObserverManager. asyncRequestMVPlayUrl must run before startDownCacheFile or rePlayAndDownMv can
 * act, because realStartDownMv branches on the playUrlType it left behind.
 */
package cn.zenrevik.mod.mvcache;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigKeys;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.observer2.CacheObserver;
import cn.zenrevik.mod.mvcache.cache.CacheFilterNode;
import cn.zenrevik.mod.mvcache.cache.HttpCacheFilterImpl;
import cn.zenrevik.mod.mvcache.cache.IHttpCacheDownloadListener;
import cn.zenrevik.mod.mvcache.cache.IHttpCacheFilter;
import cn.zenrevik.mod.mvcache.proxy.HttpGetProxy;

import java.io.File;
import java.util.Random;

public class MVCacheMgrImpl implements IMVCacheMgr, IHttpCacheDownloadListener {
   /**
    * Values of playUrlType. asyncRequestMVPlayUrl tries the sources in the order 1, 2, 3, 4 and
    * stores the first one that matches.
    */
   static final int TYPE_DOWN = 1;
   static final int TYPE_FINISH_CACHE = 2;
   static final int TYPE_ONLINE_URL = 4;
   static final int TYPE_UNFINISH_CACHE = 3;
   /**
    * 604800000 ms is seven days (7 × 24 × 3600 × 1000). autoClearOldCacheFiles compares file ages
    * against this same literal.
    */
   private static final long LASTDATELIMIT = 604800000L;
   /**
    * safeDelete lists files through cacheFileFilter, which holds this extension.
    */
   private static String cacheFileExt = ".dat";
   /**
    * Suffix of the random name that safeDelete gives each file it renames.
    */
   private static String delayDeleteFileExt = ".delay";
   private static String[] cacheFileFilter;
   private static final String MVICON_BASE_URL;
   /**
    * Rotates through 1..3 in buildImgBaseUrl to spread requests across numbered image hosts.
    */
   private static volatile int ImgServerIndex;
   /**
    * Set once and never cleared in this class, so autoClearOldCacheFiles starts its sweep at most
    * once while the class stays loaded.
    */
   private static boolean clearRunFlag;
   /**
    * These three proxy settings are written only by setWoKuwoHttpProxyParameter. They are volatile
    * so other threads read the latest values.
    */
   public static volatile boolean useWoProxy;
   public static volatile String agentIp;
   public static volatile int agentPort;
   /**
    * MV and quality of the current request. initProxyCacheObj pushes them into the proxy and the
    * filter, so callers assign them first.
    */
   Music curMv;
   Uri curMvUri;
   String curQuality;
   /**
    * The filter and the proxy are created together in initProxyCacheObj and nulled together in
    * closeCacheProxyWork.
    */
   IHttpCacheFilter mvCacheFilter;
   HttpGetProxy mvHttpProxy;
   /**
    * Written on the network thread in threadRequestMVUrl and read later inside the posted observer
    * message.
    */
   String sBitrate;
   String sUrl;
   /**
    * Read by canDragProcess when no complete local source is known.
    */
   boolean userCanDragProcess = false;
   /**
    * Gate checked first by startDownCacheFile; canDownCacheFile exposes it unless the current MV
    * was cancelled.
    */
   boolean userCanDownMVFile = false;
   /**
    * True while the user wants the current MV kept as a file. Progress, start and end callbacks
    * report to observers only while it is set.
    */
   boolean userDownloadMvFile = false;
   boolean curCacheFinished = false;
   /**
    * Set by startCacheFile and loadOldCacheFile, and cleared by endCacheFile,
    * breakDownloadCacheFile and downloadCacheFailed.
    */
   boolean defaultCacheStarted = false;
   /**
    * Set by downloadCacheFailed and cleared only in rePlayAndDownMv. While it is set and no cache
    * is running, realStartDownMv fails at once.
    */
   boolean cacheFileIOError = false;
   /**
    * rid of the MV whose caching the user cancelled; 0 means no cancel is active.
    */
   long userBreakCacheMvRid = 0L;
   int playUrlType = TYPE_ONLINE_URL;
   /**
    * Source of the random numbers used for ".delay" file names in safeDelete.
    */
   private Random rand;
   /**
    * Lets continueRequestMVPlayUrl act only once per asyncRequestMVPlayUrl, which resets it to
    * false.
    */
   boolean continueRequest;
   /**
    * Last progress value sent to observers; -1 means none, so a repeated value is not sent twice.
    */
   int usePercent;

   static {
      cacheFileFilter = new String[]{cacheFileExt};
      MVICON_BASE_URL = ConfigKeys.MVICON_BASE_URL.getValue();
      ImgServerIndex = 1;
      clearRunFlag = false;
      useWoProxy = false;
      agentIp = "";
      agentPort = 0;
   }

   public MVCacheMgrImpl() {
      // The generator is seeded with the current time, so the ".delay" names differ between runs.
      this.rand = new Random(System.currentTimeMillis());
      this.continueRequest = false;
      this.usePercent = -1;
   }

   /**
    * Builds an image URL from a fixed host pattern, a rotating host number and mvPicId. Returns
    * null if building it throws.
    */
   public static String buildImgBaseUrl(String mvPicId) {
      StringBuilder reUrl = new StringBuilder();
      String sUrl = null;

      try {
         // The post-increment takes the current number, then wraps it. Starting at 1, three calls
         // use img1, img2 and img3; after the third call the index becomes 4 and is reset to 1.
         reUrl.append("img").append("" + ImgServerIndex++);
         if (ImgServerIndex >= 4) {
            ImgServerIndex = 1;
         }

         reUrl.append(".imgcdn.example").append(":81").append("/wmvpic/");
         reUrl.append(mvPicId);
         sUrl = "http://" + reUrl.toString();
      } catch (Throwable e) {
      }

      return sUrl;
   }

   /**
    * Does nothing for a null mv. Otherwise it starts an asynchronous GET built from the configured
    * base URL and the MV rid, and the result goes to httpListener.
    */
   public static void downloadMvIconUrl(Music mv, HttpListener httpListener) {
      if (mv != null) {
         String url = MVICON_BASE_URL + "ft=music&ids=" + mv.rid + "&cmkey=music_mvpic";
         HttpClient2 httpClient = new HttpClient2();
         httpClient.asyncGet(url, httpListener);
      }

   }

   /**
    * Creates the filter, with this object as its download listener, and the proxy on the first
    * call, and reuses them afterwards. Every call hands the current MV and quality to both.
    */
   private void initProxyCacheObj() throws Exception {
      if (this.mvCacheFilter == null) {
         this.mvCacheFilter = new HttpCacheFilterImpl(this);
         this.mvHttpProxy = new HttpGetProxy(this.mvCacheFilter);
      }

      // Throws only if the proxy is still null here, so callers can abort the request.
      if (this.mvHttpProxy == null) {
         throw new Exception("create proxy object exception!");
      } else {
         this.mvHttpProxy.setPlayingMv(this.curMv);
         this.mvCacheFilter.setMvInfo(this.curMv, this.curQuality);
      }
   }

   /**
    * Starts keeping the current MV as a file, using the source chosen by the last
    * asyncRequestMVPlayUrl. It returns false only on the IO-error path or when a needed filter is
    * missing.
    */
   private boolean realStartDownMv(final Music curMv, final String curQuality) {
      // After a cache IO error, with no cache run in progress, the attempt is refused with failure
      // code 4.
      if (this.cacheFileIOError && !this.defaultCacheStarted) {
         ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_MVCACHE, new Message2() {
            @Override
            public void call() {
               ((CacheObserver)this.ob).onDownCacheFileFailed(4);
            }
         });
         return false;
      } else {
         switch(this.playUrlType) {
         case TYPE_DOWN:
            // If a download record already exists, the switch breaks and the method still returns
            // true without doing anything.
            if (UserManager.getMvCacheDownMgr().getMvDownRecord(curMv, curQuality)) {
               break;
            }

            // The file is already on disk. On a worker thread the method records it under the
            // getDir(26) path and reports success, which also re-enables seeking.
            this.userCanDownMVFile = true;
            this.userDownloadMvFile = true;
            TaskExecutor.execute(ThreadType.NORMAL, new Runnable() {
               @Override
               public void run() {
                  final String savePath = PathUtils.getDir(26) + curMv.rid + "_" + curQuality + ".mp4";
                  ObserverManager.getInstance().sendMessage(new VersionedMessage() {
                     @Override
                     public void call() {
                        // Recording MP4 first removes the MP4L record for the same MV, so only one
                        // quality stays recorded.
                        if ("MP4".equals(curQuality)) {
                           UserManager.getMvCacheDownMgr().delDownedMv(MVCacheMgrImpl.this.curMv, "MP4L");
                        }

                        UserManager.getMvCacheDownMgr().addDownloadMVFile(MVCacheMgrImpl.this.curMv, curQuality, savePath);
                     }
                  });
                  ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_MVCACHE, new Message2() {
                     @Override
                     public void call() {
                        MVCacheMgrImpl.this.userDownloadMvFile = false;
                        MVCacheMgrImpl.this.userCanDragProcess = true;
                        MVCacheMgrImpl.this.userCanDownMVFile = false;
                        ((CacheObserver)this.ob).onDownCacheFileSuccess(savePath);
                     }
                  });
               }
            });
            break;
         // A finished cache file exists, so it is copied into the download directory on a worker
         // thread.
         case TYPE_FINISH_CACHE:
            if (this.mvCacheFilter == null) {
               return false;
            }

            this.curMv = curMv;
            this.curQuality = curQuality;
            this.curCacheFinished = true;
            this.mvCacheFilter.setMvInfo(curMv, curQuality);
            TaskExecutor.execute(ThreadType.NORMAL, new Runnable() {
               @Override
               public void run() {
                  MVCacheMgrImpl.this.CopyFileAndRecordMV(curQuality);
               }
            });
            break;
         // Only the flags change and a start notice is sent. The copy happens later, when
         // endCacheFile sees a complete cache.
         case TYPE_UNFINISH_CACHE:
            this.userDownloadMvFile = true;
            this.userCanDragProcess = false;
            this.userCanDownMVFile = true;
            ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_MVCACHE, new Message2() {
               @Override
               public void call() {
                  ((CacheObserver)this.ob).onDownCacheFileStart();
               }
            });
            break;
         case TYPE_ONLINE_URL:
            // Caching is still running: this marks the file as wanted. If the cache has not
            // started yet, startCacheFile sends the start notice itself once it begins.
            if (!this.curCacheFinished) {
               this.userDownloadMvFile = true;
               this.userCanDragProcess = false;
               this.userCanDownMVFile = true;
               if (this.defaultCacheStarted) {
                  ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_MVCACHE, new Message2() {
                     @Override
                     public void call() {
                        ((CacheObserver)this.ob).onDownCacheFileStart();
                     }
                  });
               }
            } else {
               // The online stream finished caching, so the cached file is copied as in the
               // finished-cache case.
               if (this.mvCacheFilter == null) {
                  return false;
               }

               this.curMv = curMv;
               this.mvCacheFilter.setMvInfo(curMv, curQuality);
               TaskExecutor.execute(ThreadType.NORMAL, new Runnable() {
                  @Override
                  public void run() {
                     MVCacheMgrImpl.this.CopyFileAndRecordMV(curQuality);
                  }
               });
            }
         }

         // Reached on every path that did not return false, including the case that was already
         // recorded.
         return true;
      }
   }

   /**
    * For a directory, it recurses over the entries returned through cacheFileFilter. For a file,
    * it renames it to a random ".delay" name in the same folder rather than deleting it.
    */
   private void safeDelete(String path) {
      FileUtils.mkdirs(path);
      File pathFile = new File(path);
      if (pathFile.exists()) {
         if (pathFile.isDirectory()) {
            File[] children = FileUtils.listFiles(path, cacheFileFilter);
            int count = children.length;

            for(int i = 0; i < count; ++i) {
               File singleFile = children[i];
               this.safeDelete(singleFile.getPath());
            }
         } else {
            String parentDir = FileUtils.getParentDir(path) + File.separator;

            // pick a random ".delay" name that is not taken yet in the same folder
            String tempName;
            // Each collision puts another random int in front of the previous name. For example,
            // if "123.delay" is taken, the next try is "-45123.delay", and so on until a free name
            // is found.
            for(tempName = this.rand.nextInt() + delayDeleteFileExt; FileUtils.isExist(parentDir + tempName); tempName = this.rand.nextInt() + tempName) {
               ;
            }

            pathFile.renameTo(new File(parentDir + tempName));
         }
      }

   }

   /**
    * Stores the proxy settings, then notifies observers. The message reads useWoProxy when it is
    * delivered.
    */
   public static void setWoKuwoHttpProxyParameter(boolean useProxy, String ip, int port) {
      AppLogger.logDebugToFile("MVCache", "set proxy info useProxy=" + useProxy + " ip=" + ip + " port=" + port);
      agentIp = ip;
      agentPort = port;
      useWoProxy = useProxy;
      ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_MVCACHE, new Message2() {
         @Override
         public void call() {
            ((CacheObserver)this.ob).onWoProxyChanged(MVCacheMgrImpl.useWoProxy);
         }
      });
   }

   /**
    * Asks the filter to save the cache file into the download directory. An empty or null path is
    * reported as failure code 4. It runs on a worker thread from realStartDownMv, and on the
    * caller's thread from endCacheFile.
    */
   protected void CopyFileAndRecordMV(final String mvQuality) {
      final String savePath = this.mvCacheFilter.saveCacheFileToMvDownDir();
      if (!TextUtils.isEmpty(savePath)) {
         // The record is added before the success message, and the success message clears the
         // download flag and allows seeking again.
         ObserverManager.getInstance().sendMessage(new VersionedMessage() {
            @Override
            public void call() {
               if ("MP4".equals(mvQuality)) {
                  UserManager.getMvCacheDownMgr().delDownedMv(MVCacheMgrImpl.this.curMv, "MP4L");
               }

               UserManager.getMvCacheDownMgr().addDownloadMVFile(MVCacheMgrImpl.this.curMv, mvQuality, savePath);
            }
         });
         ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_MVCACHE, new Message2() {
            @Override
            public void call() {
               MVCacheMgrImpl.this.userDownloadMvFile = false;
               MVCacheMgrImpl.this.userCanDragProcess = true;
               MVCacheMgrImpl.this.userCanDownMVFile = false;
               ((CacheObserver)this.ob).onDownCacheFileSuccess(savePath);
            }
         });
      } else {
         ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_MVCACHE, new Message2() {
            @Override
            public void call() {
               ((CacheObserver)this.ob).onDownCacheFileFailed(4);
            }
         });
      }

   }

   @Override
   public void asyncRequestMVPlayUrl(Music music, String quality) {
      // A null music is ignored and no observer message is sent.
      if (music != null) {
         // The download flag is dropped when the MV or the quality changes. The quality test
         // compares string contents.
         if (this.curMv == null || this.curMv.rid != music.rid || !TextUtils.equals(this.curQuality, quality)) {
            this.userDownloadMvFile = false;
         }

         this.curMv = music;
         this.curQuality = quality;
         this.continueRequest = false;
         // Provisionally true; it is cleared only when no finished cache file is found below.
         this.curCacheFinished = true;
         this.curMvUri = UserManager.getMvCacheDownMgr().getDownloadedMVFile(music, quality);
         if (this.curMvUri != null) {
            this.playUrlType = TYPE_DOWN;
            this.userCanDragProcess = true;
            // A downloaded file can still be "downloaded" again only if it has no download record.
            this.userCanDownMVFile = !UserManager.getMvCacheDownMgr().getMvDownRecord(music, quality);
            AppLogger.logDebugToFile("MVCache", "1.downCacheFileReturn:" + this.curMvUri.toString());
            ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_MVCACHE, new Message2() {
               @Override
               public void call() {
                  ((CacheObserver)this.ob).onGetMVPlayerDownedFile(MVCacheMgrImpl.this.curMvUri);
               }
            });
         } else {
            try {
               // If proxy creation fails, the error is recorded and the method returns without
               // sending any observer message.
               this.initProxyCacheObj();
            } catch (Exception e) {
               EventStatistics.recordEvent(null, "asyncRequestMVPlayUrl()->initProxyCacheObj()->" + e.getMessage());
               e.printStackTrace();
               KwDebug.classicAssert(false, e);
               return;
            }

            // The cache flag is not reset for a cancelled MV, so the cancel stays in effect.
            if (this.userBreakCacheMvRid != music.rid) {
               this.mvCacheFilter.resetCacheFlag(false);
            }

            this.curMvUri = this.mvCacheFilter.getFinishedCacheFile();
            if (this.curMvUri != null) {
               this.playUrlType = TYPE_FINISH_CACHE;
               this.userCanDragProcess = true;
               this.userCanDownMVFile = true;
               AppLogger.logDebugToFile("MVCache", "2.getFinishedCacheFile:" + this.curMvUri.toString());
               ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_MVCACHE, new Message2() {
                  @Override
                  public void call() {
                     ((CacheObserver)this.ob).onGetMVPlayerCacheFile(MVCacheMgrImpl.this.curMvUri, true);
                  }
               });
            } else {
               this.curCacheFinished = false;
               this.curMvUri = this.mvCacheFilter.getUnfinishCacheFile();
               if (this.curMvUri != null) {
                  this.playUrlType = TYPE_UNFINISH_CACHE;
                  this.userCanDragProcess = true;
                  this.userCanDownMVFile = true;
                  AppLogger.logDebugToFile("MVCache", "3.getUnfinishCacheFile:" + this.curMvUri.toString());
                  ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_MVCACHE, new Message2() {
                     @Override
                     public void call() {
                        ((CacheObserver)this.ob).onGetMVPlayerCacheFile(MVCacheMgrImpl.this.curMvUri, false);
                     }
                  });
               } else {
                  // Online fallback. A cancelled MV may not be kept as a file; any other MV clears
                  // the stored cancel.
                  this.playUrlType = TYPE_ONLINE_URL;
                  this.userCanDragProcess = true;
                  this.userCanDownMVFile = true;
                  if (music.rid == this.userBreakCacheMvRid) {
                     this.userCanDownMVFile = false;
                  } else {
                     this.userBreakCacheMvRid = 0L;
                  }

                  // The play URL arrives later on a network thread, through onGetMVPlayerUrl or
                  // onGetMVPlayerUrlFailed.
                  this.threadRequestMVUrl(quality, music.rid);
               }
            }
         }

      }
   }

   @Override
   public void autoClearOldCacheFiles() {
      // The flag is set before the task is queued, so a second call made before the task runs is
      // ignored too.
      if (!clearRunFlag) {
         clearRunFlag = true;
         TaskExecutor.execute(ThreadType.NORMAL, new Runnable() {
            @Override
            public void run() {
               File[] listFiles = FileUtils.listFiles(PathUtils.getDir(25));
               if (listFiles != null && listFiles.length > 0) {
                  try {
                     int count = 0;

                     // The loop deletes every listed entry modified more than seven days ago. For
                     // example, an entry modified 8 days ago gives diff = 691200000, which is
                     // above the limit, so it is deleted and counted.
                     for(int i = listFiles.length - 1; i >= 0; --i) {
                        File item = listFiles[i];
                        long diff = System.currentTimeMillis() - item.lastModified();
                        if (diff > 604800000L) {
                           ++count;
                           item.delete();
                        }
                     }

                     AppLogger.logDebugToFile("MVCache", "-----autoClearOldCacheFiles--count=" + count);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }

            }
         });
      }

   }

   @Override
   public void breakCacheFile() {
      // Stops the filter's current caching, if a filter exists.
      if (this.mvCacheFilter != null) {
         this.mvCacheFilter.breakCacheFile();
      }

      // Seeking is always allowed afterwards. Downloading stays allowed only when a complete local
      // file is the source.
      switch(this.playUrlType) {
      case TYPE_DOWN:
         this.userCanDragProcess = true;
         this.userCanDownMVFile = true;
         break;
      case TYPE_FINISH_CACHE:
         this.userCanDragProcess = true;
         this.userCanDownMVFile = true;
         break;
      case TYPE_UNFINISH_CACHE:
         this.userCanDragProcess = true;
         this.userCanDownMVFile = false;
         break;
      case TYPE_ONLINE_URL:
         this.userCanDragProcess = true;
         this.userCanDownMVFile = false;
      }

   }

   @Override
   public boolean breakDownMVFile(Music music, String quality) {
      // Only clears the user-download flag; it always returns false.
      this.userDownloadMvFile = false;
      return false;
   }

   @Override
   public void breakDownloadCacheFile(CacheFilterNode node) {
      // Listener callback for an interrupted cache run: nothing is running and no file is wanted
      // any more.
      this.defaultCacheStarted = false;
      this.userDownloadMvFile = false;
   }

   @Override
   public boolean canDownCacheFile() {
      // Always false for the cancelled MV; otherwise it returns userCanDownMVFile.
      return this.curMv != null && this.curMv.rid == this.userBreakCacheMvRid ? false : this.userCanDownMVFile;
   }

   @Override
   public boolean canDragProcess() {
      // Never while a user download is pending. Always for downloaded files, finished caches or a
      // finished stream. Otherwise it uses userCanDragProcess.
      return this.userDownloadMvFile ? false : (this.playUrlType != TYPE_DOWN && this.playUrlType != TYPE_FINISH_CACHE && !this.curCacheFinished ? this.userCanDragProcess : true);
   }

   @Override
   public boolean cancelCacheMvById(Music mvInfo) {
      // The rid is stored even if the MV is not playing, so later requests honour the cancel.
      // Caching is stopped only when it is the current MV. Returns false only for null.
      if (mvInfo != null) {
         this.userBreakCacheMvRid = mvInfo.rid;
         if (this.curMv != null && this.curMv.rid == this.userBreakCacheMvRid) {
            this.userCanDownMVFile = false;
            if (this.mvCacheFilter != null) {
               this.mvCacheFilter.breakCacheFile();
            }
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   public void checkCacheFileIsValid(Music curMv, String qualityStr) {
      // Deletes the current MV's local file for the active source: getDir(26) for a downloaded
      // file, getDir(25) for a finished cache. For the other types no path is built and nothing is
      // deleted.
      if (curMv != null && qualityStr != null) {
         String cacheFileM = null;
         switch(this.playUrlType) {
         case TYPE_DOWN:
            cacheFileM = PathUtils.getDir(26) + curMv.rid + "_" + qualityStr + ".mp4";
            break;
         case TYPE_FINISH_CACHE:
            cacheFileM = PathUtils.getDir(25) + curMv.rid + "_" + qualityStr + ".mp4";
         }

         if (cacheFileM != null) {
            File pathFile = new File(cacheFileM);
            if (pathFile.exists()) {
               AppLogger.logDebugToFile("MVCache", "--checkCacheFileIsValid-deleted--bad--file---" + cacheFileM);
               EventStatistics.recordEvent(null, "checkCacheFileIsValid()->delete:" + cacheFileM);
               pathFile.delete();
            }
         }

      }
   }

   @Override
   public void clearMvCacheFiles() {
      // Renames rather than deletes the files, through safeDelete.
      this.safeDelete(PathUtils.getDir(25));
   }

   @Override
   public void closeCacheProxyWork() {
      // After this, the next asyncRequestMVPlayUrl or continueRequestMVPlayUrl creates a new
      // filter and proxy. playUrlType and cacheFileIOError keep their values.
      if (this.mvCacheFilter != null) {
         this.mvCacheFilter.destoryFilter();
         this.mvCacheFilter = null;
      }

      if (this.mvHttpProxy != null) {
         this.mvHttpProxy.destoryProxy();
         this.mvHttpProxy = null;
      }

      this.userDownloadMvFile = false;
      this.userCanDragProcess = false;
      this.userCanDownMVFile = false;
      this.curCacheFinished = false;
      this.userBreakCacheMvRid = 0L;
      this.curMv = null;
      this.curMvUri = null;
   }

   @Override
   public void continueRequestMVPlayUrl(Music music, String quality, long desPosition) {
      // Acts only while playing an unfinished cache, and only once per request. It switches to
      // streaming the online URL through the proxy. desPosition is only logged.
      if (this.playUrlType == TYPE_UNFINISH_CACHE && !this.continueRequest) {
         AppLogger.logDebugToFile("MVCache", "3.continueRequestMVPlayUrl-------------posi:" + desPosition);
         this.continueRequest = true;
         this.curCacheFinished = false;
         this.curMv = music;
         this.curQuality = quality;

         try {
            this.initProxyCacheObj();
         } catch (Exception e) {
            EventStatistics.recordEvent(null, "continueRequestMVPlayUrl()->initProxyCacheObj()->" + e.getMessage());
            e.printStackTrace();
            KwDebug.classicAssert(false, e);
            return;
         }

         this.userCanDragProcess = true;
         this.userCanDownMVFile = true;
         this.playUrlType = TYPE_ONLINE_URL;
         if (music.rid == this.userBreakCacheMvRid) {
            this.userCanDownMVFile = false;
         } else {
            this.userBreakCacheMvRid = 0L;
         }

         this.threadRequestMVUrl(quality, music.rid);
      }

   }

   @Override
   public void downloadCacheFailed(CacheFilterNode node, Exception e) {
      this.defaultCacheStarted = false;
      // Observers are told only about the first failure, and only if the user wanted the file. The
      // error flag then blocks later starts until rePlayAndDownMv clears it.
      if (!this.cacheFileIOError && this.userDownloadMvFile) {
         ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_MVCACHE, new Message2() {
            @Override
            public void call() {
               ((CacheObserver)this.ob).onDownCacheFileFailed(4);
            }
         });
      }

      this.cacheFileIOError = true;
      this.userDownloadMvFile = false;
      switch(this.playUrlType) {
      case TYPE_DOWN:
         this.userCanDragProcess = true;
         this.userCanDownMVFile = true;
         break;
      case TYPE_FINISH_CACHE:
         this.userCanDragProcess = true;
         this.userCanDownMVFile = true;
         break;
      case TYPE_UNFINISH_CACHE:
         this.userCanDragProcess = true;
         this.userCanDownMVFile = false;
         break;
      case TYPE_ONLINE_URL:
         this.userCanDragProcess = true;
         this.userCanDownMVFile = false;
      }

   }

   @Override
   public void downloadCacheProcess(CacheFilterNode node, int process) {
      // Sends only changed values. For example, progress 37, 37, 38 sends 37 and then 38.
      if (this.userDownloadMvFile && this.usePercent != process) {
         this.usePercent = process;
         AppLogger.logDebugToFile("CacheDown", "---downloadCacheProcess-------" + process + "--------------------");
         ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_MVCACHE, new Message2() {
            @Override
            public void call() {
               ((CacheObserver)this.ob).onDownCacheFileProcess(MVCacheMgrImpl.this.usePercent);
            }
         });
      }

   }

   @Override
   public void endCacheFile(CacheFilterNode node) {
      this.defaultCacheStarted = false;
      if (node != null) {
         // Complete only when the cached size equals the URL content size, e.g. 5000000 of
         // 5000000. If the user wanted the file, it is copied on this callback's thread.
         this.curCacheFinished = node.cacheFileSize == node.urlContentSize;
         if (this.curCacheFinished && this.userDownloadMvFile) {
            AppLogger.logDebugToFile("CacheDown", "---endCacheFile---" + node.toString());
            this.CopyFileAndRecordMV(node.quality);
            this.userDownloadMvFile = false;
         }
      }

   }

   @Override
   public String getCachedMvFile(Music info, String qualityStr) {
      // Returns the getDir(25) path only if the file exists there; otherwise, or for a null info
      // or empty quality, it returns null.
      if (info != null && !TextUtils.isEmpty(qualityStr)) {
         String cacheFileM = PathUtils.getDir(25) + info.rid + "_" + qualityStr + ".mp4";
         File cacheFile = new File(cacheFileM);
         return cacheFile != null && cacheFile.exists() ? cacheFileM : null;
      } else {
         return null;
      }
   }

   @Override
   public int getMvCacheFileTotalSize() {
      // The size of getDir(25) is cast to int.
      return (int)FileUtils.getFileSize(PathUtils.getDir(25), false);
   }

   @Override
   public boolean hasAnyCacheFile(Music info) {
      // Checks MP4 first and tries MP4L only if MP4 is not found.
      return this.hasCacheFile(info, "MP4") || this.hasCacheFile(info, "MP4L");
   }

   @Override
   public boolean hasCacheFile(Music info, String qualityStr) {
      // Looks in getDir(25) first and falls back to getDir(26), so either directory satisfies the
      // check.
      if (info != null && qualityStr != null) {
         String cacheFileMVS = PathUtils.getDir(25) + info.rid + "_" + qualityStr + ".mp4";
         File cacheFileM = new File(cacheFileMVS);
         if (!cacheFileM.exists()) {
            cacheFileMVS = PathUtils.getDir(26) + info.rid + "_" + qualityStr + ".mp4";
            cacheFileM = new File(cacheFileMVS);
         }

         return cacheFileM.exists();
      } else {
         return false;
      }
   }

   public boolean hasDownFile(Music info, String qualityStr) {
      // Unlike hasCacheFile, this looks only in getDir(26).
      if (info != null && qualityStr != null) {
         String cacheFileMVS = PathUtils.getDir(26) + info.rid + "_" + qualityStr + ".mp4";
         File cacheFileM = new File(cacheFileMVS);
         return cacheFileM.exists();
      } else {
         return false;
      }
   }

   @Override
   public void init() {
   }

   @Override
   public boolean isCacheing() {
      // True if the current cache is complete or a cache run has started.
      return this.curCacheFinished ? true : this.defaultCacheStarted;
   }

   @Override
   public boolean isDownedMVFile() {
      // True for a downloaded-file source that may not be downloaded again, meaning a record
      // already exists.
      return this.playUrlType == TYPE_DOWN && !this.userCanDownMVFile;
   }

   @Override
   public boolean isDowningMVFile() {
      // Only the unfinished-cache and online sources can be in progress; for them the
      // user-download flag is returned.
      boolean ret = false;
      switch(this.playUrlType) {
      case TYPE_DOWN:
      case TYPE_FINISH_CACHE:
      default:
         break;
      case TYPE_UNFINISH_CACHE:
      case TYPE_ONLINE_URL:
         ret = this.userDownloadMvFile;
      }

      return ret;
   }

   @Override
   public void loadOldCacheFile(CacheFilterNode node, final long oldFileSize) {
      // Marks caching as started even before new data arrives, and passes the size already on disk
      // to observers.
      this.defaultCacheStarted = true;
      ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_MVCACHE, new Message2() {
         @Override
         public void call() {
            ((CacheObserver)this.ob).onOldCacheLoaded(oldFileSize);
         }
      });
   }

   @Override
   public void rePlayAndDownMv(Music music, String quality) {
      this.usePercent = -1;
      this.userBreakCacheMvRid = 0L;
      if (this.cacheFileIOError && this.mvCacheFilter != null) {
         this.cacheFileIOError = false;
         this.mvCacheFilter.resetCacheFlag(false);
      }

      this.asyncRequestMVPlayUrl(music, quality);
      this.userDownloadMvFile = true;
      this.userCanDragProcess = false;
      this.realStartDownMv(music, quality);
   }

   @Override
   public void release() {
   }

   @Override
   public void startCacheFile(CacheFilterNode node) {
      this.defaultCacheStarted = true;
      // Progress restarts at 0, and the start notice is sent only when the user wants the file.
      if (this.userDownloadMvFile) {
         this.usePercent = 0;
         AppLogger.logDebugToFile("CacheDown", "---startCacheFile---" + node.toString());
         ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_MVCACHE, new Message2() {
            @Override
            public void call() {
               ((CacheObserver)this.ob).onDownCacheFileStart();
            }
         });
      }

   }

   @Override
   public boolean startDownCacheFile(Music music, String quality) {
      boolean ret = false;
      // Refused if downloading is not allowed, and refused for the cancelled MV. A download
      // already pending returns true without being started again.
      if (!this.userCanDownMVFile) {
         return false;
      } else if (this.userDownloadMvFile) {
         return true;
      } else if (music != null && music.rid == this.userBreakCacheMvRid) {
         return false;
      } else {
         ret = this.realStartDownMv(music, quality);
         return ret;
      }
   }

   public void threadRequestMVUrl(final String quality, final long rid) {
      // Runs on a network thread. No network sends failure code 3; a null reply or a missing url,
      // bitrate or proxy sends failure code 1.
      TaskExecutor.execute(ThreadType.NET, new Runnable() {
         @Override
         public void run() {
            if (!NetworkStateUtil.isAvailable()) {
               ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_MVCACHE, new Message2() {
                  @Override
                  public void call() {
                     ((CacheObserver)this.ob).onGetMVPlayerUrlFailed(3);
                  }
               });
            } else {
               String sUrl = UrlManagerUtils2.getMvAuditionUrl(rid, quality);
               String callBack = HttpClient2.httpGet(sUrl);
               if (callBack == null) {
                  ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_MVCACHE, new Message2() {
                     @Override
                     public void call() {
                        ((CacheObserver)this.ob).onGetMVPlayerUrlFailed(1);
                     }
                  });
               } else {
                  // the reply is made of "key=value" lines; take bitrate and url from it
                  String[] lines = callBack.split("\\n|\\r\\n");
                  int lineCount = lines.length;
                  MVCacheMgrImpl.this.sBitrate = null;
                  MVCacheMgrImpl.this.sUrl = null;

                  // A later matching line overwrites an earlier one. Values are trimmed, so
                  // "bitrate= 800 " gives "800".
                  for(int i = 0; i < lineCount; ++i) {
                     String line = lines[i];
                     int index;
                     if (line.startsWith("bitrate=")) {
                        index = line.indexOf("=");
                        if (index == -1) {
                           continue;
                        }

                        MVCacheMgrImpl.this.sBitrate = line.substring(index + 1).trim();
                     }

                     if (line.startsWith("url=")) {
                        index = line.indexOf("=");
                        if (index != -1) {
                           MVCacheMgrImpl.this.sUrl = line.substring(index + 1).trim();
                        }
                     }
                  }

                  // Both values must be present, and the proxy must still exist;
                  // closeCacheProxyWork may have nulled it in the meantime.
                  if (!TextUtils.isEmpty(MVCacheMgrImpl.this.sUrl) && !TextUtils.isEmpty(MVCacheMgrImpl.this.sBitrate) && MVCacheMgrImpl.this.mvHttpProxy != null) {
                     // The remote URL is passed through the proxy. An empty result is also
                     // reported as failure code 1 when the message is delivered.
                     final String localURL = MVCacheMgrImpl.this.mvHttpProxy.getLocalURL(MVCacheMgrImpl.this.sUrl);
                     AppLogger.logDebugToFile("MVCache", "4.threadRequestMVUrl:" + localURL);
                     ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_MVCACHE, new Message2() {
                        @Override
                        public void call() {
                           if (TextUtils.isEmpty(localURL)) {
                              ((CacheObserver)this.ob).onGetMVPlayerUrlFailed(1);
                           } else {
                              ((CacheObserver)this.ob).onGetMVPlayerUrl(Uri.parse(localURL), MVCacheMgrImpl.this.sBitrate);
                           }

                        }
                     });
                  } else {
                     ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_MVCACHE, new Message2() {
                        @Override
                        public void call() {
                           ((CacheObserver)this.ob).onGetMVPlayerUrlFailed(1);
                        }
                     });
                  }
               }
            }
         }
      });
   }
}
