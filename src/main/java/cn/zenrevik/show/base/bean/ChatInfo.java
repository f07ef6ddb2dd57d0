/*
 * Holds the chat server address and the login and join credentials as plain strings, set one by
 * one by whoever reads the reply. Nothing is parsed or checked here, and each field stays null
 * until its setter runs.
 */
package cn.zenrevik.show.base.bean;

/**
 * Chat server address and the login/join signatures from the enter-room reply.
 */
public class ChatInfo {
    private String chatid;
    private String ip;
    /**
     * Kept as a string, so a caller must parse it into a number before connecting; a non-numeric
     * or null value fails at that point, not here.
     */
    private String port;
    private String tm;
    private String login_id;
    private String login_sig;
    private String chatname;
    private String join_id;
    private String join_sig;

    public String getChatid() {
        return chatid;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public String getLogin_sig() {
        return login_sig;
    }

    public void setLogin_sig(String login_sig) {
        this.login_sig = login_sig;
    }

    public String getChatname() {
        return chatname;
    }

    public void setChatname(String chatname) {
        this.chatname = chatname;
    }

    public String getJoin_id() {
        return join_id;
    }

    public void setJoin_id(String join_id) {
        this.join_id = join_id;
    }

    public String getJoin_sig() {
        return join_sig;
    }

    public void setJoin_sig(String join_sig) {
        this.join_sig = join_sig;
    }

}
