/*
 * Follows the video surface's lifecycle. On each surface change, the loading overlay takes the
 * video view's layout width and height. When the surface is destroyed, the overlay is shown again.
 */
package cn.zenrevik.show.ui.room;

import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.log2.AppLogger;

class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final RoomFragment roomFragment;

    VideoSurfaceCallback(RoomFragment fragment) {
        this.roomFragment = fragment;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        ViewGroup.LayoutParams params2 = this.roomFragment.mVideoView.getLayoutParams();
        ViewGroup.LayoutParams params3 = this.roomFragment.video_loading.getLayoutParams();
        // Copies the declared sizes, which may be MATCH_PARENT or WRAP_CONTENT constants rather
        // than pixels; the params object is changed in place and no layout is requested.
        params3.width = params2.width;
        params3.height = params2.height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AppLogger.logDebugToFile("show", "vd ok");
        this.roomFragment.video_loading.setVisibility(View.VISIBLE);
    }
}
