package cn.zenrevik.sing.ui.fragment.user;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.image.ImageDisplayOptions;
import cn.zenrevik.base.image.SimpleImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingPhoto;
import cn.zenrevik.sing.parser.KSingParserUtils;
import cn.zenrevik.sing.utils.KSingSimpleNetworkUtils;

import java.util.List;

import org.json.JSONException;

/**
 * Fills the thumbnail row with up to three gallery photos from the server reply.
 */
class GalleryThumbnailCallback implements KSingSimpleNetworkUtils.SimpleNetworkListener {

    final KSingPersonalDataFragment fragment;
    final LayoutInflater inflater;
    final LinearLayout layout;

    /**
     * @param fragment KSingPersonalDataFragment
     * @param inflater LayoutInflater
     * @param layout   LinearLayout for thumbnail
     */
    GalleryThumbnailCallback(KSingPersonalDataFragment fragment, LayoutInflater inflater, LinearLayout layout) {
        this.fragment = fragment;
        this.inflater = inflater;
        this.layout = layout;
    }

    /**
     * Nothing is shown on failure; loadThumbnails has already cleared the row.
     */
    @Override
    public void onFail(HttpResult data) {
    }

    @Override
    public void onSuccess(String value) {
        try {
            // Skipped once the fragment is inactive, since its views and activity may be gone.
            if (fragment.isActive()) {
                List<KSingPhoto> photos = KSingParserUtils.parseUserGallery(value);
                // Shows at most three thumbnails, or fewer if the gallery has fewer photos.
                for (int i = 0; i < 3 && i < photos.size(); i++) {
                    LinearLayout tmpLayout = (LinearLayout) inflater.inflate(R.layout.ksing_thumb_nail, null);
                    ImageView nail = (ImageView) tmpLayout.findViewById(R.id.nail);
                    // The view is detached from its inflated parent first, because addView throws
                    // if a view already has a parent.
                    tmpLayout.removeView(nail);
                    layout.addView(nail);
                    SimpleImageLoader.getInstance(fragment.getActivity()).displayImage(photos.get(i).getUrl(), nail, ImageDisplayOptions.
                            createListImageOptions(R.drawable.ksing_gallery_default));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
