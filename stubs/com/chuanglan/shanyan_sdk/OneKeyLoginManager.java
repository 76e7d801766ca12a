// A plain stand-in for the Shanyan one-key login service (a carrier sign-in service, not rebuilt here): it asks
// no carrier and shows no auth page. init answers success; openLoginAuth answers "page opened" and then a token
// made from this device's id, which the platform stand-in server accepts for register_type=phonenum_onekey.
// Answers come on the main thread with the service's codes: 1022 init done, 1000 page opened / token given.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONObject;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context = null;

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void init(Context context, final InitListener listener) {
        this.context = context;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(1022, answer("innerDesc", "init success"));
            }
        });
    }

    // the look of the auth page, which the stand-in does not show
    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
    }

    public void openLoginAuth(boolean finish, final OpenLoginAuthListener openListener, final OneKeyLoginListener loginListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    openListener.getOpenLoginAuthStatus(1023, answer("innerDesc", "未初始化"));
                    return;
                }
                openListener.getOpenLoginAuthStatus(1000, answer("innerDesc", "授权页拉起成功"));
                loginListener.getOneKeyLoginStatus(1000, answer("token", token()));
            }
        });
    }

    public void finishAuthActivity() {
    }

    // "S", the carrier digit (1 = China Mobile), then a hash of the device's id: one device, one number
    private String token() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.equals("")) {
            id = context.getPackageName();
        }
        return "S1" + Integer.toHexString(id.hashCode());
    }

    private static String answer(String key, String value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
