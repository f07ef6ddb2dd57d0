/*
 * Turns a live room's message feed, a list of JSON objects, into list rows of ten kinds: public
 * chat, room entry, gifts, system notices, song requests, kicks and mutes, point changes, fan-list
 * entries, and sent or received private messages. getItemViewType maps each object's "cmd" string
 * to a kind from 1 to 10. getView then reuses or inflates the layout for that kind, keeps a
 * per-kind holder in the view's tag, parses the JSON into a message object and passes it to the
 * matching refresh method. Each refresh method clears the holder's own SpannableStringBuilder,
 * appends clickable name spans, images and emoticon spans, and sets the result on the row's
 * TextView. One glyph height, measured once and kept in textHight, sizes every emoticon.
 * setSpanClick must run before rows are inflated, because each holder's NameSpans take the
 * listener when the holder is built.
 */
package cn.zenrevik.show.ui.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.drawable.DrawableIds;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.Song;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.ui.room.entity.ChatMsg;
import cn.zenrevik.show.ui.room.entity.EnterRoomMsg;
import cn.zenrevik.show.ui.room.entity.FansTopMsg;
import cn.zenrevik.show.ui.room.entity.GiftSendMsg;
import cn.zenrevik.show.ui.room.entity.KickMsg;
import cn.zenrevik.show.ui.room.entity.PointMsg;
import cn.zenrevik.show.ui.room.entity.PriChatMsg;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getItemViewType and getView cast each item to JSONObject, so the list must hold JSONObject
 * instances. The constructor keeps the caller's list by reference, so later edits to it are read
 * on the next getCount or getView pass.
 */
@SuppressLint("NewApi")
public class ChatRecordAdapter extends BaseAdapter {
    protected static final String TAG = ChatRecordAdapter.class.getName();
    ArrayList mItems = null;
    public Context context = null;
    /**
     * Holds the "cmd" string of the item most recently typed by getItemViewType, which is the only
     * method that writes it.
     */
    String cmd = "";
    /**
     * Pixel height of the glyph 我, measured with the first TextView that needs it; 0 means not yet
     * measured. It is shared by all rows, so every emoticon is sized to that first row's text
     * size.
     */
    int textHight = 0;
    int testIndex = 0;

    /**
     * myinfo is fetched once here and kept; the gift row later compares its nickname with the
     * sender's name. _loader may be null, in which case the gift row creates an ImageLoader on
     * first use.
     */
    public ChatRecordAdapter(ArrayList items, Context _context, ImageLoader _loader) {
        mItems = items;
        context = _context;
        myinfo = UserManager.getUserMgr().getCurrentUser();
        mInflater = LayoutInflater.from(_context);
        loader = _loader;
    }

    private LayoutInflater mInflater;
    public ImageLoader loader = null;

    /**
     * The count must exceed every type getItemViewType returns. Types run from 1 to 10, so 11
     * covers indices 0 to 10, and index 0 is never returned.
     */
    public int getViewTypeCount() {
        return 11;
    }

