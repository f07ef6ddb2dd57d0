/*
 * Stand-in for the app's sign-in server.
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's sign-in server (login host, US_NEW/acme/...): accepts the accounts of
 * users.txt and those registered through it, refuses a wrong password or an unknown user. A
 * sign-in answer is JSON, XOR-scrambled with the session text the request carries (sx) and
 * Base64-encoded, as the app reads it.
 */
final class Accounts {

    /** Key of the password encryption; the app's sign-in request uses the same placeholder. */
    private static final String PWD_KEY = "YOUR_PWD_KEY";

    /** One account: uid, user name, password, nick name; sid is given at sign-in. */
    static final class Account {
        int uid;
        String name;
        String password;
        String nick;
        String sid = "";
        /** The bound phone and email ("" when none); an email account's address counts once verified. */
        String mobile = "";
        String email = "";
        boolean emailVerified;
    }

    private final List<Account> accounts = new ArrayList<Account>();
    private int nextUid = 90001;
    /** The session text (sx) each device (dev_id) sent last; answers are scrambled with it. */
    private final Map<String, String> sessionOfDevice = new HashMap<String, String>();

    Accounts(Catalog catalog) throws IOException {
        for (String[] f : catalog.rows("users.txt", 4)) {
            Account a = new Account();
            a.uid = Integer.parseInt(f[0]);
            a.name = f[1];
            a.password = f[2];
            a.nick = f[3];
            accounts.add(a);
            nextUid = Math.max(nextUid, a.uid + 1);
        }
        sessions = new File(catalog.dir, "sessions.txt");
        for (String[] f : catalog.rows("sessions.txt", 2)) {
            Account a = byUid(Codec.toInt(f[0], 0));
            if (a != null) {
                a.sid = f[1];
            }
        }
    }

    /** The sessions issued, kept beside the data across restarts: a line (uid, sid) per change, the last one counts. */
    private final File sessions;

