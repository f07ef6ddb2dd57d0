/*
 * Fills the thumbnail row with up to three photos parsed from the photo-list reply that
 * loadThumbnails requests. loadThumbnails empties the row before fetching, so each reply starts
 * from a blank row.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingPhoto;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.util.FetchCallback;

import java.util.List;

import org.json.JSONException;

class GalleryThumbnailCallback implements FetchCallback {
    final KSingPersonalDataFragment fragment;
    final LayoutInflater inflater;
    final LinearLayout layout;

    GalleryThumbnailCallback(KSingPersonalDataFragment fragment, LayoutInflater inflater, LinearLayout layout) {
        this.fragment = fragment;
        this.inflater = inflater;
        this.layout = layout;
    }

    /**
     * Failures are ignored, and the row loadThumbnails cleared stays empty.
     */
    @Override
    public void onFail(HttpResponse2 httpResponse) {
    }

    @Override
    public void onSuccess(String httpResult) {
        try {
            if (fragment.isFragmentAlive()) {
                // parsePhotoList may throw JSONException, which is printed and leaves the row
                // empty.
                List<KSingPhoto> photos = SingJsonParser.parsePhotoList(httpResult);
                // Bounded by both three and the list size, so a list of five shows three photos
                // and a list of one shows one.
                for (int i = 0; i < 3 && i < photos.size(); i++) {
                    LinearLayout view = (LinearLayout) inflater.inflate(R.layout.ksing_thumb_nail, null);
                    ImageView thumbview = (ImageView) view.findViewById(R.id.nail);
                    // An Android view may have only one parent, so the ImageView is detached from
                    // its inflated wrapper before it is added to the row.
                    view.removeView(thumbview);
                    layout.addView(thumbview);
                    String imgUrl = photos.get(i).getUrl();
                    DisplayOptions options = DisplayOptions.create(R.drawable.ksing_gallery_default);
                    ImageLoader.with(fragment.getActivity()).displayImage(imgUrl, thumbview, options);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
