/*
 * Manages the chat-server socket session for the current room: it connects, logs in, joins the
 * channel, reassembles incoming text into resp frames and dispatches each frame either as a login
 * or join result or as a system, public or private message. Decoded system commands are forwarded
 * through SendNotice, some of them filtered or throttled first. A successful join starts the
 * periodic heartbeat request and posts the user's own enter notice once. After a clean socket
 * close, one delayed retry fetches a fresh chat signature over HTTP, and receiving data renews
 * that allowance. The static chatID counter is advanced for each login, join and outgoing message.
 */
package cn.zenrevik.show.mod.chat;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.net.ByteBufferList;
import cn.zenrevik.base.net.DataEmitter;
import cn.zenrevik.base.net.SocketClient;
import cn.zenrevik.base.net.SocketConnection;
import cn.zenrevik.base.net.SocketUtils;
import cn.zenrevik.base.net.callback.CompletedCallback;
import cn.zenrevik.base.net.callback.ConnectCallback;
import cn.zenrevik.base.net.callback.DataCallback;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.show.base.bean.ChatInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.room.RoomData;
import cn.zenrevik.show.ui.activity.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 聊天管理
 * 
 * 
 */
public class ChatMgrImpl implements IChatMgr {

    /**
     * Connection currently in use; replaced in connectServer after the login is sent, and used for
     * joining, sending and closing.
     */
    SocketConnection chatSocket = null;
    /**
     * Connection parameters from the last connectServer call; the channel join and subSysMsg read
     * their ids and signatures from it.
     */
    private ChatInfo currentChatInfo = null;

    // 聊天过滤

    int retryTime = 0;
    /**
     * A complete frame starts with szHead and ends with szEnd, CRLF included; only text up to and
     * including szEnd is taken out of the buffer.
     */
    public static final String szHead = "<resp";
    public static final String szEnd = "</resp>\r\n";

    /**
     * Holds received text that does not yet form a complete frame, across calls to onMsgRecv.
     */
    private StringBuilder szMsg = new StringBuilder();

    /**
     * Static, so the sequence is shared by all instances; it is advanced before each login, join
     * and sent message, and its new value is the id used in sendPubMsg, sendPriMsg and subSysMsg.
     */
    static int chatID = 0;

    /**
     * Status of the last login result (t="1") and join result (t="0") frames; true only when the
     * result's status attribute is "ok".
     */
    private boolean loginSuccess = false;
    private boolean channelMsgSendSuccess = false;

    /**
     * Time in milliseconds of the last forwarded notifyusercnt message; starting at 0 lets the
     * first one through.
     */
    private long notifyaudience = 0;

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    /**
     * Cleared after the first join result so the own enter notice is posted once per instance;
     * nothing here sets it back to true.
     */
    boolean bFirstMessage = true;

    /**
     * Posts a task that builds a notifyenter JSON for the current user and sends it as a system
     * message. Missing fields fall back: nickname to id, id to anonymous uid, and richlvl, rid and
     * identity to "0". Without a user, or for a user without sid or logged in anonymously, the
     * task ends with setSuccess(true) and nothing is sent.
     */
    private void selfEnterMsg() {
        if (bFirstMessage) {
            final JSONObject object = new JSONObject();
            ObserverManager.getInstance().post(new VersionedMessage() {
                @Override
                public void call() {
                    try {

                        UserPageInfo user = UserManager.getUserMgr().getCurrentUser();

                        if (user == null) {
                            setSuccess(true);
                            bFirstMessage = false;
                            return;
                        }

                        if (TextUtils.isEmpty(user.getSid()) || user.getLoginType() == UserPageInfo.TYPE.ANONY) {
                            setSuccess(true);
                            bFirstMessage = false;
                            return;
                        }

                        object.put("cmd", "notifyenter");
                        object.put("nickname", user.getNickname() == null ? user.getId() : user.getNickname());
                        object.put("richlvl", user.getRichlvl() == null ? "0" : user.getRichlvl());
                        object.put("id", user.getId() == null ? user.getAnonyUid() : user.getId());
                        object.put("rid", user.getRid() == null ? "0" : user.getRid());
                        object.put("guardid", "0");
                        object.put("identity", user.getIdentity() == null ? "0" : user.getIdentity());
                        object.put("platform", "1");
                        object.put("onlinestatus", user.getOnlinestatus());

                        SendNotice.SendNotice_SysMsg(object);

                    } catch (JSONException e) {
                        bFirstMessage = false;
                        setSuccess(false);
                    }
                }
            });
            // Cleared right after posting, not inside the task, so a second join result arriving
            // before the task runs does not post another notice.
            bFirstMessage = false;
        }
    }

