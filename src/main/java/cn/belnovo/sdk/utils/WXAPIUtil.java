package cn.belnovo.sdk.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the one WeChat API object of the app: registered at init with the WX_APP_ID of the
 * manifest, then used to send login and share requests and to read WeChat's answers.
 */
public class WXAPIUtil {
    private static WXAPIUtil instance;
    private IWXAPI mWXAPI;

    public static synchronized WXAPIUtil getInstance() {
        if (instance == null) {
            instance = new WXAPIUtil();
        }
        return instance;
    }

    public void registerWXAPI(Context context, String appId) {
        mWXAPI = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        mWXAPI.registerApp(appId);
    }

    public IWXAPI getWXAPI() {
        return mWXAPI;
    }
}
