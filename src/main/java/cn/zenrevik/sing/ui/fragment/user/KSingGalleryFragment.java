/*
 * Shows the current user's photos in a draggable grid and hands newly picked, cropped pictures to
 * the grid's adapter. loadContent builds the request URL from the user's uid and sid.
 * onBackgroundParser turns the first response string into a list, and createContentView binds that
 * list to a PhotoGridAdapter on a DynamicGridView. A long press on any cell but the first starts
 * edit mode, and back ends it. Pictures arrive through onActivityResult in two rounds: the source
 * image is sent to CropImageActivity, and the cropped bitmap goes to the adapter.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.BitmapLoader;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.uilib.dynamicgrid.DynamicGridView;
import cn.zenrevik.base.utils.PathUtils;

import cn.zenrevik.observer2.KSingObserver;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.adapter.PhotoGridAdapter;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.SingStatusCodes;
import cn.zenrevik.ui.settings.CropImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONException;

public class KSingGalleryFragment extends KSingOnlineFragment {

    /**
     * A single listener instance serves both title-bar buttons and calls back into this fragment
     * for the notification and the submit step.
     */
    private View.OnClickListener clickListener = new GalleryClickListener(this);
    PhotoGridAdapter adapter;
    DynamicGridView gridView;

    public static KSingGalleryFragment newInstance(String psrc, String title) {
        KSingGalleryFragment fragment = new KSingGalleryFragment();
        Bundle b = new Bundle();
        b.putString("parentPsrc", psrc);
        b.putString("title", title);
        fragment.setArguments(b);
        return fragment;
    }

    final void submitChanges() {}

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Object result) {
        // The result is whatever onBackgroundParser returned, so this unchecked cast relies on
        // loadGalleryItems producing a List.
        List items = (List) result;
        return createGalleryView(inflater, parent, items);
    }

    public View createGalleryView(LayoutInflater inflater, ViewGroup parent, List result) {
        View view= inflater.inflate(R.layout.ksing_gallery, parent, false);
        gridView = (DynamicGridView) view.findViewById(R.id.gallery_gridview);
        // The adapter is built before the long-click listener is set. That listener reads the
        // adapter and gridView fields when a press happens, not when it is created.
        adapter = new PhotoGridAdapter(getActivity(), getImageLoader(), result, true, gridView, this);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 never enters edit mode. Returning false leaves that long press
                // unconsumed.
                if(position==0)
                    return false;
                gridView.startEditMode(position);
                // Refreshes the cells so the adapter can redraw them in edit state.
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwards scroll state so the image loader can manage its image tasks while the grid
                // moves.
                getImageLoader().handleImageTaskOnScrollStateChanged(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return view;
    }

    @Override
    protected Object onBackgroundParser(String[] result) throws JSONException {
        return loadGalleryItems(result);
    }

    /**
     * Needs at least one response string, because only result[0] is parsed into the photo list.
     */
    protected List loadGalleryItems(String[] result) throws JSONException {
        return SingJsonParser.parsePhotoList(result[0]);
    }

    @Override
    protected View createTitleView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.ksing_text_titlebar, parent, false);
        TextView left = (TextView) view.findViewById(R.id.left_text);
        left.setText("取消");
        left.setOnClickListener(clickListener);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getSubtitle());
        TextView right = (TextView) view.findViewById(R.id.right_text);
        right.setText("完成");
        right.setOnClickListener(clickListener);
        return view;
    }

    @Override
    protected String getSubtitle() {
        return title;
    }

    @Override
    protected String getPageSourceCode() {
        // For example, parent "home" and title "Photos" give "home->Photos".
        return parentPsrc + "->" + getSubtitle();
    }

    @Override
    protected String loadContent() {
        // The user is read on each load, so the URL uses the uid and sid of whoever is signed in
        // at that moment.
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        return KSingUrls.buildLoadPhotosUrl(userInfo.getUid(), userInfo.getSid(), -1L);
    }

    /**
     * Opens the crop screen on the given image with an outputX by outputY output size, rotation
     * enabled and return-data requested. Its result comes back to this fragment's onActivityResult
     * under code.
     */
    public void startCrop(Uri uri, int outputX, int outputY, int code) {
        Intent intent = new Intent(getActivity(), CropImageActivity.class);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("rotateEnable", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // First round: the STATUS_BUSY request supplies the source image. It comes either as the
        // Uri in data or, when data is null, as a temp file in PathUtils.getDir(9) whose name is
        // read from config with "temp" as the fallback.
        if (resultCode == Activity.RESULT_OK && requestCode == SingStatusCodes.STATUS_BUSY) {
            // Original file
            Uri originalUri = null;
            if (data != null) {
                originalUri = data.getData();
            } else {
                final String name = ConfigManager.getString("ksing", "pic_temp_mine_menu", "temp");
                originalUri = Uri.fromFile(new File(PathUtils.getDir(9), name));
            }

            DisplayMetrics dm = new DisplayMetrics();
            MainActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // originalUri stays null only when data came back without a Uri; in that case a toast
            // is shown instead of starting the crop.
            if (originalUri == null) {
                ToastUtils2.show("相机没有提供图片哦，请换个相机试试");
            } else {
                // The crop result returns under STATUS_CANCELLED, which the next branch handles
                // with the same 700 by 700 bound.
                startCrop(originalUri, 700, 700, SingStatusCodes.STATUS_CANCELLED);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == SingStatusCodes.STATUS_CANCELLED) {
            // Second round: the code first decodes the file at the returned Uri's path, bounded to
            // 700 by 700. If that gives nothing, it falls back to the bitmap in the "data" extra,
            // which return-data asked the crop screen to include.
            Bitmap b = null;
            Uri uri = data.getData();
            if (uri != null) {
                 b = BitmapLoader.decodeBitmap(uri.getPath(), 700, 700);
            }
            if (b == null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    b = (Bitmap) bundle.get("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();  
                    b.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                }
            }
            // b can still be null when neither source produced an image, and it is passed on as it
            // is.
            applyBitmap(b);
        }
    }

    /**
     * Asks ObserverManager to call onKSingUserInfoChanged(flag) on the OBSERVER_KSINGUSERINFO
     * observers. ob is the observer the Caller is currently invoked for.
     */
    void notifyUserInfoChanged(final String flag) {
        ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_KSINGUSERINFO,
                new ObserverManager.Caller<KSingObserver>() {

                    @Override
                    public void call() {
                        ob.onKSingUserInfoChanged(flag);
                    }
                });
    }

    private void applyBitmap(Bitmap bm) {
        // Drops the bitmap when the fragment is no longer alive or the content view, and with it
        // the adapter, has not been built yet.
        if(isFragmentAlive()) {
            if (adapter != null)
                adapter.onBitmapSelected(bm);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageSize(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While gridView.isEditMode() holds, back calls gridView.stopEditMode() and redraws the grid instead of
        // leaving the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && gridView != null && gridView.isEditMode()) {
            gridView.stopEditMode();
            if(adapter!=null)
                adapter.notifyDataSetChanged();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses the same liveness check that applyBitmap applies before it touches the adapter.
     */
    public boolean isReady() {
        return isFragmentAlive();
    }
}