    /**
     * 聊天转播发送心跳包
     */
    final void setHeartBeat() {
        // Sends one heartbeat: the URL is built from the user's id and sid and the current room's
        // chat id, room id, system time, chat count and strnum, and the GET runs on the network
        // executor with HeartBeatResultHandler receiving the reply. Nothing happens without a
        // current user; the current room and its chat info must be set.
        UserPageInfo user = UserManager.getUserMgr().getCurrentUser();
        if (null != user) {
            String uid = user.getId();
            String sid = user.getSid();
            Log.i("HeartBeat", "setHeartBeat");
            RoomInfo room = UserManager.getRoomInfo().getCurrentRoomInfo();
            int userCount = room.getChatnum();
            int reqcnt = room.getStrnum();

            String heatbeatUrl = UrlManagerUtils2.getHeartbeatUrl(uid, sid, room.getChatInfo().getChatid(),
                    room.getRoomId(), room.getSystm() + "", userCount + "", reqcnt + "");

            ChatBaseHttpRequestThread chat = new ChatBaseHttpRequestThread(heatbeatUrl, new HeartBeatResultHandler());
            TaskExecutor.execute(ThreadType.NET, chat);

        }

    }

    /**
     * Each tick sends another heartbeat; the timer is started once the channel join succeeds and
     * stopped in closeServer.
     */
    CountdownTimer heartBeat = new CountdownTimer(new TimerListener() {
        @Override
        public void onTimer(CountdownTimer timer) {
            setHeartBeat();
        }
    }) ;

