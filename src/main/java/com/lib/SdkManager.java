/*
 * Routes the game's JS calls to the SdkBase and sends replies back as JSON through
 * NativeClientCtrl. DispatchJS parses a message and moves to the UI thread when an activity is
 * set. InvokeSdk records a CallBackInfo under the method name, calls the matching SdkBase method,
 * and replies at once when that returns true. CallBackToGame removes the record, so each recorded
 * call is answered at most once. Life-cycle events reach the SDK only once it is set, and an early
 * onCreate is held until InitWithSdkBase.
 */
package com.lib;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/* Joins the game shell to the partner SDK (a SdkBase): the activity's life cycle, the game's JS calls and their replies.
 *
 * JS -> native, one JSON object per call:
 *   InvokeByJS   {"method":"Pay","call_back_id":"7","params":{...},"config_info":{...}}
 *   ExInvokeByJS {"method":"...","action":"...","call_back_id":"7","params":{...},"config_info":{...}}
 * native -> JS (N_EgretNative_CallBack):
 *   {"method":"Pay","call_back_id":"7","ret":true,"ret_json":null}
 */
public class SdkManager {
    private static final String TAG = "SdkManager";
    private static SdkManager instance = null;
    private NativeClientCtrl m_native_ctrl = null;
    private SDKActivity m_activity = null;
    private SdkBase m_sdk = null;
    /**
     * The key is the method name, not call_back_id: a second pending call of the same method
     * replaces the first, and only the newer call_back_id receives the reply.
     */
    private HashMap<String, SdkBase.CallBackInfo> m_call_back_map = new HashMap<>();
    /**
     * These are set by onCreate when no SdkBase is ready yet; the Bundle is held only until
     * InitWithSdkBase passes it on.
     */
    private boolean m_create_pending = false;
    private Bundle m_saved_state = null;

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }

        return instance;
    }

    /**
     * Until this is set, replies, exit and logout never reach the game: CallBackToGame still
     * removes the record, but sends nothing.
     */
    public void InitNativeCtrl(NativeClientCtrl native_ctrl) {
        m_native_ctrl = native_ctrl;
    }

    public void InitWithSdkBase(SDKActivity activity, SdkBase sdk) {
        m_activity = activity;
        m_sdk = sdk;
        // SDKActivity.onCreate runs before the SdkBase is made
        if (m_create_pending) {
            m_create_pending = false;
            m_sdk.onCreate(m_saved_state);
            m_saved_state = null;
        }
    }

    public String GetInfo(String key) {
        String info = null;
        // Platform_Sub_ID is the only key answered; any other key, or no SDK, gives "".
        if (m_sdk != null && "Platform_Sub_ID".equals(key)) {
            info = m_sdk.GetPlatformSubID();
        }
        return info == null ? "" : info;
    }

    public boolean IsSetGameExit() {
        return m_sdk != null && m_sdk.IsSetGameExit();
    }

    /**
     * Each step is skipped when its target is not set, so exit can finish the activity even
     * without a native controller.
     */
    public void onGameExit() {
        if (m_native_ctrl != null) {
            m_native_ctrl.ExitGame();
        }
        if (m_activity != null) {
            m_activity.finish();
        }
    }

    public void OnLogout() {
        if (m_native_ctrl != null) {
            m_native_ctrl.CallJSLogoutMethod();
        }
    }

    public void InvokeByJS(String message) {
        DispatchJS(message, false);
    }

    public void ExInvokeByJS(String message) {
        DispatchJS(message, true);
    }

    private void DispatchJS(String message, final boolean is_ex) {
        final JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            // A malformed message is dropped with no reply, since no call_back_id can be read from
            // it.
            Log.e(TAG, "JS message is no JSON object: " + message);
            return;
        }
        Runnable invoke = new Runnable() {
            @Override
            public void run() {
                InvokeSdk(json, is_ex);
            }
        };
        // runOnUiThread runs the call at once when already on the UI thread and posts it
        // otherwise; with no activity, it runs on the caller's thread.
        if (m_activity != null) {
            m_activity.runOnUiThread(invoke);
        } else {
            invoke.run();
        }
    }

    private void InvokeSdk(JSONObject json, boolean is_ex) {
        // A missing method gives "", which falls through to the not-provided branch and is
        // answered with ret false.
        String method = json.optString("method");
        // optString turns a config_info object into its JSON text, so SDK methods receive a
        // string, "{}" when the key is absent.
        String config_info_json = json.optString("config_info", "{}");
        JSONObject params = json.optJSONObject("params");
        // Missing or non-object params become empty, so every opt read below falls back to "" or
        // 0.
        if (params == null) {
            params = new JSONObject();
        }

        SdkBase.CallBackInfo call_back_info = new SdkBase.CallBackInfo();
        call_back_info.method = method;
        call_back_info.call_back_id = json.optString("call_back_id");
        // The record is stored before the SDK is called, so an SDK that replies from inside its
        // method finds it; such an SDK must return false, or the second reply finds no record and
        // is only logged.
        AddCallBackInfo(method, call_back_info);

        boolean ret;
        if (m_sdk == null) {
            // Without an SDK the call is answered at once with ret false, which also removes its
            // record.
            CallBackToGame(method, false, null);
            return;
        } else if (is_ex) {
            ret = m_sdk.ExInvoke(method, json.optString("action"), call_back_info, config_info_json);
        } else if (method.equals("ShowUserLoginPanel")) {
            ret = m_sdk.ShowUserLoginPanel(method, call_back_info, config_info_json);
        } else if (method.equals("Logout")) {
            ret = m_sdk.Logout(method, call_back_info, config_info_json);
        } else if (method.equals("Pay")) {
            SdkBase.ParamPay param = new SdkBase.ParamPay();
            param.product_type = params.optString("product_type");
            param.money = params.optInt("money");
            param.product_name = params.optString("product_name");
            param.mid_order = params.optString("mid_order");
            param.role_id = params.optString("role_id");
            param.role_name = params.optString("role_name");
            param.s_id = params.optString("s_id");
            param.s_name = params.optString("s_name");
            ret = m_sdk.Pay(method, param, call_back_info, config_info_json);
        } else if (method.equals("StaticsReport")) {
            SdkBase.ParamStatics param = new SdkBase.ParamStatics();
            param.role_id = params.optString("role_id");
            param.role_name = params.optString("role_name");
            param.s_id = params.optString("s_id");
            param.s_name = params.optString("s_name");
            param.role_level = params.optInt("role_level");
            param.type = params.optString("type");
            ret = m_sdk.StaticsReport(method, param, call_back_info, config_info_json);
        } else if (method.equals("PlatShare")) {
            ret = m_sdk.PlatShare(method, call_back_info, config_info_json);
        } else if (method.equals("JoinFansTeam")) {
            ret = m_sdk.JoinFansTeam(method, call_back_info, config_info_json);
        } else if (method.equals("UserComment")) {
            ret = m_sdk.UserComment(method, call_back_info, config_info_json);
        } else {
            Log.e(TAG, "method not provided: " + method);
            // Returning true with invoke_ret false makes the reply go out at once and tells JS the
            // method is not provided.
            call_back_info.invoke_ret = false;
            ret = true;
        }

        // False leaves the record in the map for the SDK's own later CallBackToGame.
        if (ret) {
            CallBackToGame(method, call_back_info.invoke_ret, call_back_info.call_back_ret_json);
        }
    }

    public void AddCallBackInfo(String method, SdkBase.CallBackInfo call_back_info) {
        m_call_back_map.put(method, call_back_info);
    }

    public void CallBackToGame(String method, boolean ret, String ret_json) {
        // Removing the record means a second reply for the same method finds nothing and is only
        // logged.
        SdkBase.CallBackInfo call_back_info = m_call_back_map.remove(method);
        if (call_back_info == null) {
            Log.e(TAG, "no JS call waits for " + method);
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("method", method);
            json.put("call_back_id", call_back_info.call_back_id);
            json.put("ret", ret);
            // JSONObject.NULL keeps the key in the output; putting a plain null would remove the
            // key instead.
            json.put("ret_json", ret_json == null ? JSONObject.NULL : ret_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (m_native_ctrl != null) {
            m_native_ctrl.CallJSMethod(json.toString());
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // The SDK gets the call directly only when it is set and bound to the main activity;
        // otherwise the call waits for InitWithSdkBase.
        if (m_sdk != null && m_activity == SDKActivity.getMainActivity()) {
            m_sdk.onCreate(savedInstanceState);
        } else {
            m_create_pending = true;
            // Only the latest Bundle is kept if onCreate comes more than once before the SDK is
            // set.
            m_saved_state = savedInstanceState;
        }
    }

    public void onStart() {
        // Unlike onCreate, this and the other life-cycle events are dropped, not replayed, when
        // they come before InitWithSdkBase.
        if (m_sdk != null) {
            m_sdk.onStart();
        }
    }

    public void onResume() {
        if (m_sdk != null) {
            m_sdk.onResume();
        }
    }

    public void onPause() {
        if (m_sdk != null) {
            m_sdk.onPause();
        }
    }

    public void onStop() {
        if (m_sdk != null) {
            m_sdk.onStop();
        }
    }

    public void onRestart() {
        if (m_sdk != null) {
            m_sdk.onRestart();
        }
    }

    public void onDestroy() {
        if (m_sdk != null) {
            m_sdk.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (m_sdk != null) {
            m_sdk.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (m_sdk != null) {
            m_sdk.onActivityResult(requestCode, resultCode, data);
        }
    }
}
