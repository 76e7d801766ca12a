/*
 * Callback for the SDK's init step: a code and message.
 */
package cn.belnovo.sdk;

public interface LqInitCallBack {
    void callback(int code, String msg);
}
