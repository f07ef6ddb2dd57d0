/*
 * Shows the offline-radio explanation dialogs and decides when the guide dialog should appear.
 * showOfflineTipDialog builds a card with a front page and a behind page, and applyRotation flips
 * between them in two 500 ms halves. The play button starts offline playback through the
 * offline-music manager, closes the dialog and can also jump to the mine page. Showing that dialog
 * sets the has_show_offlinemusic_guidedialog flag, which both isShow checks read. Because of this
 * flag, the checks return true only before the guide was shown and after the offline list was
 * shown.
 */
package cn.zenrevik.mod.offlinemusic;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.utils.JumperUtils;

public class OfflineMusicDialogUtils {
    /**
     * HTML text rendered with Html.fromHtml in both dialogs; the colored labels and line breaks
     * rely on the font and br tags it supports.
     */
    public static final String OfflineMusic_Dialog_Tip = "<html><font color = '#6FD1FD'>下载和更新机制：</font>只在WiFi下自动下载和替换歌曲<br><br>"
            + "<font color = '#6FD1FD'>下载音质：</font>每首歌1-2Mb/aac<br><br>"
            + "<font color = '#6FD1FD'>歌曲来源：</font>根据你喜欢的歌曲和听歌历史推荐<br><br>这个电台不是"
            + "所有用户都能看到，你很幸运哦！</html>";

