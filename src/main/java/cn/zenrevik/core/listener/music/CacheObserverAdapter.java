/*
 * No-op implementation of CacheObserver: each of its ten callbacks has an empty body, so a
 * subclass overrides only the cache, proxy and MV events it needs and ignores the rest.
 */
package cn.zenrevik.core.listener.music;

import android.net.Uri;

import cn.zenrevik.observer2.CacheObserver;

/**
 * Holds no fields, so an instance carries no state between callbacks.
 */
public class CacheObserverAdapter implements CacheObserver {
    @Override
    public void onDownCacheFileStart() {

    }

    @Override
    public void onDownCacheFileSuccess(String path) {

    }

    @Override
    public void onDownCacheFileFailed(int errcode) {

    }

    @Override
    public void onDownCacheFileProcess(int percent) {

    }

    @Override
    public void onWoProxyChanged(boolean bEnable) {

    }

    @Override
    public void onGetMVPlayerUrl(Uri uri, String path) {

    }

    @Override
    public void onGetMVPlayerUrlFailed(int errcode) {

    }

    @Override
    public void onGetMVPlayerDownedFile(Uri uri) {

    }

    @Override
    public void onGetMVPlayerCacheFile(Uri uri, boolean bHasFinished) {

    }

    @Override
    public void onOldCacheLoaded(long totalSize) {

    }
}
