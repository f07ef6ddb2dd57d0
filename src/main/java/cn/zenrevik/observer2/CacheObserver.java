/*
 * Callback contract, extending Observer, for cache file downloads, a proxy on/off switch, MV
 * player URL and file lookups, and old cache loading; a concrete implementer such as
 * CacheObserverAdapter must supply the ten methods declared here.
 */
package cn.zenrevik.observer2;

import android.net.Uri;

import cn.zenrevik.observer.Observer;

public interface CacheObserver extends Observer{
    public void onDownCacheFileStart();
        public void onDownCacheFileSuccess(String path);
        public void onDownCacheFileFailed(int errcode);
        public void onDownCacheFileProcess(int percent);

        public void onWoProxyChanged(boolean bEnable);

        public void onGetMVPlayerUrl(Uri uri, String path);
        public void onGetMVPlayerUrlFailed(int errcode);
        public void onGetMVPlayerDownedFile(Uri uri);
        public void onGetMVPlayerCacheFile(Uri uri, boolean bHasFinished);
    public void onOldCacheLoaded(long totalSize);


}
