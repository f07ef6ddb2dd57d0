/*
 * A surface view for MV video that sizes itself to the player's video dimensions, bounded by its
 * measure specs. It leaves touch and trackball events unconsumed.
 */
package cn.zenrevik.ui.nowplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import cn.zenrevik.service.remote.kwplayer.core.SystemVideoPlayer;

class VideoView extends SurfaceView {
	
	final MVFragment fragment;

	public VideoView(MVFragment fragment, Context context, AttributeSet attrs,int defStyle) {
            super(context, attrs, defStyle);
            this.fragment = fragment;
    }

	public VideoView(MVFragment fragment, Context context, AttributeSet attrs) {
            super(context, attrs);
            this.fragment = fragment;
    }

	public VideoView(MVFragment fragment, Context context) {
            super(context);
            this.fragment = fragment;
    }

    // 当测量完成,在此强制修改宽高,按视频的尺寸来显示视图大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    SystemVideoPlayer player = fragment.getPlayer();
		if (player != null) {
			int videoWidth = player.getVideoWidth();
			int videoHeight = player.getVideoHeight();
			// getDefaultSize keeps the video size under UNSPECIFIED and otherwise takes the spec
			// size, so with an exact 1080x1920 spec the view fills it whatever the video size.
			videoWidth = getDefaultSize(videoWidth, widthMeasureSpec);
			videoHeight = getDefaultSize(videoHeight, heightMeasureSpec);
			setMeasuredDimension(videoWidth, videoHeight);
		} else {
			// Without a player, the standard SurfaceView measurement applies.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
            // Returning false leaves every touch unconsumed, so the touch passes on to the parent.
            return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
            return false;
    }

}