    /**
     * Appends the fragment and extracts every complete frame. Example: with the buffer <resp
     * t="1"><result status="ok"/></resp>\r\n<resp the first frame is cut out and parsed, "<resp"
     * stays buffered and the method returns to wait for more data. A cut-out chunk that does not
     * begin with <resp is dropped without parsing.
     */
    public void onMsgRecv(String szMsgFrg) {
        SocketMsgParseTrackUtil.tracChat(szMsgFrg);
        szMsg.append(szMsgFrg);
        // Any received data restores the single reconnect attempt allowed by the close callback.
        retryTime = 0;
        while (true) {
            int szEndPos = szMsg.indexOf(szEnd);
            if (szEndPos > 0) {
                szEndPos += szEnd.length();
                String resp = szMsg.substring(0, szEndPos);
                // Removing the frame before parsing means a parse failure below cannot make the
                // same frame be read again.
                szMsg.delete(0, szEndPos);
                if (resp.indexOf(szHead) == 0) {

                    InputStream inputStream = null;
                    try {
                        // 以xml 格式解析 解析头部 <resp/>
                        DocumentBuilderFactory factory;
                        factory = DocumentBuilderFactory.newInstance();
                        // Entity references stay as reference nodes instead of being replaced with
                        // their text.
                        factory.setExpandEntityReferences(false);
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        // The text was decoded from GB2312 by the data callback; here it is
                        // re-encoded as UTF-8 bytes for the parser.
                        inputStream = new ByteArrayInputStream(resp.getBytes("utf8"));
                        Document document = builder.parse(inputStream);
                        Element root = document.getDocumentElement();
                        Node child = root.getFirstChild();
                        // A first child named result marks a reply to a request this client sent;
                        // any other frame carries a message whose text is the first child's value.
                        if ("result".equals(child.getNodeName())) {

                            String type = root.getAttribute("t");
                            Node chHead = root.getFirstChild();
                            NamedNodeMap map = chHead.getAttributes();
                            Node status = map.getNamedItem("status");
                            boolean statusbool = "ok".equals(status.getNodeValue());

                            // t="1" answers the login, and on ok the channel join is sent on the
                            // same socket; t="0" answers the join.
                            if ("1".equals(type)) {
                                loginSuccess = statusbool;
                                if (loginSuccess) {
                                    chatID++;
                                    ChatUtil.JoinChannel(2, chatSocket, currentChatInfo);
                                }
                            } else if ("0".equals(type)) {
                                channelMsgSendSuccess = statusbool;
                                if (channelMsgSendSuccess) {
                                    // The first heartbeat is sent right away and later ones are
                                    // left to the timer; the isRunning check skips this when the
                                    // timer is already running.
                                    if (!heartBeat.isRunning()) {
                                        ObserverManager.getInstance().postOnce(new VersionedMessage() {
                                            @Override
                                            public void call() {
                                                setHeartBeat();
                                                heartBeat.start(300 * 1000, 60 * 12);
                                            }
                                        });
                                    }
                                }
                                // Called on every join result, ok or not; bFirstMessage limits the
                                // effect to the first one.
                                selfEnterMsg();
                            }

                        } else {
                            // Message frames need all four attributes; n and f give the sender's
                            // name and id, t the message kind. Frames lacking any of them are
                            // ignored.
                            if (root.hasAttribute("c") && root.hasAttribute("t")
                                    && root.hasAttribute("f")
                                    && root.hasAttribute("n")) {
                                root.getAttribute("c");
                                String userName = root.getAttribute("n");
                                String userID = root.getAttribute("f");
                                String type = root.getAttribute("t");

                                String content = child.getNodeValue();
                                // Content containing cmd= is handled as a system message whatever
                                // t says, so a t="1" frame with cmd=notifygift goes to the system
                                // branch.
                                if (!type.equalsIgnoreCase("0") && content.contains("cmd=")) {
                                    type = "0";
                                }

                                if (type.equalsIgnoreCase("0")) {// type=0 表示是系统信息
                                    // getString throws when cmd is absent, which ends this frame
                                    // through the catch below; an empty cmd skips to the next
                                    // frame, and commands not listed below are dropped.
                                    JSONObject json = ChatUtil.parseSysMsg(userName, content);
                                    String cmdType = json.getString("cmd");
                                    if (TextUtils.isEmpty(cmdType))
                                    {
                                        continue;
                                    } else if (cmdType.equals("notifyaudience")) {
                                        RoomData.getInstance().updateUsers(json);
                                    } else if (cmdType.equals("notifyusercnt")) {
                                        // Throttled to one per minute: forwarded at 0 s, dropped
                                        // at 30 s, forwarded again at 61 s; dropped messages are
                                        // not kept.
                                        if (System.currentTimeMillis() - notifyaudience > 60 * 1000) {
                                            notifyaudience = System.currentTimeMillis();
                                            SendNotice.SendNotice_SysMsg(json);
                                        }
                                    } else if (cmdType.equals("notifyenter")) {
                                        noticeEntry(json);
                                    } else if (cmdType.equalsIgnoreCase("notifygift")) {
                                        // notifygift goes to noticeGiftEx, which reads giftlist as
                                        // a flat array of gift objects.
                                        noticeGiftEx(json);
                                    } else if (cmdType.equalsIgnoreCase("notifyfansrank")) {
                                        noticeFansrank(json);
                                    } else if (cmdType.equalsIgnoreCase("notifyselectedsong")) {
                                        noticeSelectedsong(json);
                                    } else if (cmdType.equalsIgnoreCase("notifykick")) {
                                        noticeKick(json);
                                    } else if (cmdType.equalsIgnoreCase("notifyuserpointchange")) {
                                        noticeUserpointChange(json);
                                    } else if (cmdType.equalsIgnoreCase("notifydj")) {
                                        noticeDJ(json);
                                    } else if (cmdType.equalsIgnoreCase("notifyfanstop")) {
                                        noticeFansTop(json);
                                    }

                                } else if (type.equalsIgnoreCase("1")) {
                                    // Public messages are forwarded only when parsing yields an
                                    // object.
                                    JSONObject pubObj = ChatUtil.parsePubMsg(userName, userID, content);
                                    if (pubObj != null) {
                                        SendNotice.SendNotice_PubMsg(pubObj);
                                    }
                                } else if (type.equalsIgnoreCase("2")) {
                                    JSONObject priObj = ChatUtil.parsePriMsg(userName, userID, content);
                                    SendNotice.SendNotice_PriMsg(priObj);
                                }
                            }
                        }

                    } catch (Exception e) {
                        // A malformed frame is logged and skipped; the loop goes on with the
                        // buffered text.
                        e.printStackTrace();
                    }
                }
                continue;
            } else {
                // No complete frame is left; the partial remainder waits in szMsg for the next
                // fragment.
                return;
            }
        }
    }

    /**
     * Only kick notices whose type is 1, 2 or 4 are forwarded; an empty or missing type, or any
     * other value, is dropped.
     */
    private void noticeKick(JSONObject json) {
        String type = json.optString("type");
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if ("1".equals(type) || "2".equals(type) || "4".equals(type)) {
            SendNotice.SendNotice_SysMsg(json);
        }
    }

