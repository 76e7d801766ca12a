/*
 * Callback for a register step: a code and a message.
 */
package cn.belnovo.sdk;

public interface LqRegisterCallback {
    void callback(int code, String msg);
}
