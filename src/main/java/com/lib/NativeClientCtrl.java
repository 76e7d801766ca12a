/*
 * Wraps an EgretNativeAndroid player. The constructor configures it and registers named handlers
 * that the game's JavaScript calls, and LoadGame starts a URL and attaches the player's view. JS
 * requests for package info are answered by calling a matching N_..._Send interface with
 * PackageInfo data, and generic calls go to SdkManager. Load failures hide the progress bar and
 * show SDKActivity's retry alert, whose buttons lead back to LoadGame.
 */
package com.lib;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.tencent.bugly.crashreport.CrashReport;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeClientCtrl {
    private final String TAG = "NativeClientCtrl";
    private EgretNativeAndroid m_egret_native;
    private SDKActivity m_activity;
    /**
     * Serves both as the player's loadingTimeout and as the progress bar's time budget in
     * LoadGame, so the two share the value 30.
     */
    private final int LoadTimeOut = 30;

    public NativeClientCtrl(Activity activity) {
        m_activity = (SDKActivity) activity;
        m_egret_native = new EgretNativeAndroid(activity);
        // On failure the constructor returns before any config is set or any JS handler is
        // registered, but the object is still used and LoadGame still calls initialize.
        if (!m_egret_native.checkGlEsVersion()) {
            Log.e(TAG, "This device does not support OpenGL ES 2.0.");
            return;
        }

        /**
         * 隐藏FPS
         */
        m_egret_native.config.showFPS = false;
        m_egret_native.config.fpsLogTime = 0;
        m_egret_native.config.disableNativeRender = true;
        m_egret_native.config.clearCache = false;

        m_egret_native.config.loadingTimeout = LoadTimeOut;
        m_egret_native.config.transparentGameView = false;

        InitJsExternalInterface();
    }

    public void LoadGame(String path) {
        // The bar is shown before initialize. A failed initialize collapses it with
        // RemainShowTime(0) and shows a retry alert, yet the view below is still attached.
        NativeProgressBar.showProgressBar(LoadTimeOut, m_activity, PackageInfo.getInstance().GetTip("正在加载"));
        if (!m_egret_native.initialize(path)) {
            NativeProgressBar.RemainShowTime(0, m_activity);
            m_activity.ShowErrorAlert("提示", PackageInfo.getInstance().GetTip("进入游戏错误"), "", PackageInfo.getInstance().GetTip("重试"));
        }
        // Keeps the content view from growing on repeat loads: with more than two children the
        // most recently added one is removed first. For example, 3 children means index 2 is
        // dropped and the new root is added, leaving 3.
        int childCount = ((ViewGroup)m_activity.findViewById(android.R.id.content)).getChildCount();
        if (childCount > 2) {
            ((ViewGroup)m_activity.findViewById(android.R.id.content)).removeViewAt(childCount - 1);
        }
        ((ViewGroup) m_activity.findViewById(android.R.id.content)).addView(m_egret_native.getRootFrameLayout());
    }

    public void ExitGame() {
        if (m_egret_native != null) {
            m_egret_native.exitGame();
        }
    }

    public void Refresh() {
        InitJsExternalInterface();
    }

    private void InitJsExternalInterface() {

        // This is a request/reply pair: JS calls this name, and the answer is a call to
        // N_PackageInfo_SendPublishInfoStr carrying the PublishInfoStr config value. The incoming
        // message is ignored.
        m_egret_native.setExternalInterface("N_PackageInfo_GetPublishInfoStr", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e("========111","N_PackageInfo_GetPublishInfoStr");
                m_egret_native.callExternalInterface("N_PackageInfo_SendPublishInfoStr", PackageInfo.getInstance().GetPublishInfoStr());
            }
        });

        m_egret_native.setExternalInterface("N_SDKManager_GetInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e("========111","N_SDKManager_GetInfo");
                // Replies with the whole pack_cnf.json config map serialized as one JSON object.
                m_egret_native.callExternalInterface("N_SDKManager_SendInfo", PackageInfo.getInstance().GetAllInfo());
            }
        });

        m_egret_native.setExternalInterface("InvokeByJS", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e("========111","InvokeByJS");
                SdkManager.getInstance().InvokeByJS(message);
            }
        });

        m_egret_native.setExternalInterface("ExInvokeByJS", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e("========111","ExInvokeByJS");
                SdkManager.getInstance().ExInvokeByJS(message);
            }
        });

        m_egret_native.setExternalInterface("@onJSError", new INativePlayer.INativeInterface(){
            @Override
            public void callback(String message) {
                // Script errors go to Bugly as a caught Throwable wrapping the message and are
                // logged; nothing is shown to the user.
                CrashReport.postCatchedException(new Throwable(message));
                Log.e("NativeClientCtrl", "Egret_onJSError: " + message);
                Log.e("========111", "onJSError" );
            }
        });


        m_egret_native.setExternalInterface("@onError",new INativePlayer.INativeInterface(){
            @Override
            public void callback(String message) {
                Log.e("========111","onError");
                Log.i(TAG, message);
                CrashReport.postCatchedException(new Throwable(message));
                JSONObject obj;
                try {
                    // The message must be JSON with an "error" field. "load" hides the bar and
                    // offers a retry, "start" does nothing, and other values are only logged.
                    // Malformed JSON lands in the catch after the Bugly report has already been
                    // sent.
                    obj = new JSONObject(message);
                    String errorType = obj.getString("error");
                    if(errorType.equals("load")){
                        NativeProgressBar.RemainShowTime(0, m_activity);
                        m_activity.ShowErrorAlert("提示", PackageInfo.getInstance().GetTip("加载超时请重试"), "", PackageInfo.getInstance().GetTip("重试"));
                    }else if(errorType.equals("start")){
                    }
                    Log.e(TAG, "onError: " + message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        m_egret_native.setExternalInterface("@onState",new INativePlayer.INativeInterface(){
            @Override
            public void callback(String message) {
                Log.e("========111","onState");
                JSONObject obj;
                try {
                    obj = new JSONObject(message);
                    // "starting" passes 1 to RemainShowTime where the error paths pass 0.
                    if(obj.get("state").toString().equals("starting")){
                        NativeProgressBar.RemainShowTime(1, m_activity);
                    }
                    Log.i(TAG, "onState: " + message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void CallJSMethod(String params)
    {
        Log.e("=====JS传递参数", " CallJSMethod  " + params);
        m_egret_native.callExternalInterface("N_EgretNative_CallBack",params);
    }

    public void CallJSLogoutMethod()
    {
        // Notifies JS of a logout with the fixed payload "1".
        m_egret_native.callExternalInterface("N_EgretNative_Logout","1");
    }

    public void onPause() {
        m_egret_native.pause();
    }
    public void onResume() {
        m_egret_native.resume();
    }

}