    /**
     * Splits an enter notice into one notifyenter system message per user. It walks the userlist
     * entries, each holding a user array, and forwards users whose id has fewer than 10
     * characters: id "12345" is forwarded, a 10-character id is not, and a missing id counts as
     * empty and is forwarded.
     */
    private void noticeEntry(JSONObject json) {
        JSONArray userlist = json.optJSONArray("userlist");
        if (userlist == null) {
            return;
        }
        for (int i = 0; i < userlist.length(); i++) {
            JSONObject ulist = userlist.optJSONObject(i);
            if (ulist == null) {
                continue;
            }
            JSONArray userArr = ulist.optJSONArray("user");
            if (userArr == null) {
                return;
            }
            for (int j = 0; j < userArr.length(); j++) {
                JSONObject user = userArr.optJSONObject(j);
                if (user == null) {
                    continue;
                }
                if ((user.optString("id", "")).length() < 10) {
                    try {
                        // Each user object is tagged with cmd so it reads as a standalone notice.
                        user.put("cmd", "notifyenter");
                        SendNotice.SendNotice_SysMsg(user);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void noticeGift(JSONObject json) {
        JSONArray userlist = json.optJSONArray("giftlist");

        if (userlist == null) {
            return;
        }
        for (int i = 0; i < userlist.length(); i++) {
            JSONObject ulist = userlist.optJSONObject(i);
            if (ulist == null) {
                continue;
            }
            JSONArray userArr = ulist.optJSONArray("gift");
            if (userArr == null) {
                continue;
            }
            for (int j = 0; j < userArr.length(); j++) {
                JSONObject user = userArr.optJSONObject(j);
                if (user == null) {
                    continue;
                }
                try {
                    user.put("cmd", "notifygift");
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
                SendNotice.SendNotice_SysMsg(user);
            }
        }
    }

    /**
     * Time of the last forwarded fans-rank notice, used for the one-minute throttle.
     */
    long notifyFansrank = 0;

    /**
     * Forwards at most one fans-rank notice per minute; the first always passes because the
     * timestamp starts at 0.
     */
    private void noticeFansrank(JSONObject json) {
        // 本次时间减去上次时间大于1分钟
        if (System.currentTimeMillis() - notifyFansrank > 1 * 60 * 1000) {
            notifyFansrank = System.currentTimeMillis();
            SendNotice.SendNotice_SysMsg(json);
        }
    }

    /**
     * Forwards each object in giftlist as its own notifygift system message; null entries and ones
     * where cmd cannot be set are skipped.
     */
    private void noticeGiftEx(JSONObject json) {
        JSONArray userlist = json.optJSONArray("giftlist");
        if (userlist == null) {
            return;
        }
        int len = userlist.length();
        for (int i = 0; i < len; i++) {
            JSONObject user = userlist.optJSONObject(i);
            if (user == null) {
                continue;
            }
            try {
                user.put("cmd", "notifygift");
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            SendNotice.SendNotice_SysMsg(user);
        }
    }

    /**
     * Song, point-change, DJ and fans-top notices are forwarded unchanged.
     */
    private void noticeSelectedsong(JSONObject json) {
        SendNotice.SendNotice_SysMsg(json);
    }

    private void noticeUserpointChange(JSONObject json) {
        SendNotice.SendNotice_SysMsg(json);
    }

    private void noticeDJ(JSONObject json) {
        SendNotice.SendNotice_SysMsg(json);
    }

    private void noticeFansTop(JSONObject json) {
        SendNotice.SendNotice_SysMsg(json);
    }

    /**
     * Asks the server for a new chat signature for the current room; ChatSigResultHandler writes
     * the reply into the room's ChatInfo and announces the update. Does nothing without a current
     * user.
     */
    final void retryConnect() {
        UserPageInfo user = UserManager.getUserMgr().getCurrentUser();
        if (user != null) {
            String uid = user.getId();
            String sid = user.getSid();
            RoomInfo room = UserManager.getRoomInfo().getCurrentRoomInfo();
            ChatInfo info = room.getChatInfo();
            String getSigUrl = UrlManagerUtils2.getChatSigUrl(uid, sid, room.getRoomId(), info.getChatid());

            ChatBaseHttpRequestThread chat = new ChatBaseHttpRequestThread(getSigUrl, new ChatSigResultHandler());
            TaskExecutor.execute(ThreadType.NET, chat);

        }

    }

    @Override
    public void closeServer() {
        // Ending the socket and stopping the heartbeat are independent; the heartbeat is stopped
        // even when no socket exists.
        if (chatSocket != null) {
            chatSocket.end();
        }
        heartBeat.stop();
    }

    /**
     * 聊天服务器端
     * 
     * @param chatInfo
     */
    @Override
    public void connectServer(final ChatInfo chatInfo) {
        // Stored before connecting so the login-result handling in onMsgRecv can join the channel
        // with these parameters.
        currentChatInfo = chatInfo;
        AppLogger.logDebugToFile("show", "connect chat server..");
        // The port string is parsed here; a non-numeric port makes Integer.valueOf throw
        // NumberFormatException from this call.
        SocketClient.getInstance().connect(chatInfo.getIp(), Integer.valueOf(chatInfo.getPort()).intValue(),
                new ConnectCallback() {
                    @Override
                    public void onConnectCompleted(Exception ex, SocketConnection socket) {
                        AppLogger.logDebugToFile("show", "connect chat server ok");
                        if (ex != null) {
                            socket.end();
                            return;
                        }

                        // Each chunk of bytes is decoded as GB2312 before frame reassembly in
                        // onMsgRecv.
                        socket.setDataCallback(new DataCallback() {
                            @Override
                            public void onDataAvailable(DataEmitter emitter, ByteBufferList byteBufferList) {
                                try {
                                    String szMsg = new String(byteBufferList.readAll(), "GB2312");
                                    onMsgRecv(szMsg);
                                } catch (UnsupportedEncodingException e) {
                                }

                            }
                        });
                        socket.setCompletedCallback(new CompletedCallback() {
                            @Override
                            public void onCompleted(final Exception ex) {
                                AppLogger.logDebugToFile("show", "connect chat closed ok");

                                MainActivity mainActivity = MainActivity.getInstance();
                                if (null != mainActivity) {
                                    // A close without an error message counts as normal: one retry
                                    // is scheduled after 5 seconds, and retryTime stays at 1 until
                                    // onMsgRecv sees data, so a second clean close before then
                                    // does nothing. A close with an error only shows a toast, and
                                    // without a MainActivity instance nothing happens at all.
                                    if (null == ex || null == ex.getMessage()) {
                                        // 网络正常，重新拿sig,再登录
                                        if (retryTime < 1) {
                                            retryTime++;
                                            ObserverManager.getInstance().postDelayed(5000, new VersionedMessage() {
                                                @Override
                                                public void call() {
                                                    retryConnect();

                                                }
                                            });
                                        }

                                    } else {
                                        // 网络出错误了
                                        Toast.makeText(mainActivity.getApplicationContext(), "网络异常，请稍候重试",
                                                Toast.LENGTH_LONG).show();

                                    }
                                }
                            }
                        });

                        // The callbacks are installed before the login is sent so its reply is not
                        // missed.
                        chatID++;
                        ChatUtil.login(1, socket, chatInfo);
                        // A previous socket that is still connected is ended only after the new
                        // one has sent its login, and is then replaced.
                        if (chatSocket != null && chatSocket.isConnected()) {
                            chatSocket.end();
                        }
                        chatSocket = socket;
                    }
                });
    }

    @Override
    public boolean sendPubMsg(ChatInfo chatInfo, String usrstr, String msg) {
        // Pre-increment: the sequence number used is the counter's new value.
        int msgSeq = ++chatID;
        return ChatUtil.sendPubMsg(msgSeq, chatSocket, chatInfo, usrstr, msg);
    }

    @Override
    public boolean sendPriMsg(ChatInfo chatInfo, String usrstr, String msg, String color) {
        int msgSeq = ++chatID;
        return ChatUtil.sendPriMsg(msgSeq, chatSocket, chatInfo, usrstr, msg, color);
    }

    @Override
    public void subSysMsg(String rid) {
        // Sent on the joined channel, like the join itself; the system messages then arrive as
        // t="0" frames.
        if (chatSocket == null || currentChatInfo == null) {
            return;
        }
        int msgSeq = ++chatID;
        // With msgSeq 7 and rid 42 the line starts id=7, carries the join signature, time and
        // channel id, and ends &type=0&content=subsys:42 followed by CRLF.
        String content = String.format("id=%d&sig=%s&t=%s&channel=%s&type=0&content=subsys:%s\r\n", msgSeq,
                currentChatInfo.getJoin_sig(), currentChatInfo.getTm(), currentChatInfo.getJoin_id(), rid);
        // getBytes() with no argument uses the platform default charset.
        SocketUtils.send(chatSocket, content.getBytes(), null);
    }

}
