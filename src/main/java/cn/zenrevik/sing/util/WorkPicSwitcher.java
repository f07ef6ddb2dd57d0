/*
 * Cycles a list of picture keys through two ImageViews while the player is playing, with a third
 * view as a placeholder. loadPicsAsync reads or downloads each key on a network thread and caches
 * it. The first bitmap obtained goes through ShowPicTask, which shows it and starts the timer. On
 * each timer tick, PicFinderTask picks the next cached bitmap after index and posts it back, and
 * switchWithAnimation fades or slides it into whichever view is not currentView. release() cancels
 * the download, stops the timer, sets stopped for the background loops and drops the views.
 */
package cn.zenrevik.sing.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.ImageCache2;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.service.PlayProxy.Status;

import java.util.ArrayList;
import java.util.List;

public class WorkPicSwitcher implements TimerListener
{

    private ImageView viewA;
    private ImageView viewB;
    /**
     * Placeholder view. showDefault gives it a fixed drawable, and the end of every animation
     * makes it visible again with no image.
     */
    ImageView defaultView;
    /**
     * View that last received a bitmap; the next switch animates into the other view.
     * PicAnimListener sets it when an incoming animation starts.
     */
    ImageView currentView;
    /**
     * Keys to cycle through, copied from the constructor list. Each key is both the cache key and
     * the address fetched when the cache has no usable entry.
     */
    List picKeys = new ArrayList();
    /**
     * Keys whose last download failed. It stays null until the first loadAllPics pass, is refilled
     * on each pass, and is read by LoadPicsTask to decide whether to retry.
     */
    List pendingKeys;
    /**
     * Set once the first ShowPicTask is posted and never reset in this class, so showPic posts at
     * most one task per switcher.
     */
    private boolean loading;
    /**
     * Client for the download in progress, kept so that release() can cancel it.
     */
    private HttpClient2 picFetcher;
    private CountdownTimer timer;
    /**
     * Position of the picture shown last. ShowPicTask and PicFinderTask write it, and release()
     * resets it.
     */
    int index;
    /**
     * Set by release(). The loops in loadAllPics, LoadPicsTask and PicFinderTask check it so they
     * can quit early.
     */
    public boolean stopped;

    public WorkPicSwitcher(ImageView imageview, ImageView imageview1, ImageView imageview2, List list)
    {
        loading = false;
        index = 0;
        stopped = false;
        viewA = imageview;
        viewB = imageview1;
        defaultView = imageview2;
        picKeys.addAll(list);
    }

    /**
     * Pictures switch only while the player reports PLAYING; otherwise the bitmap is dropped.
     */
    private void showBitmapIfPlaying(Bitmap bitmap)
    {
        if (UserManager.getPlayer().getStatus() == Status.PLAYING)
            switchWithAnimation(bitmap);
    }

    /**
     * A null bitmap is skipped without setting loading, so a later key can still become the first
     * picture shown.
     */
    private void showPic(Bitmap bitmap, int i)
    {
        if (!loading && bitmap != null)
        {
            ObserverManager.getInstance().post(new ShowPicTask(this, bitmap, i));
            loading = true;
        }
    }

    private void savePicToProduction(HttpResponse2 httpresponse2)
    {
        ObserverManager.getInstance().postAsync(new SavePicTask(this, httpresponse2));
    }

    // Lets the posted tasks reach the private display method
    static void callShowBitmapIfPlaying(WorkPicSwitcher switcher, Bitmap bitmap)
    {
        switcher.showBitmapIfPlaying(bitmap);
    }

