/*
 * Bridges JavaScript in a payment page back to native code. Each callback overload packs the
 * page's result into a Message with the configured what code, sends it through the handler given
 * at construction, and then finishes the owning WebViewActivity. The one-argument form carries the
 * raw string in msg.obj. The two-argument form carries a Bundle with "resultCode" and a
 * URL-decoded "resultDes".
 */
package cn.belnovo.sdk.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import cn.belnovo.sdk.utils.LqLogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PayCbJsInterface {
    Handler handler;
    int what;
    WebViewActivity act;

    public PayCbJsInterface(WebViewActivity act, Handler handler, int what) {
        this.handler = handler;
        this.what = what;
        this.act = act;
    }

    /// JS调用
    @JavascriptInterface
    public void callback(String result) {
        LqLogUtil.print_red("JS callback", "js call back executed");

        // obtainMessage takes a message from the pool with this handler already set as its target.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = result;
        handler.sendMessage(msg);

        act.finish();
    }

    /// JS调用
    @JavascriptInterface
    public void callback(String resultCode, String resultDes) {
        LqLogUtil.print_red("JS callback", "js call back executed");

        Message msg = handler.obtainMessage();
        msg.what = what;

        // 将消息数据封装到Bundle中
        Bundle data = new Bundle();
        // If decoding fails, resultDes is left out of the Bundle, but resultCode is still sent.
        try {
            data.putString("resultDes", URLDecoder.decode(resultDes, "UTF-8"));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            LqLogUtil.print_red("trans code", "trans form error");
        }
        data.putString("resultCode", resultCode);

        // 将Bundle设置为消息数据
        msg.setData(data);

        handler.sendMessage(msg);

        act.finish();
    }
}
