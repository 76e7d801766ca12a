/*
 * Defines what each partner SDK implements: identity getters, one hook per activity life-cycle
 * event and one method per JS call. CallBackInfo, ParamPay and ParamStatics carry a call's data.
 * SdkManager fills call_back_info before calling a JS method and reads invoke_ret and
 * call_back_ret_json from it when the method returns true.
 */
package com.lib;

import android.content.Intent;
import android.os.Bundle;

/* The partner SDK's side of the game shell: SdkManager hands the activity's life cycle and the game's
 * JS calls (InvokeByJS / ExInvokeByJS) to it.
 * Each JS method returns true  -> SdkManager replies at once: CallBackToGame(Method, call_back_info.invoke_ret, call_back_info.call_back_ret_json)
 *                          false -> the SDK replies later itself with SdkManager.CallBackToGame(Method, ret, ret_json)
 */
public abstract class SdkBase {
    protected SDKActivity m_activity;

    /**
     * SdkManager stores one of these per call, keyed by method, until a reply removes it, so an
     * SDK that replies later must pass the same method string.
     */
    public static class CallBackInfo {
        public String method = "";        //JS调用的方法名
        public String call_back_id = "";  //JS端的回调标识, 原样返回
        public boolean invoke_ret = true; //false表示这个函数对方sdk没有提供
        /**
         * null reaches JS as JSON null; any other value is sent as a JSON string, not parsed.
         */
        public String call_back_ret_json = null;
    }

    public static class ParamPay {
        public String product_type = "";
        /**
         * This is filled with optInt, so a missing value gives 0.
         */
        public int money = 0; //分
        public String product_name = "";
        public String mid_order = "";
        public String role_id = "";
        public String role_name = "";
        public String s_id = "";
        public String s_name = "";
    }

    public static class ParamStatics {
        public String role_id = "";
        public String role_name = "";
        public String s_id = "";
        public String s_name = "";
        /**
         * This is filled with optInt, so a missing level gives 0.
         */
        public int role_level = 0;
        public String type = "";
    }

    public SdkBase(SDKActivity activity) {
        m_activity = activity;
    }

    /**
     * SdkManager.IsSetGameExit gives false while no SDK is set, without calling this.
     */
    public abstract boolean IsSetGameExit();
    public abstract String GetSDKName();
    public abstract String GetSDKVersion();
    public abstract String GetAppID();
    public abstract String GetAppKey();
    /**
     * SdkManager.GetInfo("Platform_Sub_ID") returns this value, or "" when it is null.
     */
    public abstract String GetPlatformSubID();

    /**
     * This can arrive after the activity's own onCreate, because SdkManager replays it from
     * InitWithSdkBase with the saved Bundle.
     */
    public abstract void onCreate(Bundle savedInstanceState);
    public abstract void onStart();
    public abstract void onResume();
    public abstract void onPause();
    public abstract void onStop();
    public abstract void onRestart();
    public abstract void onDestroy();
    public abstract void onNewIntent(Intent intent);
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * These run on the activity's UI thread when SdkManager has an activity, otherwise on the
     * caller's thread.
     */
    public abstract boolean ShowUserLoginPanel(String Method, CallBackInfo call_back_info, String config_info_json);
    public abstract boolean Logout(String Method, CallBackInfo call_back_info, String config_info_json);
    public abstract boolean Pay(String Method, ParamPay param, CallBackInfo call_back_info, String config_info_json);
    public abstract boolean StaticsReport(String Method, ParamStatics param, CallBackInfo call_back_info, String config_info_json);
    public abstract boolean PlatShare(String Method, CallBackInfo call_back_info, String config_info_json);
    public abstract boolean JoinFansTeam(String Method, CallBackInfo call_back_info, String config_info_json);
    public abstract boolean UserComment(String Method, CallBackInfo call_back_info, String config_info_json);
    /**
     * This receives every ExInvokeByJS call, whatever its method name, with the action string (""
     * when missing).
     */
    public abstract boolean ExInvoke(String Method, String Action, CallBackInfo call_back_info, String config_info_json);
}