    private void keep(Account a) {
        try {
            Files.write(sessions.toPath(), (a.uid + "\t" + a.sid + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            // a data folder that can't be written keeps them while the server runs
        }
    }

    synchronized Account byName(String name) {
        for (Account a : accounts) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    synchronized Account byUid(int uid) {
        for (Account a : accounts) {
            if (a.uid == uid) {
                return a;
            }
        }
        return null;
    }

    /** The password the app sent: URL-decoded already, Base64 of AES/ECB/PKCS5 with the 16-byte padded key. */
    static String decryptPassword(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            byte[] k = new byte[16];
            byte[] src = PWD_KEY.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(src, 0, k, 0, Math.min(src.length, k.length));
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(text.replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Codes this server sent by SMS or mail, by phone number or address: code (5 digits), tm. */
    private final Map<String, String[]> codes = new HashMap<String, String[]>();
    private final java.util.Random random = new java.util.Random();

    /** A new code for this phone or address, kept until used; {code, tm}. */
    private String[] newCode(String to) {
        String[] c = {String.format("%05d", random.nextInt(100000)), String.valueOf(System.currentTimeMillis())};
        codes.put(to, c);
        return c;
    }

    /** Whether code and tm are those last sent to this phone or address; a right code is used up. */
    private boolean takeCode(String to, String code, String tm) {
        String[] c = to == null ? null : codes.get(to);
        if (c == null || !c[0].equals(code) || (tm != null && !tm.isEmpty() && !c[1].equals(tm))) {
            return false;
        }
        codes.remove(to);
        return true;
    }

    /** The last code sent to this phone or address (the SMS or mail the user reads), or null. */
    synchronized String sentCode(String to) {
        String[] c = codes.get(to);
        return c == null ? null : c[0];
    }

    /** The account of this phone: named after it or bound to it. */
    private Account byMobile(String mobile) {
        for (Account a : accounts) {
            if (mobile != null && !mobile.isEmpty() && (a.name.equals(mobile) || a.mobile.equals(mobile))) {
                return a;
            }
        }
        return null;
    }

    /** The account of this email: named after it or bound to it. */
    private Account byEmail(String email) {
        for (Account a : accounts) {
            if (email != null && !email.isEmpty() && (a.name.equals(email) || a.email.equals(email))) {
                return a;
            }
        }
        return null;
    }

    private static String status(String status, String msg) {
        return "{\"status\":\"" + status + "\",\"msg\":" + Codec.js(msg) + "}";
    }

    private static String sent(String[] code) {
        return "{\"status\":\"200\",\"msg\":\"ok\",\"tm\":\"" + code[1] + "\"}";
    }

    /** Key of the device-uid request (UrlManagerUtils2.getUidFetchUrl uses the same placeholder). */
    private static final String UID_KEY = "YOUR_UID_KEY";
    /** The device uid given to each device (mac), numbered from 500001. */
    private final Map<String, String> uidOfDevice = new HashMap<String, String>();

    /**
     * The device-uid fetch (uid?n=LEN&Base64 of the XOR-scrambled query: uid, mac, ...): "ID=" and
     * the uid the query names, else the one this device (mac) was given, else a new one.
     */
    synchronized StubServer.Reply deviceUid(String rawQuery) {
        String b64 = rawQuery == null || rawQuery.indexOf('&') < 0 ? "" : rawQuery.substring(rawQuery.indexOf('&') + 1);
        Map<String, String> p = Codec.params(new String(Codec.xor(Base64.getMimeDecoder().decode(b64.replace(' ', '+')),
                UID_KEY.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
        String uid = p.get("uid");
        if (uid == null || uid.isEmpty()) {
            String mac = p.containsKey("mac") ? p.get("mac") : "";
            uid = uidOfDevice.get(mac);
            if (uid == null) {
                uid = String.valueOf(500001 + uidOfDevice.size());
                uidOfDevice.put(mac, uid);
            }
        }
        return StubServer.Reply.text("ID=" + uid);
    }

    /** The sx of the last request that carried one. */
    private String lastSx = "";

    /**
     * The answer to a request below US_NEW/acme/: path is the part after it (login/login,
     * login/auto_login, login/third_login, login/logout, login/upload/upload_head, register/...),
     * p the parameters.
     */
    synchronized StubServer.Reply handle(String path, Map<String, String> p) {
        String sx = p.containsKey("sx") ? p.get("sx") : null;
        String device = p.containsKey("dev_id") ? p.get("dev_id") : "";
        if (sx != null) {
            sessionOfDevice.put(device, sx);
            lastSx = sx;
        } else {
            // A request without sx: the device's last one is used, else the last one sent.
            sx = sessionOfDevice.containsKey(device) ? sessionOfDevice.get(device) : lastSx;
        }
        if ("login/login".equals(path)) {
            Account a = byName(p.containsKey("username") ? p.get("username") : "");
            String pwd = decryptPassword(p.get("password"));
            if (a == null || pwd == null || !a.password.equals(pwd)) {
                return answer(fail("用户名或密码错误", "2"), sx);
            }
            return answer(succ(a), sx);
        }
        if ("login/auto_login".equals(path)) {
            Account a = byUid(Codec.toInt(p.get("uid"), 0));
            if (a != null && !a.sid.isEmpty() && a.sid.equals(p.get("sid"))) {
                return answer(succ(a), sx);
            }
            a = byName(p.containsKey("username") ? p.get("username") : "");
            String pwd = decryptPassword(p.get("password"));
            if (a == null || pwd == null || !a.password.equals(pwd)) {
                return answer(fail("登录已失效", "3"), sx);
            }
            return answer(succ(a), sx);
        }
        if ("login/third_login".equals(path)) {
            // A third-party sign-in is known by its access token (WeChat's by its code): a user named after it.
            Account a = byName(p.containsKey("access_token") ? p.get("access_token") : p.containsKey("code") ? p.get("code") : "");
            if (a == null) {
                return answer(fail("第三方账号未绑定", "4"), sx);
            }
            return answer(succ(a), sx);
        }
        if ("login/logout".equals(path)) {
            Account a = byUid(Codec.toInt(p.get("uid"), 0));
            if (a != null && a.sid.equals(p.get("sid"))) {
                a.sid = "";
                keep(a);
            }
            return answer("{\"result\":\"succ\"}", sx);
        }
        if ("login/upload/upload_head".equals(path)) {
            // The head picture (form field headPic): the user's picture address, plain JSON.
            String uid = p.containsKey("uid") ? p.get("uid") : "0";
            return StubServer.Reply.text("{\"result\":\"succ\",\"img\":"
                    + Codec.js(MusicApi.FILE_HOST + "/pic/user/" + uid + "_head.jpg") + ",\"msg\":\"上传成功\"}");
        }
        if ("register/sendcode".equals(path) || "register/vcode".equals(path)) {
            // A phone registration: an SMS code for a phone no account has; vcode sends it again.
            String mobile = p.containsKey("mobile") ? p.get("mobile") : "";
            if (mobile.isEmpty() || byMobile(mobile) != null) {
                return answer(status("1", "该手机号已注册"), sx);
            }
            return answer(sent(newCode(mobile)), sx);
        }
        if ("code/mobile".equals(path)) {
            // type 1: reset the password (the phone has an account); 2: bind (it has none); 3: unbind.
            String mobile = p.containsKey("mobile") ? p.get("mobile") : "";
            String type = p.containsKey("type") ? p.get("type") : "";
            if (mobile.isEmpty() || ("1".equals(type) || "3".equals(type)) != (byMobile(mobile) != null)) {
                return answer(status("1", "1".equals(type) || "3".equals(type) ? "该手机号未注册" : "该手机号已被使用"), sx);
            }
            return answer(sent(newCode(mobile)), sx);
        }
        if ("register/mobile".equals(path) || "register/email".equals(path)) {
            String name = p.containsKey("mobile") ? p.get("mobile") : p.get("email");
            String pwd = p.get("password");
            Account old = "register/email".equals(path) ? byEmail(name) : null;
            if (old != null && !old.emailVerified && old.password.equals(pwd)) {
                // The activation mail again.
                newCode(name);
                return answer("{\"result\":\"succ\",\"status\":\"200\",\"uid\":\"" + old.uid + "\"}", sx);
            }
            if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty() || byName(name) != null
                    || byMobile(name) != null || byEmail(name) != null) {
                return answer("{\"result\":\"fail\",\"msg\":\"账号已存在\",\"status\":\"1\"}", sx);
            }
            if ("register/mobile".equals(path) && !takeCode(name, p.get("code"), p.get("tm"))) {
                return answer(status("1", "验证码错误"), sx);
            }
            Account a = new Account();
            a.uid = nextUid++;
            a.name = name;
            a.password = pwd;
            a.nick = p.containsKey("nickname") && !p.get("nickname").isEmpty() ? p.get("nickname") : name;
            if ("register/mobile".equals(path)) {
                a.mobile = name;
            } else {
                newCode(name); // the activation mail
            }
            accounts.add(a);
            return answer("{\"result\":\"succ\",\"uid\":\"" + a.uid + "\",\"status\":\"200\"}", sx);
        }
        if ("reset/mobile".equals(path)) {
            Account a = byMobile(p.get("mobile"));
            if (a == null || !takeCode(p.get("mobile"), p.get("code"), p.get("tm"))) {
                return answer(status("1", "验证码错误"), sx);
            }
            a.password = p.get("password");
            return answer(status("200", "ok"), sx);
        }
        if ("reset/email".equals(path) || "activate/email".equals(path)) {
            // A reset mail needs a verified address (1121: not verified); an activation mail any.
            Account a = byEmail(p.get("email"));
            if (a == null) {
                return answer(status("1", "该邮箱未注册"), sx);
            }
            if ("reset/email".equals(path) && !a.emailVerified) {
                return answer(status("1121", "邮箱未验证"), sx);
            }
            newCode(p.get("email"));
            return answer("{\"result\":\"succ\",\"status\":\"200\",\"msg\":\"ok\"}", sx);
        }
        if ("bind/info".equals(path) || "password/change".equals(path) || "password/set".equals(path)
                || "bind/mobile".equals(path) || "bind/email".equals(path)) {
            // Account security of a signed-in user (uid and sid of the session).
            Account a = byUid(Codec.toInt(p.get("uid"), 0));
            if (a == null || a.sid.isEmpty() || !a.sid.equals(p.get("sid"))) {
                return answer("{\"status\":\"1\",\"msg\":\"登录已失效\"}", sx);
            }
            if ("bind/info".equals(path)) {
                boolean email = !a.email.isEmpty();
                return answer("{\"status\":\"200\",\"hasBind\":\"" + (a.mobile.isEmpty() && !email ? 0 : 1)
                        + "\",\"thirdPwdModify\":\"1\",\"email\":" + Codec.js(a.email) + ",\"emailStatus\":\""
                        + (email && a.emailVerified ? 1 : 0) + "\",\"emailTm\":\"\",\"mobile\":" + Codec.js(a.mobile)
                        + ",\"mobileStatus\":\"" + (a.mobile.isEmpty() ? 0 : 1) + "\",\"mobileTm\":\"\"}", sx);
            }
            if ("bind/mobile".equals(path)) {
                // type 2 binds the phone, 3 unbinds it; both with the SMS code sent to it.
                String mobile = p.get("mobile");
                if (!takeCode(mobile, p.get("code"), p.get("tm"))) {
                    return answer(status("1", "验证码错误"), sx);
                }
                a.mobile = "3".equals(p.get("type")) ? "" : mobile;
                return answer(status("200", "ok"), sx);
            }
            if ("bind/email".equals(path)) {
                // type 2 binds the address (a verification mail goes to it), 3 unbinds it.
                String email = p.get("email");
                if ("3".equals(p.get("type"))) {
                    a.email = "";
                } else if (email == null || !email.contains("@") || byEmail(email) != null) {
                    return answer(status("1", "该邮箱不可用"), sx);
                } else {
                    a.email = email;
                    a.emailVerified = false;
                    newCode(email);
                }
                return answer(status("200", "ok"), sx);
            }
            if ("password/change".equals(path) && !a.password.equals(p.get("oldpwd"))) {
                return answer("{\"status\":\"1\",\"msg\":\"原密码错误\"}", sx);
            }
            a.password = p.get("newpwd");
            return answer("{\"status\":\"200\",\"uid\":\"" + a.uid + "\",\"sid\":\"" + a.sid + "\"}", sx);
        }
        return null;
    }

    private static StubServer.Reply answer(String json, String sx) {
        return StubServer.Reply.text(Codec.scramble(json, sx));
    }

    private static String fail(String msg, String code) {
        return "{\"result\":\"fail\",\"msg\":" + Codec.js(msg) + ",\"enum\":\"" + code + "\"}";
    }

    /** A successful sign-in: a new session id, the user's profile, no VIP. */
    private String succ(Account a) {
        a.sid = String.valueOf(Math.abs((a.uid * 31L + System.nanoTime()) % 1000000000L));
        keep(a);
        StringBuilder u = new StringBuilder("{");
        u.append("\"uid\":").append(Codec.js(String.valueOf(a.uid)));
        u.append(",\"name\":").append(Codec.js(a.name));
        u.append(",\"nickName\":").append(Codec.js(a.nick));
        u.append(",\"pic\":").append(Codec.js(MusicApi.FILE_HOST + "/pic/user/" + a.uid + ".png"));
        u.append(",\"pic300\":").append(Codec.js(MusicApi.FILE_HOST + "/pic/user/" + a.uid + "_300.png"));
        for (String empty : new String[]{"birthday", "pwdEmail", "sysTag", "constellation", "resource", "qrCode",
                "address", "passwordAnswer", "passwordQuestion", "pwdPhone", "qq", "regtm", "residentCity", "signature"}) {
            u.append(",\"").append(empty).append("\":\"\"");
        }
        u.append(",\"followCnt\":\"0\",\"fansCnt\":\"0\",\"score\":\"0\",\"level\":\"1\",\"gender\":\"0\"}");
        return "{\"result\":\"succ\",\"uid\":\"" + a.uid + "\",\"sid\":\"" + a.sid + "\",\"userInfo\":" + u
                + ",\"vip_lev\":\"0\",\"vip_type\":\"-1\",\"vip_expire\":\"0\",\"mp3\":\"0\",\"mkv\":\"0\",\"ape\":\"0\"}";
    }
}
