/*
 * Starts the one-key login library's initialisation and records its asynchronous answer in
 * mInitState, which getShanYanInitSuccess returns for callers to poll. The value stays 0 until the
 * listener is called.
 */
package cn.belnovo.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;

/**
 * Starts the one-key login service. getShanYanInitSuccess: 1 ready, -1 failed, 0 not answered yet.
 */
public class OneKeyUtil {
    private static final String TAG = "OneKeyUtil";
    // the service's answer code for a successful init
    private static final int INIT_SUCCESS = 1022;
    private int mInitState = 0;

    public static OneKeyUtil getInstance() {
        return OneKeyUtilHolder.instance;
    }

    private static class OneKeyUtilHolder {
        private static OneKeyUtil instance = new OneKeyUtil();
    }

    public void initOneKeyLogin(Context context) {
        // The reset makes a repeated init read as pending again until its new answer arrives.
        mInitState = 0;
        OneKeyLoginManager.getInstance().init(context.getApplicationContext(), new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.i(TAG, "getInitStatus: " + code + " " + result);
                // Any code other than INIT_SUCCESS maps to -1, so callers only need to test for 1.
                mInitState = code == INIT_SUCCESS ? 1 : -1;
            }
        });
    }

    public int getShanYanInitSuccess() {
        return mInitState;
    }
}
