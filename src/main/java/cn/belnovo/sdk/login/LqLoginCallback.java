package cn.belnovo.sdk.login;

public interface LqLoginCallback {
    // code 0: login succeeded, result holds the account
    void callback(int code, String msg, LqLoginResult result);
}
