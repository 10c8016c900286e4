// Stand-in of the host platform; see README.md.
package kd.bos.context;

import java.util.UUID;

/** The signed-in user's request context, set by the host. */
public class RequestContext {
    private static volatile RequestContext current = new RequestContext();

    private long currUserId;
    private String userName = "";
    private String accountId = "0";
    private String globalSessionId = UUID.randomUUID().toString();
    private String lang = "zh_CN";

    public static RequestContext get() {
        return current;
    }

    public static void set(RequestContext context) {
        current = context;
    }

    public String getUserId() {
        return String.valueOf(currUserId);
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getGlobalSessionId() {
        return globalSessionId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
