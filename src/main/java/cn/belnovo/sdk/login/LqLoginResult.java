/*
 * Holds the account of a finished login, passed to LqLoginCallback with code 0; the constructor
 * sets all six public string fields in its argument order.
 */
package cn.belnovo.sdk.login;

public class LqLoginResult {
    public String userId;
    public String userName;
    public String ticket;
    public String time;
    public String authenticate;
    public String needBind;

    public LqLoginResult(String userId, String userName, String ticket, String time, String authenticate, String needBind) {
        this.userId = userId;
        this.userName = userName;
        this.ticket = ticket;
        this.time = time;
        this.authenticate = authenticate;
        this.needBind = needBind;
    }

    @Override
    public String toString() {
        // Prints every field by name, with null ones shown as "null".
        return "LqLoginResult{userId=" + userId + ", userName=" + userName + ", ticket=" + ticket + ", time=" + time
                + ", authenticate=" + authenticate + ", needBind=" + needBind + "}";
    }
}
