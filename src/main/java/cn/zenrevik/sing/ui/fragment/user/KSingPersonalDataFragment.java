/*
 * Screen that shows and edits the signed-in user's profile: avatar, gallery thumbnails, nickname,
 * gender, birthday, region and brief, all read from the shared UserInfo. Row taps go through
 * SingUtils.checkNetworkThen to small listener classes that open a dialog or an editor. A pick
 * that changes data sends an update URL through KSingDialogHelper.fetchDelayed while a spinner
 * shows. Its reply callback then updates the view and UserInfo and broadcasts a key through
 * notifyUserInfoChanged. Observers attached in onCreate and removed in onDestroy refresh the
 * gallery and the avatar while the fragment lives.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.UserPicMgrObserver2;
import cn.zenrevik.core.listener.music.KSingRelationshipObserverAdapter;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.KwProgressDialog2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.ui.room.CircleImageView;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.ui.widget.DatePickDialog;
import cn.zenrevik.sing.ui.widget.SelectAreaDialog;
import cn.zenrevik.sing.util.KSingDialogHelper;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 个人信息详细界面
 */
public class KSingPersonalDataFragment extends KSingLocalFragment implements
        View.OnClickListener {

    /**
     * Stores the parent page source and the title in the arguments under the keys parentPsrc and
     * title.
     */
    public static KSingPersonalDataFragment newInstance(String parentPsrc, String title) {
        KSingPersonalDataFragment fragment = new KSingPersonalDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parentPsrc", parentPsrc);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shared by both photo dialog buttons, which it tells apart by their integer tag.
     */
    private View.OnClickListener photoPickListener = new PersonalDataActionClickListener(this);

    private View.OnClickListener genderPickListener = new GenderPickClickListener(this);

    /**
     * Kept in fields so onDestroy detaches the same instances that onCreate attached.
     */
    private KSingRelationshipObserverAdapter userInfoObserver = new GalleryRefreshObserver(this);
    private UserPicMgrObserver2 userPicObserver = new UserPicChangedObserver(this);

    /**
     * Row that holds the gallery thumbnails; it stays null until createContentView runs, which
     * GalleryRefreshObserver checks.
     */
    LinearLayout thumbnailLayout;

    /**
     * Reassigned each time the dialog opens, so the button listeners always dismiss the latest
     * one.
     */
    KwDialog photoDialog;
    KwDialog genderDialog;

    private SelectAreaDialog areaDialog;

    CircleImageView headerImage;
    TextView genderView;
    TextView birthdayView;
    private TextView nicknameView;
    TextView regionView;
    private TextView briefView;

    /**
     * Numeric code of the gender being picked. GenderPickClickListener sets it to 1 or 2 before
     * confirmGender reads it, and the initial 3 matches neither of those values.
     */
    int gender = 3; //0保密 1 男 2 女

    /**
     * Created on the first showProgress and reused by every later request.
     */
    private ProgressDialog progressDialog;

    /**
     * Finds the text rows and fills them from UserInfo. It needs the inflated layout and must run
     * before any reply callback writes to these views.
     */
    private void bindViews(View contentView) {
        genderView = (TextView) contentView.findViewById(R.id.gender);
        birthdayView = (TextView) contentView.findViewById(R.id.birthday);
        nicknameView = (TextView) contentView.findViewById(R.id.nickname);
        regionView = (TextView) contentView.findViewById(R.id.region);
        briefView = (TextView) contentView.findViewById(R.id.brief);

        // 设置用户信息
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        int genderValue = userInfo.getGender();
        // Codes 0, 1 and 2 map to the secrecy, boy and girl strings; any other value shows the
        // unknown string.
        if (genderValue == 0) {
            genderView.setText(getResources().getString(R.string.secrecy));
        } else if (genderValue == 1) {
            genderView.setText(getResources().getString(R.string.boy));
        } else if (genderValue == 2) {
            genderView.setText(getResources().getString(R.string.girl));
        } else {
            genderView.setText(getResources().getString(R.string.unknown));
        }

        // 设置生日
        String birthday = userInfo.getBirthday();
        // An empty value or 0000-00-00 shows a blank row, which showBirthdayDialog then treats as
        // today.
        if (TextUtils.isEmpty(birthday) || "0000-00-00".equals(birthday)) {
            birthdayView.setText("");
        } else {
            birthdayView.setText(userInfo.getBirthday());
        }

        nicknameView.setText(userInfo.getNickName());

        String province = userInfo.getAddress();
        String city = userInfo.getResidentCity();
        StringBuilder sb = new StringBuilder();
        // Each part is added only when non-empty. Guangdong and Shenzhen give Guangdong Shenzhen,
        // while a city alone gives a leading space, as in " Shenzhen".
        if (!TextUtils.isEmpty(province)) {
            sb.append(province);
        }

        if (!TextUtils.isEmpty(city)) {
            sb.append(" " + city);
        }
        regionView.setText(sb.toString());

        briefView.setText(userInfo.getBrief());
    }


    /**
     * 从网络加载相册缩略图显示
     *
     * @param layout
     * @param inflater
     */
    void loadThumbnails(LinearLayout layout, final LayoutInflater inflater) {
        // Cleared first so a reload replaces the old thumbnails instead of adding to them; the
        // callback then adds up to three.
        layout.removeAllViews();
        final UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        String url = KSingUrls.buildLoadPhotosUrl(userInfo.getUid(), userInfo.getSessionId(), -1L);
        KSingDialogHelper.fetchDelayed(url, new GalleryThumbnailCallback(this, inflater, layout));
    }

    /**
     * Sends the new province and city for the signed-in user, and PersonalDataSaveListener updates
     * the screen when the reply arrives.
     */
    void saveArea(final String province, final String city) {
        final UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("resident_city=" + StringUtils2.urlEncode(city, "utf-8"));
            // The city and the province are UTF-8 encoded. If encoding throws, the
            // request still goes out with whatever was appended before.
            sb.append("&address=" + StringUtils2.urlEncode(province, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The spinner shows before the request, and the reply callback closes it on either
        // outcome.
        showProgress();
        String url = KSingUrls.buildUpdateUserUrl("" + userInfo.getUid(), userInfo.getSessionId(), sb.toString());
        KSingDialogHelper.fetchDelayed(url, new PersonalDataSaveListener(this, province, city, userInfo));
    }


    /**
     * Broadcasts a key such as ksing_area to the OBSERVER_KSINGUSERINFO observers. This screen's
     * own GalleryRefreshObserver reacts only to ksing_gallery.
     */
    final void notifyUserInfoChanged(final String ret) {
        ObserverManager.getInstance()
                .notifyObservers(ObserverType.OBSERVER_KSINGUSERINFO, new UserInfoChangedTask(this, ret));
    }

    /**
     * 显示地区选择Dialog
     */
    final void showAreaDialog() {
        // Created once and reused, with the save listener set again on each show.
        if (areaDialog == null) {
            areaDialog = new SelectAreaDialog(getActivity());
        }
        areaDialog.setOnSaveAreaListener(new PersonalDataAreaSaveListener(this));
        areaDialog.showDialog();
    }

    /**
     * 显示头像选择Dialog
     */
    final void showPhotoDialog() {
        // Skipped when the fragment is not attached, since getActivity then gives no host for the
        // dialog.
        if (isAdded()) {
            photoDialog = new KwDialog(getActivity());
            photoDialog.setTitleBarVisibility(View.GONE);
            List<DialogButtonInfo> roomUserInfos = new ArrayList<DialogButtonInfo>();
            // The integers 17 and 18 are the values PersonalDataActionClickListener switches on to
            // take a photo or to pick from the album.
            roomUserInfos.add(new DialogButtonInfo("拍照", photoPickListener,
                    Integer.valueOf(17)));
            roomUserInfos.add(new DialogButtonInfo("从手机相册选择", photoPickListener,
                    Integer.valueOf(18)));
            photoDialog.setupBottomVerticalButtons(roomUserInfos);
            photoDialog.show();
        }
    }

    /**
     * 显示生日选择dialog
     */
    final void showBirthdayDialog() {
        CharSequence time = birthdayView.getText();
        Calendar calendar = Calendar.getInstance();
        // Blank or unparsable text falls back to today's date.
        if (TextUtils.isEmpty(time)) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                calendar.setTime(sdf.parse(time.toString()));
            } catch (ParseException e) {
                e.printStackTrace();
                calendar.setTimeInMillis(System.currentTimeMillis());
            }
        }

        // Calendar.MONTH is zero-based, so the text 1990-05-03 yields y 1990, m 4 and d 3.
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DATE);

        DatePickDialog dialog = new DatePickDialog(getActivity(), y, m, d);
        dialog.setOnSaveAreaListener(new PersonalDataBirthdayPickListener(this));
        dialog.show();
    }

    /**
     * 显示选择性别dialog
     */
    final void showGenderDialog() {
        if (isAdded()) {
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            int gender = userInfo.getGender();
            // A gender already set to male or female can't be changed here; only 0 or any other
            // value opens the picker.
            if (gender == 1 || gender == 2) {
                return;
            } else {
                // 未设定男女时显示选择dialog
                genderDialog = new KwDialog(getActivity());
                genderDialog.setTitleBarVisibility(View.GONE);
                List<DialogButtonInfo> roomUserInfos = new ArrayList<DialogButtonInfo>();
                // Tags 1 and 2 become fragment.gender in GenderPickClickListener.
                roomUserInfos.add(new DialogButtonInfo("男", genderPickListener,
                        Integer.valueOf(1)));
                roomUserInfos.add(new DialogButtonInfo("女", genderPickListener,
                        Integer.valueOf(2)));
                genderDialog.setupBottomVerticalButtons(roomUserInfos);
                genderDialog.show();
            }
        }
    }

    /**
     * 确认修改性别dialog
     */
    final void confirmGender() {
        KwDialog dialog = new KwDialog(getActivity(), 0);
        dialog.setNoTitleBar();
        final String userGender;
        // Any code other than 1 shows the girl label, and the picker only sets 1 or 2.
        if (gender == 1) {
            userGender = getResources().getString(R.string.boy);
        } else {
            userGender = getResources().getString(R.string.girl);
        }
        dialog.setMessage(String.format(getString(R.string.confirm_modify_gender), userGender));
        dialog.setCancelBtn(getString(R.string.cancel), new DialogDismissClickListener(this, dialog));
        // The label goes to the OK handler for display, while the request uses the numeric gender
        // field.
        dialog.setOkBtn(getString(R.string.ensure), new GenderConfirmClickListener(this, dialog,
                userGender));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    final void showProgress() {
        // No-op without a host activity, since the dialog needs one.
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new KwProgressDialog2(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cancelable, so the user can close it while a request is still running.
            progressDialog.setCancelable(true);
            progressDialog.setMessage("请稍候...");
        }
        // Checked so that a second request made while one is pending doesn't call show again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    final void dismissProgress() {
        if (progressDialog != null) {
            // Any exception from dismissing is printed and swallowed, so the reply callbacks that
            // call this first still go on.
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Checks that some app handles the intent before launching; otherwise a toast asks the
        // user to install an album app.
        if (App.getInstance().getApplicationContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            ToastUtils2.show("请先安装相册");
        } else {
            if (getActivity() != null) {
                // Started from the activity with request code 19, so the result arrives in the
                // activity's onActivityResult and not in this fragment's.
                getActivity().startActivityForResult(intent, 19);
            }
        }
    }

    final void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is a millisecond timestamp plus .jpg. It is saved under pic_temp_mine_menu
        // before the camera starts, even when no camera app resolves.
        String picName = System.currentTimeMillis() + ".jpg";
        Uri uri = Uri.fromFile(new File(PathUtils.getDir(9), picName));
        ConfigManager.setString("", "pic_temp_mine_menu", picName, false);
        // The camera app writes the full image to this file URI, given as EXTRA_OUTPUT.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        if (App.getInstance().getApplicationContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            ToastUtils2.show("请先安装相机");
        } else {
            if (getActivity() != null) {
                // Uses the same request code 19 as the album pick.
                getActivity().startActivityForResult(intent, 19);
            }
        }

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Object arguments) {
        View contentView = inflater.inflate(R.layout.ksing_personal_data, container, false);
        // All seven rows route to this fragment's onClick.
        contentView.findViewById(R.id.header_rl).setOnClickListener(this);
        contentView.findViewById(R.id.gallery_rl).setOnClickListener(this);
        contentView.findViewById(R.id.nick_name_rl).setOnClickListener(this);
        contentView.findViewById(R.id.gender_rl).setOnClickListener(this);
        contentView.findViewById(R.id.birthday_rl).setOnClickListener(this);
        contentView.findViewById(R.id.area_rl).setOnClickListener(this);
        contentView.findViewById(R.id.brief_rl).setOnClickListener(this);

        headerImage = (CircleImageView) contentView.findViewById(R.id.header_image);
        ImageLoader imageLoader = ImageLoader.getInstance(getActivity());
        DisplayOptions options = DisplayOptions.create(R.drawable.artist_list_default);
        // The default artist drawable is passed as the display option for the avatar URL.
        imageLoader.displayImage(UserManager.getUserInfoMgr().getUserInfo().getHeadPic(), headerImage, options);

        bindViews(contentView);

        // Assigned before loadThumbnails so that GalleryRefreshObserver can later reload into it.
        thumbnailLayout = (LinearLayout) contentView.findViewById(R.id.thumbnail);

        loadThumbnails(thumbnailLayout, inflater);
        return contentView;
    }

    /**
     * Updates the row and broadcasts ksing_nickname, and does nothing before the view exists.
     */
    public void setNickname(String nickName) {
        if (nicknameView != null) {
            nicknameView.setText(nickName);
            notifyUserInfoChanged("ksing_nickname");
        }
    }

    @Override
    protected View createTitleView(LayoutInflater inflater, ViewGroup container) {
        KwTitleBar titleBar = (KwTitleBar) inflater
                .inflate(R.layout.kw_normal_titlebar, container, false);
        String sTitle = getSubtitle();
        // An empty subtitle falls back to the placeholder 未知.
        if (TextUtils.isEmpty(sTitle))
            sTitle = "未知";

        titleBar.setMainTitle(sTitle).setBackListener(new PersonalDataBackClickListener(this));
        return titleBar;
    }

    @Override
    protected String getPageSourceCode() {
        // Joins the parent source and the subtitle with an arrow, so A and B give A->B.
        return parentPsrc + "->" + getSubtitle();
    }

    /**
     * Same pattern as setNickname, with the ksing_brief key.
     */
    public void setBrief(String brief) {
        if (briefView != null) {
            briefView.setText(brief);
            notifyUserInfoChanged("ksing_brief");
        }
    }

    @Override
    protected String getSubtitle() {
        return title;
    }

    /**
     * Returns an empty string until the view exists.
     */
    public String getNickname() {
        if (nicknameView != null) {
            return nicknameView.getText().toString();
        } else {
            return "";
        }
    }

    public String getBrief() {
        if (briefView != null) {
            return briefView.getText().toString();
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // The gallery row navigates at once. Every other row first passes a listener to
        // SingUtils.checkNetworkThen, whose onClickConnect opens the matching dialog or editor.
        switch (v.getId()) {
            case R.id.header_rl:
                SingUtils.checkNetworkThen(MainActivity.getInstance(), new PersonalDataActionOneListener(this));
                break;
            case R.id.gallery_rl:
                KSingNavigator.showGallery();
                break;
            case R.id.nick_name_rl:
                SingUtils.checkNetworkThen(MainActivity.getInstance(), new PersonalDataActionTwoListener(this));
                break;
            case R.id.gender_rl:
                SingUtils.checkNetworkThen(MainActivity.getInstance(), new PersonalDataActionThreeListener(this));
                break;
            case R.id.birthday_rl:
                SingUtils.checkNetworkThen(MainActivity.getInstance(), new PersonalDataActionFourListener(this));
                break;
            case R.id.area_rl:
                SingUtils.checkNetworkThen(MainActivity.getInstance(), new PersonalDataActionFiveListener(this));
                break;
            case R.id.brief_rl:
                SingUtils.checkNetworkThen(MainActivity.getInstance(), new PersonalDataActionSixListener(this));
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached here and detached in onDestroy, so both observers outlive view recreation.
        // Their handlers check isFragmentAlive and the view fields before touching the UI.
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_KSINGUSERINFO, userInfoObserver);
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_USERPIC, userPicObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_KSINGUSERINFO, userInfoObserver);
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_USERPIC, userPicObserver);
    }


}