    /**
     * A cached entry that is present and not expired is used directly. Otherwise the key is
     * fetched over HTTP, and an OK non-empty body is cached and read back, so ImageCache2 decodes
     * from the cached path rather than from the response bytes.
     */
    private void loadPic(String s, int i)
    {
        // Reset first, so release() only ever sees the client of the key being loaded now.
        picFetcher = null;
        String cached = CacheManager.getInstance().read("WORKPIC_CACHE", s);
        if (!TextUtils.isEmpty(cached) && !CacheManager.getInstance().isOutOfTime("WORKPIC_CACHE", s))
        {
            showPic(ImageCache2.getInstance().getBitmap(cached), i);
        } else
        {
            picFetcher = new HttpClient2();
            HttpResponse2 httpresponse2 = picFetcher.get(s);
            if (httpresponse2 != null && httpresponse2.isOk() && httpresponse2.data != null && httpresponse2.data.length > 0)
            {
                CacheManager.getInstance().cache("WORKPIC_CACHE", 3600, 72, s, httpresponse2.data);
                String recached = CacheManager.getInstance().read("WORKPIC_CACHE", s);
                showPic(ImageCache2.getInstance().getBitmap(recached), i);
            } else
            {
                // pendingKeys is non-null here, because loadAllPics creates it before calling
                // loadPic.
                pendingKeys.add(s);
                savePicToProduction(httpresponse2);
            }
        }
    }

    /**
     * The view that is not currentView receives the bitmap, and the current one animates out. When
     * currentView is null, viewA is the target and viewB is the outgoing view.
     */
    private void switchWithAnimation(Bitmap bitmap)
    {
        ImageView imageview;
        ImageView imageview1;
label0:
        {
            if (currentView == viewA)
            {
                imageview1 = viewB;
                imageview = viewA;
            } else
            {
                imageview1 = viewA;
                imageview = viewB;
            }
            // After release() the views are null, so nothing is animated.
            if (viewB == null || viewA == null)
                break label0;
            // The slide distance uses viewB's size and falls back to viewA's when viewB reports 0,
            // as it does before layout.
            int i = viewB.getWidth();
            int j = i;
            if (i <= 0)
                j = viewA.getWidth();
            i = viewB.getHeight();
            int k;
            k = i;
            if (i <= 0)
                k = viewA.getHeight();
            // Math.random()*5 truncates to 0..4, giving five equally likely transitions: a fade,
            // or a slide in from the left, right, bottom or top.
            switch ((int)(Math.random() * 5D))
            {
            case 0:
                fadeIn(imageview1, bitmap);
                fadeOut(imageview);
                return;

            case 1:
                slideIn(imageview1, bitmap, -j, 0, 0, 0);
                slideOut(imageview, 0, j, 0, 0);
                return;

            case 2:
                slideIn(imageview1, bitmap, j, 0, 0, 0);
                slideOut(imageview, 0, -j, 0, 0);
                return;

            case 3:
                slideIn(imageview1, bitmap, 0, 0, k, 0);
                slideOut(imageview, 0, 0, 0, -k);
                return;

            case 4:
                slideIn(imageview1, bitmap, 0, 0, -k, 0);
                slideOut(imageview, 0, 0, 0, k);
                return;
            }
        }
        return;
    }

    final void loadAllPics()
    {
        if (picKeys != null && picKeys.size() > 0)
        {
            List list;
            // On retries only the keys that failed last time are loaded again
            if (pendingKeys == null)
                list = new ArrayList(picKeys);
            else
                list = new ArrayList(pendingKeys);
            // Must come after the copy above; clearing first on a retry would empty the list
            // before it is copied.
            if (pendingKeys == null)
                pendingKeys = new ArrayList();
            else
                pendingKeys.clear();
            // The index passed on is the position within the list being loaded.
            for (int i = 0; i < list.size() && !stopped; i++)
                loadPic((String)list.get(i), i);
        }
    }

    /**
     * Creates the timer once and starts it with 5000 only when it is not already running, so
     * repeated calls do not restart the countdown.
     */
    final void startTimer()
    {
        if (timer == null)
            timer = new CountdownTimer(this);
        if (!timer.isRunning())
            timer.start(5000);
    }

    /**
     * The timer is dropped only if it was running; a stopped timer object is kept and reused by
     * startTimer.
     */
    private void stopTimer()
    {
        if (timer != null && timer.isRunning())
        {
            timer.stop();
            timer = null;
        }
    }