    /**
     * isFrontFirst picks which page is visible when the dialog opens. isJumpTomine makes the play
     * button also navigate to the mine page after closing. Nothing is shown if MainActivity has no
     * instance.
     */
    public static void showOfflineTipDialog(final boolean isFrontFirst,
            final boolean isJumpTomine) {
        Context context = MainActivity.getInstance();
        if (context == null) {
            return;
        }

        final Dialog dialog = new Dialog(context, R.style.kuwo_alert_dialog_theme);
        dialog.setContentView(R.layout.offlinemusic_tip_dialog);
        final ViewGroup container = (ViewGroup) dialog.findViewById(R.id.offline_dialog_container);
        final LinearLayout front = (LinearLayout) dialog.findViewById(R.id.offline_tip_dialog_front_page);
        final LinearLayout behind = (LinearLayout) dialog.findViewById(R.id.offline_tip_dialog_behind_page);
        // Keeps the children's drawing caches after an animation, so repeated flips need not
        // rebuild them.
        container.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

        if (isFrontFirst) {
            front.setVisibility(View.VISIBLE);
            behind.setVisibility(View.GONE);
        } else {
            front.setVisibility(View.GONE);
            behind.setVisibility(View.VISIBLE);
        }

        LinearLayout question = (LinearLayout) dialog.findViewById(R.id.offline_tip_dialog_front_question);
        final LinearLayout frontClose = (LinearLayout) dialog.findViewById(R.id.offline_tip_dialog_front_close);
        ImageView imgDialog = (ImageView) dialog.findViewById(R.id.img_dialog);
        Button btn = (Button) dialog.findViewById(R.id.kuwo_alert_dialog_button1);
        LinearLayout back = (LinearLayout) dialog.findViewById(R.id.offline_tip_dialog_behind_back);
        LinearLayout behindClose = (LinearLayout) dialog.findViewById(R.id.offline_tip_dialog_behind_close);
        TextView tv = (TextView) dialog.findViewById(R.id.offline_tip_dialog_behind_tv);

        //调整图片大小
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgDialog
                .getLayoutParams();
        // The image height is the dialog width minus 40 dp, scaled by 0.943. For example, a 300 px
        // width with 40 dp = 60 px gives (int)((300 - 60) * 0.943) = 226 px.
        params.height = (int) ((context.getResources().getDimensionPixelSize(
                R.dimen.kuwo_alert_dialog_update_dialog_width) - DensityUtils
                .dipToPx(40.0F)) * 0.943);
        imgDialog.setLayoutParams(params);
        // An out-of-memory error while loading the drawable is swallowed, so the dialog still
        // opens without this image.
        try {
            imgDialog.setImageDrawable(App.getInstance().getResources()
                    .getDrawable(R.drawable.offlinemusic_dialog_tip));
        } catch (OutOfMemoryError e) {
        }

        tv.setText(Html.fromHtml(OfflineMusic_Dialog_Tip));

        question.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips from front to behind: the first half rotates 0 to 90 degrees, then the
                // second half swaps the visible pages.
                applyRotation(container, front, behind, 0, 90, true);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips back with a -90 end angle, so the card turns in the opposite direction to
                // the forward flip.
                applyRotation(container, front, behind, 0, -90, false);
            }
        });

        frontClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        behindClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is requested before dismissing, and its boolean result is ignored. The
                // dialog therefore closes and the event is reported whether or not playback
                // started.
                UserManager.getOfflineMusicMgr().playOfflineMusic();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (isJumpTomine) {
                    JumperUtils.JumpToMine();
                }
                EventStatistics.reportEvent(MainActivity.getInstance(),
                        "点击播放免流量电台--弹框");
            }
        });
        // Touches outside the dialog do not dismiss it; the close areas and the play button
        // dismiss it explicitly.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Marks the guide as shown once the dialog is visible. While the flag stays set,
        // isShowMineTab and isShowInRecommendTab return false.
        if (!ConfigManager.getBoolean("", "has_show_offlinemusic_guidedialog",
                false)) {
            ConfigManager.setBoolean("", "has_show_offlinemusic_guidedialog", true,
                    false);
        }

        EventStatistics.reportOfflineTipShown(MainActivity.getInstance());
    }

    /**
     * 开启动画
     *
     * @param from      ,起始角度
     * @param to        , 结束角度
     */
    static void applyRotation(final ViewGroup container, final LinearLayout front, final LinearLayout behind, final float from,
                              final float to, final boolean isFront) {

        // 计算中心点
        final float centerX = container.getWidth() / 2.0f;
        final float centerY = container.getHeight() / 2.0f;
        // The depth equals half the width and is shared with the center by both halves, so they
        // pivot at the same point. Sizes are read at call time, so a container not yet laid out
        // gives a zero pivot.
        final float depthZ = centerX;
        // 构建3D动画
        final Rotate3dAnimation rotation = new Rotate3dAnimation(from, to,
                centerX, centerY, depthZ, true);
        // The first half accelerates from 'from' to 'to' over 500 ms.
        rotation.setDuration(500);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The page swap and second half are posted instead of run inside the end callback,
                // so they start after the current animation pass has finished.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFront) {
                            front.setVisibility(View.GONE);
                            behind.setVisibility(View.VISIBLE);
                        } else {
                            behind.setVisibility(View.GONE);
                            front.setVisibility(View.VISIBLE);
                        }

                        // 第二段旋转，展示另一面
                        Rotate3dAnimation rotation1 = new Rotate3dAnimation(
                                -to, from, centerX, centerY, depthZ, false);
                        // With from 0 and to 90, the second half runs from -90 back to 0. The
                        // newly shown page turns in from the opposite side and ends at the
                        // starting angle, and together the two halves take 1000 ms.
                        rotation1.setDuration(500);
                        rotation1.setInterpolator(new DecelerateInterpolator());

                        container.startAnimation(rotation1);
                    }
                });
            }
        });

        container.startAnimation(rotation);
    }

    /**
     * @return 是否应该弹出离线电台引导弹框
     */
    public static boolean isShowMineTab() {
        // True only on Wi-Fi, when the guide dialog has not been shown yet and the offline list
        // already has been. Both flags read as false when unset.
        return (NetworkStateUtil.isWifi()) // wifi环境中
                && !ConfigManager.getBoolean("", "has_show_offlinemusic_guidedialog",
                false) // 且还没有弹框提示过
                && ConfigManager.getBoolean("", "has_show_offline_music_list", false); // 且已展示过离线歌单
    }

    public static boolean isShowInRecommendTab() {
        // Uses the same two flag conditions as isShowMineTab but requires that no network be
        // available instead of Wi-Fi.
        return !NetworkStateUtil.isAvailable()
                && !ConfigManager.getBoolean("", "has_show_offlinemusic_guidedialog",
                false) // 且还没有弹框提示过
                && ConfigManager.getBoolean("", "has_show_offline_music_list", false); // 且已展示过离线歌单
    }

    /**
     * 显示离线电台的功能说明弹框
     */
    public static void showOfflineTipInfoDialog() {
        // Must run on the main thread. It returns silently without a MainActivity instance, and
        // unlike showOfflineTipDialog it does not set the guide flag.
        KwDebug.mustMainThread();
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }

        View infoDialog = LayoutInflater.from(activity).inflate(
                R.layout.item_start_dialog, null);
        TextView tv = (TextView) infoDialog
                .findViewById(R.id.item_start_dialog_content);
        tv.setText(Html.fromHtml(OfflineMusic_Dialog_Tip));

        KwDialog rateDialog = new KwDialog(activity);
        rateDialog.setTitle(R.string.alert_free_radio);
        rateDialog.setContentView(infoDialog);
        rateDialog.setOkBtn(R.string.alert_ok_iknown, null);
        rateDialog.setCloseBtnVisible(false);
        rateDialog.show();
    }

}
