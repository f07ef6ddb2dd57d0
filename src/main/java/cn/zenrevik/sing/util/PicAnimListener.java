/*
 * Animation callback for the switcher's fades and slides. An incoming view carries a bitmap, and
 * an outgoing view carries null. When an incoming view's animation starts, the view gets the
 * bitmap, becomes visible and is recorded as the switcher's currentView, which decides the target
 * of the next switch. When any animation ends, an outgoing view is emptied, the animation is
 * cleared, and defaultView is made visible with no image.
 */
package cn.zenrevik.sing.util;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class PicAnimListener
    implements android.view.animation.Animation.AnimationListener
{

    final WorkPicSwitcher owner;
    public Bitmap bitmap;
    public ImageView view;

    public PicAnimListener(WorkPicSwitcher workpicswitcher, ImageView imageview, Bitmap bitmap1)
    {
        owner = workpicswitcher;
        view = imageview;
        bitmap = bitmap1;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        if (view != null)
        {
            if (bitmap == null && view != null)
            {
                view.setImageDrawable(null);
                view.setVisibility(View.VISIBLE);
            }
            view.clearAnimation();
            if (owner.defaultView != null)
            {
                owner.defaultView.setVisibility(View.VISIBLE);
                owner.defaultView.setImageDrawable(null);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        if (view != null && bitmap != null && view != null)
        {
            view.setImageBitmap(bitmap);
            view.setVisibility(View.VISIBLE);
            owner.currentView = view;
        }
    }
}