    /**
     * Maps the item's "cmd" to a row kind; for example "notifygift" gives 3 and "primsg" gives 10.
     * An item with no "cmd" key makes getString throw JSONException, and it is shown as a public
     * chat row (1).
     */
    public int getItemViewType(int position) {
        int viewType;
        try {
            cmd = ((JSONObject) getItem(position)).getString("cmd");
            if (cmd.equals("channel")) {
                viewType = 1;
            } else if (cmd.equals("notifyenter")) {
                viewType = 2;
            } else if (cmd.equals("notifygift")) {
                viewType = 3;
            } else if (cmd.equals("notifyaffiche")) {
                viewType = 4;
            } else if (cmd.equals("notifyselectedsong")) {
                viewType = 5;
            } else if (cmd.equals("notifykick")) {
                viewType = 6;
            } else if (cmd.equals("notifyuserpointchange")) {
                viewType = 7;
            } else if (cmd.equals("notifyfanstop")) {
                viewType = 8;
            } else if (cmd.equals("primsgTo")) {
                viewType = 9;
            } else if (cmd.equals("primsg")) {
                viewType = 10;
            } else {
                // An unknown "cmd" is drawn as a public chat row, like an item without one.
                viewType = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            viewType = 1;
        }
        return viewType;
    }

    public int getCount() {
        // A null list counts as empty.
        return mItems != null ? mItems.size() : 0;
    }

    /**
     * Synchronized on the adapter. For a position at or past the end it returns null rather than
     * throwing.
     */
    public synchronized Object getItem(int position) {
        return mItems != null && position < mItems.size() ? mItems.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    UserPageInfo myinfo;

    /**
     * Builds an HTML img tag whose src is the numeric resource id, so that imageGetter below can
     * parse it back and load the drawable. A zero or negative id yields an empty span.
     */
    public Spanned getImage(int resId) {
        if (resId > 0) {
            return Html.fromHtml("<img src='" + resId + "'/>", imageGetter, null);
        }
        return new SpannableStringBuilder();
    }

    /**
     * Turns the src string back into a resource id. A non-numeric src or a missing resource leaves
     * drawable null. Bounds are set to the intrinsic size, so the image is drawn at its natural
     * size rather than scaled to the text.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;

            int id = -1;
            try {
                id = Integer.parseInt(source);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (id != -1) {

                try {
                    drawable = context.getResources().getDrawable(id);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
            }
            return drawable;
        }
    };

    /**
     * Wraps the text in a font tag of color #848484 and parses it into a colored span. The text is
     * inserted unescaped, so any HTML it contains is parsed as markup too. getGreyColorText below
     * produces the same color.
     */
    public Spanned getBlueColorText(String text) {
        String myprompt = "<font color=" + "\"#848484\">" + text + "</font>";
        return Html.fromHtml(myprompt);
    }

    public Spanned getGreyColorText(String text) {
        String myprompt = "<font color=" + "\"#848484\">" + text + "</font>";
        return Html.fromHtml(myprompt);
    }

    /**
     * Listener handed to each NameSpan when it is created. Holders keep the listener that was
     * current when they were built, so a later setSpanClick does not reach rows that are already
     * inflated.
     */
    private NameSpan.OnSpanClick spanClick;
    public NameSpan newSpan(long userid, String name) {
        return new NameSpan(userid, name, spanClick);
    }
    public void setSpanClick(NameSpan.OnSpanClick listener) {
        spanClick = listener;
    }


    //===============================公共聊天消息视图================================================

    public static class ChatViewHolder {
        TextView detail_text;
        NameSpan senderSpan;
        NameSpan receiveSpan;

        /**
         * Each holder's builder is reused across binds and cleared at the start of every refresh,
         * so text from a recycled row does not carry over.
         */
        SpannableStringBuilder sb = new SpannableStringBuilder();
    }

    /**
     * Builds "sender(number) 对 receiver(number) 说: message". The receiver part appears only when
     * receivername is non-empty, and the grey words come from getGreyColorText. senderLianghao and
     * receiverLianghao are read with length(), so the parser must supply non-null values.
     */
    private void refreshPubChatView(ChatMsg chatMsg, ChatViewHolder holder) {
        if (chatMsg == null || chatMsg.chatmsg == null) {
            return;
        }
        SpannableStringBuilder sb = holder.sb;
        sb.clear();
        holder.senderSpan.set(chatMsg.senderid, chatMsg.sendername, "1");
        holder.senderSpan.setLevel(chatMsg.senderrichlevel,0);
        sb.append(holder.senderSpan.toCharSequence());
        // The number in parentheses is shown only when it has 1 to 8 characters: "12345678"
        // appears, while "123456789" and "" do not.
        if (chatMsg.senderLianghao.length() < 9 && chatMsg.senderLianghao.length() > 0) {
            sb.append("(");
            sb.append(chatMsg.senderLianghao);
            sb.append(")");
        }
        sb.append(" ");
        if (!TextUtils.isEmpty(chatMsg.receivername)) {

            holder.receiveSpan.set(chatMsg.receiverid, chatMsg.receivername, "1");
            holder.receiveSpan.setLevel(chatMsg.senderrichlevel,0);
            sb.append(getGreyColorText("对 "));
            sb.append(" ");

            sb.append(holder.receiveSpan.toCharSequence());//收到消息的人
            if (chatMsg.receiverLianghao.length() < 9 && chatMsg.receiverLianghao.length() > 0) {
                sb.append("(");
                sb.append(chatMsg.receiverLianghao);
                sb.append(")");
            }
        }
        sb.append(" ");
        sb.append(getGreyColorText("说: "));
        // The height is measured once, from whichever row is drawn first, and then cached in
        // textHight. Every text refresh repeats this block, so whichever of them runs first fills
        // the cache.
        if (textHight == 0) {
            Rect bounds = new Rect();
            Paint pt = holder.detail_text.getPaint();
            String text = "我";
            pt.getTextBounds(text, 0, text.length(), bounds);
            textHight = bounds.height();
        }

        // Emoticon codes in the message become image spans sized to textHight.
        sb.append(EmoticonParser.getInstance().addSmileySpans(chatMsg.chatmsg, holder.detail_text.getContext(), textHight));
        holder.detail_text.setText(sb);
    }

    //===============================私聊消息视图==============================
    static class PriChatViewHolder {
        TextView detail_text;
        NameSpan senderSpan;
        NameSpan receiveSpan;

        SpannableStringBuilder sb = new SpannableStringBuilder();
    }

    /**
     * Row for a private message the current user sent (cmd "primsgTo"): "我 对 receiver 说:" followed
     * by the message. Only the receiver is a clickable NameSpan.
     */
    private void refreshPriChatView(PriChatMsg priChatMsg, PriChatViewHolder holder) {
        if (priChatMsg == null) {
            return;
        }
        SpannableStringBuilder sb = holder.sb;
        sb.clear();
        sb.append("我").append(" ").append("对").append(" ");
        holder.receiveSpan.set(priChatMsg.receiverid, priChatMsg.receivername, "1");
        sb.append(holder.receiveSpan.toCharSequence());//收到消息的人
        sb.append(" ").append("说:");
        if (textHight == 0) {
            Rect bounds = new Rect();
            Paint pt = holder.detail_text.getPaint();
            String text = "我";
            pt.getTextBounds(text, 0, text.length(), bounds);
            textHight = bounds.height();
        }
        sb.append(EmoticonParser.getInstance().addSmileySpans(priChatMsg.chatmsg, holder.detail_text.getContext(), textHight));
        holder.detail_text.setText(sb);

    }
    /**
     * Row for a received private message (cmd "primsg"): "sender 对 我 说:" followed by the message,
     * with the sender as the clickable span. It fills the same holder type and layout as
     * refreshPriChatView.
     */
    private void refreshPriChatView2(PriChatMsg priChatMsg, PriChatViewHolder holder){
        if (priChatMsg == null) {
            return;
        }
        SpannableStringBuilder sb = holder.sb;
        sb.clear();
        holder.senderSpan.set(priChatMsg.senderid, priChatMsg.sendername, "1");
        sb.append(holder.senderSpan.toCharSequence());//发送消息的人


        sb.append(" ").append("对").append(" ").append("我");
        sb.append(" ").append("说:");
        if (textHight == 0) {
            Rect bounds = new Rect();
            Paint pt = holder.detail_text.getPaint();
            String text = "我";
            pt.getTextBounds(text, 0, text.length(), bounds);
            textHight = bounds.height();
        }
        sb.append(EmoticonParser.getInstance().addSmileySpans(priChatMsg.chatmsg, holder.detail_text.getContext(), textHight));
        holder.detail_text.setText(sb);
    }

    //===============================进入房间视图========================================================

    static class EnterViewHolder {
        TextView detail_text;
        ImageView guard_image;
        NameSpan userSpan;
        SpannableStringBuilder sb = new SpannableStringBuilder();
    }

    /**
     * Builds the welcome line for a user entering the room. Order matters here. Each image span is
     * set on a single space appended just before it, so the level badge and the mobile flag sit
     * before the name. The guard icon goes into a separate ImageView.
     */
    private void refreshEnterView(EnterRoomMsg msg, EnterViewHolder holder) {
        if (msg == null || msg.nickname == null) {
            return;
        }
        SpannableStringBuilder sb = holder.sb;
        sb.clear();

        String nickname = msg.nickname;
        String userid = msg.userid;
        String lianghao = msg.lianghao;
        // A user id of 10 or more characters is treated as a visitor: "1234567890" takes this
        // branch, "123456789" does not. The guard image is hidden here as well, since a recycled
        // row may still show one.
        if (userid.length() >= 10) {//游客
            sb.append("欢迎游客  ");
            sb.append(userid);
            sb.append(" 进入房间");
            holder.guard_image.setVisibility(View.GONE);
            holder.detail_text.setText(sb);
            return;
        } else {
            String name = nickname;
            // An onlinestatus of "0" shows the name as 神秘人. Further down, the same status also
            // suppresses the level badge and the number in parentheses.
            if ("0".equals(msg.onlinestatus)) {
                name = "神秘人";
            }
            holder.userSpan.set(userid, name, msg.onlinestatus);
        }
        holder.userSpan.setLevel(msg.richlevel,0);
        sb.append("欢迎 ");
        // The badge drawable is looked up by a name built from the rich level; level 5, for
        // example, looks for "f5" in DrawableIds. If no resource is found, the appended space
        // stays as plain text.
        if (msg.richlevel > 0&&!"0".equals(msg.onlinestatus)) {//进房间的贵族等级
            sb.append(" ");
            EmoticonParser  emoticonParser = EmoticonParser.getInstance();
            int resid = emoticonParser.getImageResId("f" + String.valueOf(msg.richlevel), context, DrawableIds.class);
            if (resid > 0) {
                Drawable drawable = context.getResources().getDrawable(resid);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // The span covers only the last character, which is the space appended above, so
                // the image takes that space's place on screen.
                sb.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), sb.length() - 1, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Any platform other than "0" gets the mobile flag. The textHight measurement here only
        // fills the cache for later rows; it does not size this flag, which keeps its intrinsic
        // bounds.
        if (!"0".equals(msg.platform)) {
            sb.append(" ");//进房间的手机平台
            Drawable drawable = context.getResources().getDrawable(R.drawable.live_mobile_flag);
            if (textHight == 0) {
                Rect bounds = new Rect();
                Paint pt = holder.detail_text.getPaint();
                String text = "我";
                pt.getTextBounds(text, 0, text.length(), bounds);
                textHight = bounds.height();
            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            sb.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), sb.length() - 1, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        sb.append(holder.userSpan.toCharSequence());
        if (!TextUtils.isEmpty(lianghao)) {
            // The number is shown only when it is not "0", has 8 characters or fewer, and the user
            // is not shown as offline.
            if (!lianghao.equals("0") && lianghao.length() < 9&&!"0".equals(msg.onlinestatus)) {
                sb.append("(" + lianghao + ")");
            }
        }

        sb.append("进入房间");
        // 设置守护的图标
        if ("6701".equals(msg.guardid)) {
            // Guard ids "6701" and "6702" load "guard6701" or "guard6702" as the image background,
            // and any other id hides the image. Every branch sets the visibility, so a recycled
            // row never keeps another user's icon.
            holder.guard_image.setVisibility(View.VISIBLE);
            EmoticonParser  emoticonParser = EmoticonParser.getInstance();
            int resid = emoticonParser.getImageResId("guard6701", context, DrawableIds.class);
            if (resid > 0) {
                holder.guard_image.setBackgroundResource(resid);
            }
        } else if ("6702".equals(msg.guardid)) {
            holder.guard_image.setVisibility(View.VISIBLE);
            EmoticonParser  emoticonParser = EmoticonParser.getInstance();
            int resid = emoticonParser.getImageResId("guard6702", context, DrawableIds.class);
            if (resid > 0) {
                holder.guard_image.setBackgroundResource(resid);
            }
        } else {
            holder.guard_image.setVisibility(View.GONE);
        }
        holder.detail_text.setText(sb);
    }

    //===============================粉丝榜视图===================================================

    static class FansTopViewHolder {
        TextView detail_text;
        NameSpan userSpan;
        SpannableStringBuilder sb = new SpannableStringBuilder();
    }

    /**
     * Shows "恭喜", the name span, a space, the rid in parentheses, then "进入本场粉丝榜". The rid only has
     * to be non-null and shorter than 9 characters, so an empty rid still adds "()".
     */
    private void refreshFansTop(FansTopMsg msg, FansTopViewHolder holder){
        if (msg == null || TextUtils.isEmpty(msg.nickname)) {
            return;
        }

        SpannableStringBuilder sb = holder.sb;
        sb.clear();
        sb.append("恭喜");
        holder.userSpan.set(msg.userid, msg.nickname, msg.onlinestatus);
        sb.append(holder.userSpan.toCharSequence()).append(" ");
        if (msg.rid != null && msg.rid.length() < 9) {
            sb.append("(");
            sb.append(msg.rid);
            sb.append(")");
        }
        sb.append("进入本场粉丝榜");
        holder.detail_text.setText(sb);
    }
    //===============================送礼视图===============================================
    static class GiftViewHolder {
        TextView detail_text;
        TextView sender_txt;
        ImageView gift_image;
        ImageView gift_image_star;
        TextView gift_num;
        NameSpan senderSpan;
        NameSpan receiveSpan;
        SpannableStringBuilder sb = new SpannableStringBuilder();
    }

    /**
     * Fills two text views from one builder. The sender span goes to sender_txt first; then the
     * builder is cleared and refilled with the "送给 ..." line for detail_text. The gift icon comes
     * from a bundled drawable when one exists and from a download otherwise.
     */
    private void refreshGiftSendView(GiftSendMsg msg, GiftViewHolder holder) {
        if (msg == null || msg.giftname == null) {
            return;
        }
        SpannableStringBuilder sb = holder.sb;
        sb.clear();
        String sendqername = msg.sendername;

        // An offline sender is shown to others as 神秘人. The check compares against the nickname in
        // myinfo, read at construction, so the current user still sees their own name. A null
        // nickname in myinfo skips the masking.
        if ("0".equals(msg.senderOnlinestatus)//不在线
                && myinfo.getNickname() != null
                && !myinfo.getNickname().equals(sendqername)) {
            sendqername = "神秘人";
        }
        holder.senderSpan.set(msg.senderid, sendqername, msg.senderOnlinestatus);
        holder.senderSpan.setLevel(msg.senderrichlevel,0);
        sb.append(holder.senderSpan.toCharSequence());

        holder.sender_txt.setText(sb);
        EmoticonParser  emoticonParser = EmoticonParser.getInstance();
        // The resource name is "a" plus the gift id, so gift 12 looks for "a12". If it is found,
        // the bundled image is set; otherwise a 50-pixel variant is fetched by a URL built from
        // the same id. Either way gift_num reads like " X 3个".
        int resid = emoticonParser.getImageResId("a" + msg.giftid, context, DrawableIds.class);
        if (loader == null) {
            loader = new ImageLoader(context);
        }
        if (resid > 0) {
            holder.gift_image.setVisibility(View.VISIBLE);
            loader.setImageResource(resid, holder.gift_image);
            holder.gift_num.setText(" X " + msg.num + "个");
        } else {
            String url = "http://image.example/live/gift/" + msg.giftid + "_50.png";
            loader.displayImage(url, holder.gift_image);
            holder.gift_image.setVisibility(View.VISIBLE);
            holder.gift_num.setText(" X " + msg.num + "个");
        }

        // detail_text
        sb = holder.sb;
        sb.clear();
        sb.append("送给 ");
        // The receiver is shown as 主播 when their id equals the current room's singer id, parsed as
        // a long. Any other receiver is shown by name.
        if (Long.valueOf(UserManager.getRoomManager().getCurrentRoomInfo().getSingerInfo().getId()) == msg.receiverid) {
            sb.append("主播 ");
        } else {
            sb.append(msg.receivername + " ");
        }

        // For example, num 3 and giftname 玫瑰 sent to the singer give "送给 主播 3个玫瑰".
        sb.append(msg.num + "个").append(msg.giftname);
        holder.detail_text.setText(sb);
        // When the gift id equals RoomFragment.gid, converted with Integer.valueOf, the four views
        // fade from opaque to transparent over 1000 ms. A repeat count of 1 makes the fade play
        // twice, and one AlphaAnimation object is shared by all four views.
        if (msg.giftid == Integer.valueOf(RoomFragment.gid)) {
            AlphaAnimation in = new AlphaAnimation(1.0f, 0.0f);
            in.setDuration(1000);
            in.setRepeatCount(1);
            holder.detail_text.startAnimation(in);
            holder.sender_txt.startAnimation(in);
            holder.gift_image.startAnimation(in);
            holder.gift_num.startAnimation(in);
        }

    }

    //===============================踢人，禁言视图==============================================
    static class KickViewHolder {
        TextView detail_text;
        NameSpan senderSpan;
        NameSpan receiveSpan;
        SpannableStringBuilder sb = new SpannableStringBuilder();
    }

    /**
     * Types 1 and 2 show the receiver as plain text and the sender as a clickable span, while type
     * 4 makes both clickable. Any other type leaves the builder empty, so the row shows no text.
     */
    private void refreshKickView(KickMsg msg, KickViewHolder holder) {

        if (msg == null || msg.receivername == null) {
            return;
        }
        SpannableStringBuilder sb = holder.sb;
        sb.clear();
        if (msg.type == 1) {//踢出房间
            sb.append(msg.receivername).append(" ");
            sb.append("被").append(" ");
            holder.senderSpan.set(msg.senderid, msg.sendername, "1");
            sb.append(holder.senderSpan.toCharSequence()).append(" ");
            sb.append("踢出房间");
        } else if (msg.type == 2) {//禁言5分钟
            sb.append(msg.receivername).append(" ");
            sb.append("被").append(" ");
            holder.senderSpan.set(msg.senderid, msg.sendername, "1");
            sb.append(holder.senderSpan.toCharSequence()).append(" ");
            sb.append("禁言5分钟");
        } else if (msg.type == 4) {//解除禁言
            holder.receiveSpan.set(msg.receiverid, msg.receivername, "1");
            sb.append(holder.receiveSpan.toCharSequence()).append(" ");
            sb.append("被").append(" ");
            holder.senderSpan.set(msg.senderid, msg.sendername, "1");
            sb.append(holder.senderSpan.toCharSequence()).append(" ");
            sb.append("解除禁言");
        }
        holder.detail_text.setText(sb);
    }

    //===============================积分变化视图=================================================
    static class PointChangeViewHolder {
        TextView detail_text;
        NameSpan userSpan;
        SpannableStringBuilder sb = new SpannableStringBuilder();
    }

    /**
     * Builds "name reason 获得N个积分", where pointtype 1 to 17 picks the reason. For example,
     * pointtype 7 with change 20 gives "name 首次充值 获得20个积分". Any other pointtype leaves the reason
     * out and keeps the two spaces.
     */
    private void refreshPointChangeView(PointMsg msg, PointChangeViewHolder holder) {
        if (msg == null || msg.nickname == null) {
            return;
        }

        SpannableStringBuilder sb = holder.sb;
        sb.clear();

        holder.userSpan.set(msg.userid, msg.nickname, "1");
        sb.append(holder.userSpan.toCharSequence()).append(" ");
        switch (Integer.valueOf(msg.pointtype)) {
            case 1:
                sb.append("连续签到");
                break;
            case 2:
                sb.append("直播间登录停留30分钟");
                break;
            case 3:
                sb.append("进入3个直播间且每个房间间停留15分钟");
                break;
            case 4:
                sb.append("送出10根羽毛/5根金羽毛");
                break;
            case 5:
                sb.append("补签");
                break;
            case 6:
                sb.append("参与房间发言");
                break;
            case 7:
                sb.append("首次充值");
                break;
            case 8:
                sb.append("首次送礼");
                break;
            case 9:
                sb.append("累计消费达100元");
                break;
            case 10:
                sb.append("一次性送礼金额大于等于1000元");
                break;
            case 11:
                sb.append("关注主播");
                break;
            case 12:
                sb.append("取消关注主播");
                break;
            case 13:
                sb.append("当天直播满1个小时");
                break;
            case 14:
                sb.append("游戏消费");
                break;
            case 15:
                sb.append("点亮/延长点亮徽章");
                break;
            case 16:
                sb.append("获得悦听官方活动前三名");
                break;
            case 17:
                sb.append("拍卖行累计消费100元");
        }
        sb.append(" ");
        sb.append("获得");
        sb.append(String.valueOf(msg.change));
        sb.append("个积分");

        holder.detail_text.setText(sb);
    }

    //===============================请求点歌视图==============================================
    static class SelectSongViewHolder {
        TextView detail_text;
        NameSpan userSpan;
        SpannableStringBuilder sb = new SpannableStringBuilder();
    }

    /**
     * Status "1" is a request, "2" is the singer accepting it, and "3" is the singer refusing it,
     * with the song name in 《》. Any other status leaves the row empty. userSpan is not used here,
     * so the fan's name is plain text.
     */
    private void refreshSelectSongView(Song song, SelectSongViewHolder holder) {
        if (song == null || song.fansName == null) {
            return;
        }
        SpannableStringBuilder sb = holder.sb;
        sb.clear();
        String name = song.fansName;
        if ("1".equals(song.status)) {
            sb.append(name).append("点歌《").append(song.songName).append("》");
        } else if ("2".equals(song.status)) {
            sb.append("主播同意了").append(name).append("的点歌");
        } else if ("3".equals(song.status)) {
            sb.append("主播拒绝了").append(name).append("点的歌《").append(song.songName).append("》");
        }
        holder.detail_text.setText(sb);
    }

    //===============================系统公告视图===============================================
    static class AfficheViewHolder {
        TextView detail_text;
        SpannableStringBuilder sb = new SpannableStringBuilder();
    }

    /**
     * Reuses convertView only when its holder class matches the row kind, and inflates a fresh
     * layout otherwise; then it parses the item and binds it. If the parser returns null, the row
     * keeps whatever text it was built or recycled with.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        int contentViewType = 1;

        // The holder class in the tag tells which kind the recycled view was built for. A
        // PriChatViewHolder matches none of these checks and keeps the default of 1.
        if (convertView != null && convertView.getTag() != null) {
            if (convertView.getTag() instanceof ChatViewHolder)
                contentViewType = 1;
            else if (convertView.getTag() instanceof EnterViewHolder)
                contentViewType = 2;
            else if (convertView.getTag() instanceof GiftViewHolder)
                contentViewType = 3;
            else if (convertView.getTag() instanceof AfficheViewHolder)
                contentViewType = 4;
            else if (convertView.getTag() instanceof SelectSongViewHolder)
                contentViewType = 5;
            else if (convertView.getTag() instanceof KickViewHolder)
                contentViewType = 6;
            else if (convertView.getTag() instanceof PointChangeViewHolder)
                contentViewType = 7;
            else if (convertView.getTag() instanceof FansTopViewHolder)
                contentViewType = 8;
        }

        //当两者都是8种类型视图中的一种（否则是聊天消息视图）但是类型不符合时，convertView置空不使用
        if ((type <= 8 && contentViewType <= 8) && type != contentViewType) {
            convertView = null;
        }

        switch (type) {
            case 1:// 普通聊天消息
                ChatViewHolder holder = null;
                if (null == convertView) {
                    // Inflated against parent to get its layout params but not attached; the list
                    // attaches the returned view itself.
                    convertView = mInflater.inflate(R.layout.kw_chat_list_item_chat, parent, false);
                    holder = new ChatViewHolder();
                    holder.detail_text = (TextView) convertView.findViewById(R.id.detail_text);
                    // The spans receive the listener that is set at this moment; see spanClick.
                    holder.senderSpan = newSpan(0, "");
                    holder.receiveSpan = newSpan(0, "");
                    convertView.setTag(holder);
                } else {
                    holder = (ChatViewHolder) convertView.getTag();
                }
                ChatMsg chatMsg = null;
                chatMsg = ChatMsg.parseJsonToChatMsgEx((JSONObject) getItem(position));

                if (chatMsg != null) {
                    refreshPubChatView(chatMsg, holder);
                }
                break;
            case 2:// 进入房间
                EnterViewHolder enterholder = null;

                if (null == convertView) {
                    convertView = mInflater.inflate(R.layout.kw_chat_list_item_enter, parent, false);
                    enterholder = new EnterViewHolder();
                    enterholder.detail_text = (TextView) convertView.findViewById(R.id.welcome_title);
                    enterholder.guard_image = (ImageView) convertView.findViewById(R.id.guard_image);
                    enterholder.userSpan = newSpan(0, "");
                    convertView.setTag(enterholder);
                } else {
                    enterholder = (EnterViewHolder) convertView.getTag();
                }
                EnterRoomMsg enterRoomMsg = EnterRoomMsg.parseJsonToEnterMsg((JSONObject) getItem(position));
                if (enterRoomMsg != null) {
                    refreshEnterView(enterRoomMsg, enterholder);
                }
                break;
            case 3:// 送礼物
                GiftViewHolder giftholder = null;

                if (null == convertView) {
                    convertView = mInflater.inflate(R.layout.kw_chat_list_item_gift, parent, false);
                    giftholder = new GiftViewHolder();
                    giftholder.detail_text = (TextView) convertView.findViewById(R.id.detail_text);
                    giftholder.sender_txt = (TextView) convertView.findViewById(R.id.sender);
                    giftholder.gift_image = (ImageView) convertView.findViewById(R.id.gift_image);
                    giftholder.gift_num = (TextView) convertView.findViewById(R.id.gift_num);
                    giftholder.senderSpan = newSpan(0, "");
                    giftholder.receiveSpan = newSpan(0, "");
                    convertView.setTag(giftholder);
                } else {
                    giftholder = (GiftViewHolder) convertView.getTag();
                }

                GiftSendMsg giftSendMsg = GiftSendMsg.parseJsonToGiftMsg((JSONObject) getItem(position));
                if (giftSendMsg != null) {
                    refreshGiftSendView(giftSendMsg, giftholder);
                }
                break;
            case 4://系统公告
                AfficheViewHolder afficeholder = null;

                if (null == convertView) {
                    convertView = mInflater.inflate(R.layout.kw_chat_list_item_affiche, parent, false);
                    afficeholder = new AfficheViewHolder();
                    afficeholder.detail_text = (TextView) convertView.findViewById(R.id.detail_text);
                    convertView.setTag(afficeholder);
                } else {
                    afficeholder = (AfficheViewHolder) convertView.getTag();
                }
                JSONObject jo = (JSONObject) getItem(position);
                String afficheStr;
                // URLDecoder.decode without a charset uses the platform default, and it turns both
                // "%20" and "+" into spaces. A missing "content" key leaves only the "系统公告:"
                // prefix.
                afficheStr = URLDecoder.decode(jo.optString("content", ""));
                afficeholder.sb.clear();
                afficeholder.sb.append("系统公告:");
                afficeholder.sb.append(afficheStr);
                afficeholder.detail_text.setText(afficeholder.sb);
                break;
            case 5:// 请求点歌
                SelectSongViewHolder selectholder = null;
                if (null == convertView) {
                    convertView = mInflater.inflate(R.layout.kw_chat_list_item_selectsong, parent, false);
                    selectholder = new SelectSongViewHolder();
                    selectholder.detail_text = (TextView) convertView.findViewById(R.id.detail_text);
                    selectholder.userSpan = newSpan(0, "");
                    convertView.setTag(selectholder);
                } else {
                    selectholder = (SelectSongViewHolder) convertView.getTag();
                }

                JSONObject jo_s = (JSONObject) getItem(position);
                // Only the first element of the "song" array is shown. A missing or empty array
                // clears the text, so a recycled row shows nothing stale.
                JSONArray jsba = jo_s.optJSONArray("song");
                if (jsba != null && jsba.length() != 0) {
                    Song event = Song.selectSongFromJs(jsba.optJSONObject(0));
                    if (event != null) {
                        refreshSelectSongView(event, selectholder);
                    }
                } else {
                    selectholder.sb.clear();
                    selectholder.detail_text.setText(selectholder.sb);
                }
                break;
            case 6:// 踢人，禁言
                KickViewHolder kickViewHolder = null;
                if (null == convertView) {
                    convertView = mInflater.inflate(R.layout.kw_chat_list_item_kick, parent, false);
                    kickViewHolder = new KickViewHolder();
                    kickViewHolder.detail_text = (TextView) convertView.findViewById(R.id.detail_text);
                    kickViewHolder.senderSpan = newSpan(0, "");
                    kickViewHolder.receiveSpan = newSpan(0, "");
                    convertView.setTag(kickViewHolder);
                } else {
                    kickViewHolder = (KickViewHolder) convertView.getTag();
                }

                KickMsg kickmsg = KickMsg.parseJsonToKickMsg((JSONObject) getItem(position));
                if (kickmsg != null) {
                    refreshKickView(kickmsg, kickViewHolder);
                }
                break;
            case 7://积分变化
                PointChangeViewHolder pointChangeViewHolder = null;
                if (null == convertView) {
                    convertView = mInflater.inflate(R.layout.kw_chat_list_item_pointchange, parent, false);
                    pointChangeViewHolder = new PointChangeViewHolder();
                    // The span is created even though refreshPointChangeView rewrites its id and
                    // name on every bind.
                    pointChangeViewHolder.userSpan = newSpan(0, "");
                    pointChangeViewHolder.detail_text = (TextView) convertView.findViewById(R.id.detail_text);
                    convertView.setTag(pointChangeViewHolder);
                } else {
                    pointChangeViewHolder = (PointChangeViewHolder) convertView.getTag();
                }
                PointMsg pointmsg = PointMsg.parseJsonToPointMsg((JSONObject) getItem(position));
                if (pointmsg != null) {
                    refreshPointChangeView(pointmsg, pointChangeViewHolder);
                }
                break;
            case 8:
                FansTopViewHolder fansTopViewHolder = null;
                if (null == convertView) {
                    convertView = mInflater.inflate(R.layout.kw_chat_list_item_fanstop, parent, false);
                    fansTopViewHolder = new FansTopViewHolder();
                    // The span is reused across binds; refreshFansTop sets its id, name and online
                    // status each time.
                    fansTopViewHolder.userSpan = newSpan(0, "");
                    fansTopViewHolder.detail_text = (TextView) convertView.findViewById(R.id.detail_text);
                    convertView.setTag(fansTopViewHolder);
                } else {
                    fansTopViewHolder = (FansTopViewHolder) convertView.getTag();
                }
                FansTopMsg fansTopmsg = FansTopMsg.parseJsonToFansTopMsg((JSONObject) getItem(position));
                if (fansTopmsg != null) {
                    refreshFansTop(fansTopmsg, fansTopViewHolder);
                }
                break;
            case 9://私聊信息
                PriChatViewHolder priChatViewHolder = null;
                if (null == convertView) {
                    convertView = mInflater.inflate(R.layout.kw_chat_list_item_prichat, parent, false);
                    priChatViewHolder = new PriChatViewHolder();
                    priChatViewHolder.senderSpan = newSpan(0, "");
                    priChatViewHolder.receiveSpan = newSpan(0, "");
                    priChatViewHolder.detail_text = (TextView) convertView.findViewById(R.id.detail_text);
                    convertView.setTag(priChatViewHolder);
                } else {
                    priChatViewHolder = (PriChatViewHolder) convertView.getTag();
                }
                PriChatMsg priChatMsg = PriChatMsg.parseJsonToPrichatMsg((JSONObject) getItem(position));
                if (priChatMsg != null) {
                    refreshPriChatView(priChatMsg, priChatViewHolder);
                }
                break;
            case 10://收到的私聊信息
                // Kind 10 shares the private chat layout, the holder class and the variable
                // declared in case 9. It differs only in the parser and in the refresh method,
                // which puts the sender rather than the receiver in the clickable span.
                if (null == convertView) {
                    convertView = mInflater.inflate(R.layout.kw_chat_list_item_prichat, parent, false);
                    priChatViewHolder = new PriChatViewHolder();
                    priChatViewHolder.senderSpan = newSpan(0, "");
                    priChatViewHolder.receiveSpan = newSpan(0, "");
                    priChatViewHolder.detail_text = (TextView) convertView.findViewById(R.id.detail_text);
                    convertView.setTag(priChatViewHolder);
                } else {
                    priChatViewHolder = (PriChatViewHolder) convertView.getTag();
                }
                PriChatMsg priChatMsg2 = PriChatMsg.parseJsonToPrichatMsg2((JSONObject) getItem(position));
                if (priChatMsg2 != null) {
                    refreshPriChatView2(priChatMsg2, priChatViewHolder);
                }
                break;
            default:
                break;
        }
        return convertView;
    }
}