    /**
     * Acts only when there are keys and all three views exist. It shows the placeholder drawable,
     * hides both picture views, and sets currentView to viewA so that the first switch fills
     * viewB.
     */
    public void showDefault()
    {
        if (picKeys != null)
        {
            if (picKeys.size() <= 0)
                return;
            if (viewA != null && viewB != null && defaultView != null)
            {
                defaultView.setVisibility(View.VISIBLE);
                defaultView.setImageResource(R.drawable.ksing_now_play_defpic);
                viewA.setVisibility(View.INVISIBLE);
                viewB.setVisibility(View.INVISIBLE);
                currentView = viewA;
                return;
            }
        }
    }

    /**
     * An outgoing view gets a listener with a null bitmap, which empties the view when the 1200 ms
     * animation ends.
     */
    public void fadeOut(ImageView imageview)
    {
        if (null != imageview)
        {
            PicAnimListener picanimlistener = new PicAnimListener(this, imageview, null);
            AlphaAnimation alphaanimation = new AlphaAnimation(1.0F, 0.0F);
            alphaanimation.setDuration(1200L);
            alphaanimation.setAnimationListener(picanimlistener);
            imageview.startAnimation(alphaanimation);
        }
    }

    /**
     * The deltas are pixel offsets from the view's laid-out position.
     */
    public void slideOut(ImageView imageview, int fromXDelta, int toXDelta, int fromYDelta, int toYDelta)
    {
        if (null != imageview)
        {
            PicAnimListener picanimlistener = new PicAnimListener(this, imageview, null);
            TranslateAnimation translateanimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
            translateanimation.setDuration(1200L);
            translateanimation.setAnimationListener(picanimlistener);
            imageview.startAnimation(translateanimation);
        }
    }

    /**
     * Starts at alpha 0.1 rather than 0. The listener applies the bitmap when the animation
     * starts.
     */
    public void fadeIn(ImageView imageview, Bitmap bitmap)
    {
        if (null != imageview)
        {
            PicAnimListener picanimlistener = new PicAnimListener(this, imageview, bitmap);
            AlphaAnimation alphaanimation = new AlphaAnimation(0.1F, 1.0F);
            alphaanimation.setDuration(1200L);
            alphaanimation.setAnimationListener(picanimlistener);
            imageview.startAnimation(alphaanimation);
        }
    }

    /**
     * Unlike slideOut, the listener carries the bitmap and sets it on the view when the animation
     * starts.
     */
    public void slideIn(ImageView imageview, Bitmap bitmap, int fromXDelta, int toXDelta, int fromYDelta, int toYDelta)
    {
        if (null != imageview)
        {
            PicAnimListener picanimlistener = new PicAnimListener(this, imageview, bitmap);
            TranslateAnimation translateanimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
            translateanimation.setDuration(1200L);
            translateanimation.setAnimationListener(picanimlistener);
            imageview.startAnimation(translateanimation);
        }
    }

    /**
     * Clearing the lists and setting stopped makes the loops on the network thread quit at their
     * next check. With the views set to null, switchWithAnimation and showDefault do nothing
     * afterwards.
     */
    public void release()
    {
        if (null != picKeys)
            picKeys.clear();
        if (pendingKeys != null)
            pendingKeys.clear();
        if (picFetcher != null)
            picFetcher.cancel();
        stopTimer();
        stopped = true;
        if (null != viewA && viewB != null)
        {
            viewA.clearAnimation();
            viewA.setImageDrawable(null);
            viewB.clearAnimation();
            viewB.setImageDrawable(null);
        }
        currentView = null;
        index = 0;
        viewA = null;
        viewB = null;
        defaultView = null;
    }

    /**
     * Runs the circular search on the NET thread type of TaskExecutor; any result comes back
     * through an ObserverManager post.
     */
    public void findNextCachedPic()
    {
        TaskExecutor.execute(ThreadType.NET, new PicFinderTask(this));
    }

    /**
     * Loading also runs on the NET thread type; the first bitmap comes back through a posted
     * ShowPicTask.
     */
    public void loadPicsAsync()
    {
        TaskExecutor.execute(ThreadType.NET, new LoadPicsTask(this));
    }

    /**
     * Each tick searches for the next cached picture. The timer is started by ShowPicTask through
     * startTimer.
     */
    @Override
    public void onTimer(CountdownTimer countdowntimer)
    {
        findNextCachedPic();
    }

}
