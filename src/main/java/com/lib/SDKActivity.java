/*
 * Main activity that boots the game. onCreate sets up a fullscreen window, builds NativeClientCtrl
 * for SdkManager and initializes the Lq SDK, whose init callback triggers login. A successful
 * login builds a query string with an MD5 ticket, checks the network and loads the login.php URL
 * into the Egret player. Failures on that path go through ShowErrorAlert, whose buttons retry with
 * the saved query string. Lifecycle callbacks are forwarded to SdkManager and, for pause and
 * resume, to the player, and an SDK logout message reruns login.
 */
package com.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.belnovo.sdk.LqInitCallBack;
import cn.belnovo.sdk.LqSdkManager;
import cn.belnovo.sdk.login.LqLoginCallback;
import cn.belnovo.sdk.login.LqLoginResult;

import com.mivadex.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.security.MessageDigest;

public class SDKActivity extends Activity {
    private static String TAG = "SDKActivity";
    /**
     * Set at the start of setup in onCreate. PackageInfo reads assets through it, and
     * ShowErrorAlert starts the settings screen with it.
     */
    private static Activity s_main_activity = null;
    private NativeClientCtrl m_native_ctrl = null;
    /**
     * Query suffix from the last successful login, kept so ShowErrorAlert retries can reload with
     * it. It stays empty until a login succeeds.
     */
    private String loginData = "";

    public static Activity getMainActivity()
    {
        if (s_main_activity == null) {
            Log.e(TAG, "[SDKActivity::getMainActivity Null]");
        }

        return s_main_activity;
    }

