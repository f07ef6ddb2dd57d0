/*
 * Walks picKeys in a circle, starting after the current index, until a key's cached path yields a
 * bitmap from ImageCache2. It then posts that bitmap as a ShowBitmapTask. It moves the shared
 * owner.index as it goes and gives up after one full lap, or at once if the switcher is stopped or
 * has no keys.
 */
package cn.zenrevik.sing.util;

import android.graphics.Bitmap;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.utils.ImageCache2;

class PicFinderTask
    implements Runnable
{

    final WorkPicSwitcher owner;

    PicFinderTask(WorkPicSwitcher workpicswitcher)
    {
        owner = workpicswitcher;
    }

    @Override
    public void run()
    {
        // Start of the lap: with three keys and index 1, it tries 2, then 0, then 1.
        int j = owner.index;
        do
        {
            Bitmap bitmap;
            if (owner.stopped || owner.picKeys == null || owner.picKeys.size() <= 0)
                return;
            owner.index = owner.index + 1;
            if (owner.index >= owner.picKeys.size())
                owner.index = 0;
            bitmap = null;
            String s = CacheManager.getInstance().read("WORKPIC_CACHE", (String)owner.picKeys.get(owner.index));
            if (s != null)
                bitmap = ImageCache2.getInstance().getBitmap(s);
            if (bitmap != null)
            {
                ObserverManager.getInstance().post(new ShowBitmapTask(this, bitmap));
                return;
            }
        } while (j != owner.index);
    }
}
