/*
 * Fills the accompaniment detail fragment's album picture, artist name and file size from a JSON
 * reply. A failed request is ignored, and nothing is done once the fragment is no longer alive.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.util.FetchCallback;
import cn.zenrevik.sing.util.TextFormat;

import org.json.JSONException;
import org.json.JSONObject;

class AlbumInfoCallback implements FetchCallback {
    final KSingAccompanyDetailFragment fragment;

    AlbumInfoCallback(KSingAccompanyDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(HttpResponse2 httpResponse2) {
    }

    @Override
    public void onSuccess(String json) {
        if (this.fragment.isFragmentAlive()) {
            try {
                JSONObject object = new JSONObject(json);
                // optString and optInt return defaults for missing keys instead of throwing, so
                // only malformed JSON reaches the catch below.
                String albumPic = object.optString("ALBUMPIC");
                // Each view is null-checked on its own, so a missing view skips only its own field
                // and the others are still filled.
                if (this.fragment.picView != null) {
                    ImageLoader.getInstance(this.fragment.getActivity()).displayImage(albumPic, this.fragment.picView, DisplayOptions.create(R.drawable.square_default_pic), this.fragment);
                }

                if (this.fragment.titleView != null) {
                    this.fragment.titleView.setText(object.optString("ARTISTNAME"));
                }

                if (this.fragment.sizeView != null) {
                    // FILESIZE is read as an int and formatted by TextFormat.formatSize; a missing
                    // key gives 0.
                    this.fragment.sizeView.setText(TextFormat.formatSize(object.optInt("FILESIZE")));
                }

                return;
            }
            catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