    // 隐藏虚拟按键
    private void hideVirtualButton() {
        // Re-applied in onResume and whenever window focus returns, not only once in onCreate.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // requestWindowFeature has to run before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//hide title bar
        hideVirtualButton();

        // Assigned before NativeClientCtrl, SdkManager and ManifestManager are set up, so any
        // getMainActivity call they make finds this activity.
        s_main_activity = this;
        m_native_ctrl = new NativeClientCtrl(this);
        SdkManager.getInstance().InitNativeCtrl(m_native_ctrl);
        ManifestManager.getInstance().initManifestManager(this);

        // Bugly is initialized only when the current time in milliseconds is past a fixed
        // constant. Otherwise the CrashReport calls in NativeClientCtrl run without this init.
        boolean isShow = System.currentTimeMillis() > 1657944000000L;
        if(isShow){
            initBugly();
        }

        setContentView(R.layout.activity_main);

        final LinearLayout main_native = findViewById(R.id.main_native);
        Handler handler = new Handler();
        // The bg drawable is applied to main_native 3000 ms after onCreate rather than
        // immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                main_native.setBackgroundResource(R.drawable.bg);
            }
        },3000);

        initSdk();
        SdkManager.getInstance().onCreate(savedInstanceState);

        LqSdkManager.getInstance().setLogoutListen(uiHandler,this);
    }

    private void initSdk(){
        LqSdkManager.getInstance().init(this,
                ManifestManager.getInstance().GetGameId(),
                ManifestManager.getInstance().GetLoginKey(),
                ManifestManager.getInstance().getChannelId(),
                ManifestManager.getInstance().getAppId(),
                ManifestManager.getInstance().GetGameName(),
                "","1",true,new LqInitCallBack() {
                    @Override
                    public void callback(int code, String msg) {
                        // The init result code is ignored: login always runs, and it is posted to
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                login();
                            }
                        });
                    }
                });
    }

    private void login(){
        LqSdkManager.getInstance().login(SDKActivity.this, new LqLoginCallback() {
            @Override
            public void callback(int code, String msg, LqLoginResult lqLoginResult) {
                // Only code 0 proceeds; any other login result is dropped silently.
                if (code==0){
                    // The ticket is the lowercase-hex MD5 of userName, time and the login key
                    // joined with no separators.
                    String ticket =md5Digest(lqLoginResult.userName + lqLoginResult.time
                            + ManifestManager.getInstance().GetLoginKey());
                            Log.e("=====TODO", lqLoginResult.toString());

                    // Each part starts with '&' so it can follow enterGame's own parameters, e.g.
                    // ...&rnd=0.42&plat_user_name=u&uid=5&ticket=...&game_id=...&time=...
                    loginData = "&plat_user_name=" + lqLoginResult.userName
                            + "&uid=" + lqLoginResult.userId
                            + "&ticket=" + ticket
                            + "&game_id=" + ManifestManager.getInstance().GetGameId()
                            + "&time=" + lqLoginResult.time;

                    LqSdkManager.getInstance().showFloat(SDKActivity.this);
                    CheckNetWorkIsConnect(loginData);
                }

            }
        });
    }

    /**
     * A message with what == 0 counts as a logout: SdkManager is notified and login starts again,
     * which reloads the game on success. Returning false lets Handler's own handleMessage run as
     * well.
     */
    public Handler uiHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if(message.what==0){
                SdkManager.getInstance().OnLogout();
                login();
            }
            return false;
        }
    });

    public static String md5Digest(String src) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'};
        char str[];
        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            digest.update(src.getBytes());
            byte[] hash = digest.digest();
            int len = hash.length;
            str = new char[len * 2];
            int k = 0;
            for (int i = 0; i < len; i++) {
                byte b = hash[i];
                // Masking with 0xf after the shift discards the sign extension of the signed byte.
                // For example, byte 0xA3 (-93) gives hexDigits[10]='a' and hexDigits[3]='3', so
                // "a3". A 16-byte hash yields 32 characters.
                str[k++] = hexDigits[b >> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            // Returns null if MD5 is unavailable or src is null, in which case login concatenates
            // the text "null" into the ticket.
            return null;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkManager.getInstance().onDestroy();
    }

    @Override
    protected void onStart(){
        super.onStart();
        SdkManager.getInstance().onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guarded because the field starts null until onCreate builds it.
        if (m_native_ctrl != null) {
            m_native_ctrl.onPause();
        }
        SdkManager.getInstance().onPause();
    }

    @Override
    protected void onStop(){
        super.onStop();
        SdkManager.getInstance().onStop();
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        SdkManager.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideVirtualButton();
        if (m_native_ctrl != null) {
            m_native_ctrl.onResume();
        }
        SdkManager.getInstance().onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideVirtualButton();
        }
    }

    public void enterGame(String data)
    {

        String base_url = PackageInfo.getInstance().GetUrlPlat();
        String base_platform_name = PackageInfo.getInstance().GetPlatformName();
        // Built as URL_Plat + sub-ID + Platform + "/login.php". For example, "B", "7" and "P" give
        // "B7P/login.php". rnd changes on every load, and data is appended after the fixed
        // parameters.
        String url = base_url + PackageInfo.getInstance().GetPlatformSubID() + base_platform_name + "/login.php";
        String params = "?sdk_t=android&pack_type=native&rnd=" + Math.random();

        Log.e( "====TODO", url + params);
        m_native_ctrl.LoadGame(url + params + data);

    }

    private void initBugly(){
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
    }

    public void CheckNetWorkIsConnect(String data){
        // Only NETWORK_STATE_NONE blocks loading; any other state goes straight to enterGame.
        if(SystemUtil.getInstance().getNetWorkState() != SystemUtil.NETWORK_STATE_NONE)
        {
            enterGame(data);
        }
        else
        {
            ShowErrorAlert("提示",PackageInfo.getInstance().GetTip("网络错误"),PackageInfo.getInstance().GetTip("设置"), PackageInfo.getInstance().GetTip("重试"));
        }
    }

    public void ShowErrorAlert(String title, String content, String btn_ok, String btn_cancel)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(content);
        // The positive button is added only when btn_ok is not the "" literal that the load-error
        // callers pass, so those alerts show just the retry button.
        if(btn_ok != "")
        {
            builder.setPositiveButton(btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Retries right after opening wireless settings, so if the network is still
                    // down this alert appears again.
                    s_main_activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    CheckNetWorkIsConnect(loginData);
                }

            });
        }

        builder.setNegativeButton(btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Retrying restarts the network check and the load with the saved loginData; this
                // is how load errors from NativeClientCtrl reach LoadGame again.
                CheckNetWorkIsConnect(loginData);
            }

        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // When SdkManager reports a game-exit handler, exiting is left to it and no dialog is
        // shown.
        if(SdkManager.getInstance().IsSetGameExit()){
            SdkManager.getInstance().onGameExit();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK);
        builder.setTitle("提示");
        builder.setTitle("退出游戏");
        builder.setMessage("您确定要退出游戏么?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SDKActivity.this.finish();
                // The process is ended right after finish, so later lifecycle callbacks and their
                // forwarding to SdkManager need not run.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

}
