/*
 * Plain holder of a status code, an amount and a text.
 */
package cn.belnovo.sdk.entity;

public class PayCallbackInfo {
    public int statusCode;
    public int money;
    public String desc;
}
