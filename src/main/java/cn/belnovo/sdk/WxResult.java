/*
 * Callback taking an error code, data and type, with WxLogin 0 and WxShare 1.
 */
package cn.belnovo.sdk;

public interface WxResult {

    //回调方法
    public int WxLogin=0;
    public int WxShare=1;
    void onreq(int errCode,String data,int type);

}
