/*
 * Runs the SDK's lifecycle for a game through one shared instance returned by getInstance:
 * start-up, login, payment, the floating button, logout and role reports. Start-up is a chain:
 * init leads to initPermissionList (unless the agreement dialog stops it), which posts InitOneKey
 * to the UI thread. InitOneKey starts a timer that waits for the OAID result, then initRequest
 * hands initHandler to CommMessage, and initHandler's success case replays login. mInitState,
 * mOAIDState and the stored activity and callback tie these steps together. mContext is cast to
 * Activity in several places, so init must be given an Activity.
 */
package cn.belnovo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.belnovo.sdk.crash.LqCrashHandler;
import cn.belnovo.sdk.dialog.AgreementDialog;
import cn.belnovo.sdk.dialog.InitStateDialog;
import cn.belnovo.sdk.entity.BelnoVoBaseInfo;
import cn.belnovo.sdk.floatwind.FloatWebView;
import cn.belnovo.sdk.floatwind.FloatWindowService;
import cn.belnovo.sdk.floatwind.MyWindowManager;
import cn.belnovo.sdk.login.LoginDialogInit;
import cn.belnovo.sdk.login.LoginViewDialog;
import cn.belnovo.sdk.login.LqLoginCallback;
import cn.belnovo.sdk.login.RealCerterActivity;
import cn.belnovo.sdk.login.utils.HttpReq;
import cn.belnovo.sdk.login.view.Permissions;
import cn.belnovo.sdk.pay.LqPayCallback;
import cn.belnovo.sdk.pay.NewPayActivity;
import cn.belnovo.sdk.pay.PayWebView;
import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.DeviceInfoManager;
import cn.belnovo.sdk.utils.FileStoreManager;
import cn.belnovo.sdk.utils.LqLogUtil;
import cn.belnovo.sdk.utils.ManifestManager;
import cn.belnovo.sdk.utils.NetworkUtil;
import cn.belnovo.sdk.utils.OneKeyUtil;
import cn.belnovo.sdk.utils.PackageManager;
import cn.belnovo.sdk.utils.TipMessUtil;
import cn.belnovo.sdk.utils.WXAPIUtil;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LqSdkManager implements DeviceInfoManager.OAIDCallBack {
    public static boolean sScreenOritation = false;
    /**
     * Non-null while createFloat has started the float service; destroyFloat sets it back to null,
     * and createFloat returns early while it is set, so the service is not started twice.
     */
    private Intent mFloatIntent = null;
    /**
     * Set only by init and read by nearly every method here, so calls made before init see null.
     */
    private Context mContext;
    public static String TAG = "LqSdkManager";
    /**
     * login stores this activity and mCallBack so initHandler can call login again with them once
     * init succeeds.
     */
    private Activity mActivity;
    private LqPayCallback paycall;
    private LqLoginCallback mCallBack;
    public static String ROLE_ID = "roleId";
    public static String ROLE_NAME = "roleName";
    public static String ROLE_LEVEL = "roleLevel";
    public static String SEVER_NAME = "severName";
    public static String SEVER_ID = "severId";

    public static String CHAT_TYPE = "chat_type";//聊天频道
    public static String CHAT_CONTENT = "chat_content";//聊天内容
    public static String CHAT_ROLE_ID = "chat_role_id";

    public static String EXT = "ext";
    public static int FLOAT_HEIGHT;
    /**
     * Set by setLogoutListen; turnLogout sends it an empty message with what 0.
     */
    private Handler logoutHandler = null;
    /**
     * 0 while the OAID is pending, 1 when CallBack got it and -1 when it failed;
     * CheckCanInitRequest polls it.
     */
    public int mOAIDState = 0;
    /**
     * 0 until initHandler sets -1 (failed) or 1 (ready); login picks its branch from it.
     */
    private int mInitState = 0;

    public WxResult wxResult = null;
    private InitStateDialog mDialog;
    public LqInitCallBack initCallback = null;
    public LqRegisterCallback registerCallback = null;
    private Timer mRequestTimer;
    /**
     * Counts timer ticks spent waiting for the OAID.
     */
    private int oaid_run_times;

    /**
     * Posted to the UI thread by initPermissionList. It prepares device info, one-key login and
     * WeChat, then starts the OAID wait.
     */
    Runnable InitOneKey = new Runnable() {
        @Override
        public void run() {
            DeviceInfoManager.getInstance().initImeiMacInfo(mContext);
            // 一键登录初始化
            OneKeyUtil.getInstance().initOneKeyLogin(mContext);
            // 微信
            WXAPIUtil.getInstance().registerWXAPI(mContext, ManifestManager.getInstance().getWxAppId());

            // The first check runs after 10 ms and then every 100 ms on the Timer's own thread.
            mRequestTimer = new Timer();
            mRequestTimer.schedule(CheckCanInitRequest, 10, 100);
        }
    };

    // 等待OAID获取完成（最多约9次轮询）后再发起初始化请求
    private TimerTask CheckCanInitRequest = new TimerTask() {
        public void run() {
            // Ticks with the counter at 0 through 8 return, so at most nine ticks are skipped and
            // the tenth, at about 910 ms, goes on. A failed OAID (-1) does not shorten this wait;
            // only state 1 does.
            if (mOAIDState != 1 && oaid_run_times <= 8) {
                oaid_run_times++;
                return;
            }
            mRequestTimer.cancel();
            ((Activity) mContext).runOnUiThread(InitRequest);
        }
    };

    Runnable InitRequest = new Runnable() {
        @Override
        public void run() {
            initRequest();
        }
    };

    /**
     * Handler(Callback) binds to the Looper of the thread that first calls getInstance, so that
     * thread must have one. -1 marks init failed and offers the retry dialog, and 1 marks it
     * ready; other what values are ignored.
     */
    public Handler initHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    mInitState = -1;
                    showInitStateDialog(-1);
                    break;
                case 1:
                    mInitState = 1;
                    if(mDialog!=null){
                        mDialog.dismiss();
                    }
                    // Code 0 reports success to the game's init callback.
                    initCallback.callback(0, "初始化成功");
                    CommMessage.GetSwitchCode(mContext, (Activity) mContext);
                    // This replays a login that the game asked for before init finished. If login
                    // was never called, both stored values are null and login does nothing at
                    // state 1.
                    login(mActivity, mCallBack);
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run; for a plain Handler
            // that does nothing.
            return false;
        }
    });

    public Context getContext() {
        return mContext;
    }

    //获取类
    public static LqSdkManager getInstance() {
        return LqSdkManagerHolder.instance;
    }

    private static class LqSdkManagerHolder {
        private static LqSdkManager instance = new LqSdkManager();
    }


    // 初始化接口
    public void init(Context context, String game_id, String app_key, String channel_id, String app_id, String game_name, String uid, String screenOritation, boolean bDebugMode, LqInitCallBack callBack) {
        mContext = context;
        initCallback = callBack;
        // 开启崩溃捕获
        if (CommMessage.isInitData()) {
            LqCrashHandler.getInstance().init(mContext);
            // 获取OAID
            DeviceInfoManager.getInstance().initOAID(mContext, this);
        }

        FileStoreManager.getInstance().initPrint(context);
        ManifestManager.getInstance().initManifestInfo(context);
        PackageManager.getInstance().initOrangeCompany(context);
        FloatWindowService.setContext(mContext);
        FloatWebView.setOrientations(screenOritation);

        FileStoreManager.getInstance().setContext(context);

        // The channel given to BelnoVoBaseInfo is read from ManifestManager, not from the
        // channel_id argument.
        BelnoVoBaseInfo.getInstance().init(context, game_id, ManifestManager.getInstance().getChannelId(), app_key, app_id, game_name, uid, bDebugMode, PackageManager.getInstance().getOrange_company_id());
        FileStoreManager.getInstance().saveUUIDFilePath(context.getPackageName());                 //保存包名

        LqCrashHandler.getInstance().setDeviceMess(mContext, game_id, ManifestManager.getInstance().getChannelId());
        if (!LqLogUtil.Initial(context)) {
            Log.e("Lqsdk", "Failed to initial LqJvLog.");
            LqLogUtil.info("LqSdkManager", "Succeed to initialize LqJvLog.");
        }
        // On a first run without init data the agreement dialog is shown and this call returns
        // before initPermissionList, so the rest of the start-up chain does not start from here.
        if (!CommMessage.isInitData() && !FileStoreManager.getInstance().getBoolean(getInstance().getContext(), "isfirst", false)) {
            AgreementDialog agreementDialog = new AgreementDialog(getInstance().getContext());
            agreementDialog.show();
            return;
        }
        initPermissionList();
    }

    /**
     * On API 23 and above it starts the Permissions activity, then posts InitOneKey either way
     * without waiting for that activity.
     */
    public void initPermissionList() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            intent.setClass(mContext, Permissions.class);
            mContext.startActivity(intent);
        }

		((Activity) mContext).runOnUiThread(InitOneKey);
    }

    public void initRequest() {
        // The outcome comes back as a message to initHandler: what 1 for ready, -1 for failed.
        CommMessage.initRequest(mContext, initHandler);
    }

    /**
     * Dismisses any earlier dialog first, so mDialog tracks only one dialog.
     */
    private void showInitStateDialog(int state) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = new InitStateDialog(mContext, state);
        mDialog.show();
    }

    // 登录接口
    public void login(Activity activity, LqLoginCallback callBack) {

        // Stored before the state check, so a call made while init is pending (state 0) is
        // replayed by initHandler.
        mActivity = activity;
        mCallBack = callBack;

        if(mInitState == -1){
            showInitStateDialog(-1);
        }else if(mInitState == 0){
            showInitStateDialog(0);
        }else if(mInitState == 1){
            if (null != activity && null != callBack) {
                // If a user is already logged in, the floating button is removed before the login
                // dialog opens.
                if (CommMessage.havedlogin) {
                    destroyFloat();
                }
                // Skipped while a login dialog already exists, so repeated calls do not stack
                // dialogs.
                if (CommMessage.loginViewDialog == null) {
                    new LoginDialogInit().init(activity, false, callBack);
                }
            }
        }
    }

    /**
     * 切换用户
     */
    public void clearQuickLogin(String from) {
        //切换用户接口

        if(from.equals("")){
            HttpReq.doStatistics(mContext,"change_accout_in_cp_panel", "","click_event");
        }else{
            HttpReq.doStatistics(mContext,from, "","click_event");
        }

        // Clears four token and time pairs (one-key, phone code, account password, phone
        // password), so none of them can be reused for a quick login.
        FileStoreManager.getInstance().putString(mContext, "onKeyLoginToken", "");
        FileStoreManager.getInstance().putLong(mContext, "onKeyLoginTime", 0L);
        FileStoreManager.getInstance().putString(mContext, "phoneCodeToken", "");
        FileStoreManager.getInstance().putLong(mContext, "phoneCodeTime", 0L);
        FileStoreManager.getInstance().putString(mContext, "accountPwdToken", "");
        FileStoreManager.getInstance().putLong(mContext, "accountLoginTime", 0L);
        FileStoreManager.getInstance().putString(mContext, "phonePwdToken", "");
        FileStoreManager.getInstance().putLong(mContext, "phoneLoginTime", 0L);
    }

    // 支付接口
    public void pay(final Context context,final String qdf_order, final String cp_trade_no, final int money, final String title, final String cp_order_desc, final String attach, final String roleId, final String roleName, final String serverId, final String serverName, final LqPayCallback callback) {
        // Passes every argument through unchanged to paythead.
        paythead(context,qdf_order, cp_trade_no, money, title, cp_order_desc, attach, roleId, roleName, serverId, serverName, callback);
    }
    public void RealAfterPay(String qdf_order,String cp_trade_no, int money, String title, String cp_order_desc, String attach) {
        // Uses the callback stored by the last paythead, with "0" for all role and server fields.
        NewPayActivity.start(mContext,qdf_order,cp_trade_no, money, title, cp_order_desc, attach, paycall,"0","0","0","0");
    }

    public void paythead(final Context _context,final String _qdf_order, final String _cp_trade_no, final int _money, final String _title, final String _cp_order_desc,
                         final String _attach, final String _roleId, final String _roleName, final String _serverId, final String _serverName, final LqPayCallback _callback) {
        // Stored before any check, so RealAfterPay can use it later even when this call stops
        // early.
        paycall=_callback;
        // With no network only a Toast is shown; the callback is not called.
        if (!NetworkUtil.isNetworkConnected(_context)) {
            Toast.makeText(_context, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
            return;
        }

        //先生成参数
        BelnoVoBaseInfo info = BelnoVoBaseInfo.getInstance();
        final Map param = info.getPayRealSing(_context);
        //无参数不然支付~~~~~~~~~~~~~~~~~~~~~~~~
        if (param == null) {
            Toast.makeText(_context, "传入参数有误...", Toast.LENGTH_LONG).show();
            return;
        }
        final Runnable myrunnable = new Runnable() {
            @Override
            public void run() {
                String responseJsonStr = "";
                // Runs on a new thread. Each branch calls Looper.prepare so Toast and activity
                // starts can run here. Where only an activity is started the Looper quits at once,
                // so Looper.loop returns; after a Toast it keeps looping for the Toast.
                try {
                    responseJsonStr = HttpReq.commonRequest(param, "api/charge_authenticate.php");
                    Log.e("paythead==",responseJsonStr);
                    JSONObject obj = new JSONObject(responseJsonStr);
                    obj.optInt("code");
                    // A missing or non-numeric code reads as -1, which shows the reply's message.
                    final int auth_code = obj.optInt("authenticate_code", -1);

                    // Passed: plat_pay 1 opens the web pay page, any other value opens the SDK pay
                    // screen.
                    if (auth_code == 0) {//0：成功通过验证
                        Looper.prepare();
                        if (CommMessage.plat_pay == 1) {
                            // 网页支付
                            String web_pay_url = CommMessage.GetWebPayUrl(_context, "Webview_charge", _money, _cp_order_desc, _attach, _roleId, _roleName, _serverId, _serverName);
                            Log.e("====aaaaaaweb_pay_url",web_pay_url);
                            PayWebView.start(_context, web_pay_url, _title);
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                            return;
                        }
                        // SDK支付
                        NewPayActivity.start(_context,_qdf_order, _cp_trade_no, _money, _title, _cp_order_desc, _attach, _callback,_roleId,_roleName,_serverName,_serverId);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    } else if (auth_code == 2) {//2：未实名认证不让充值
                        Looper.prepare();
                        int authenticate = obj.optInt("authenticate");
                        //跳转实名
                        CommMessage.setRealType("charge");
                        CommMessage.SetHaverReal(true);
                        // The order details are saved before the real-name screen opens; money is
                        // turned into a string, so 600 becomes "600".
                        BelnoVoBaseInfo.getInstance().SetPayAuMess(_qdf_order, _cp_trade_no, _money + "", _title, _cp_order_desc, _attach, authenticate + "");
                        RealCerterActivity.start(_context, null);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    } else if (auth_code == 3) {//3：充值限额校验

                        // Status 1 warns and then opens the pay screen, 2 shows the daily-limit
                        // Toast, and any other status shows nothing.
                        int status = obj.optInt("status");

                        if (status == 1) {
                            Looper.prepare();
                            Toast.makeText(_context, "适度游戏，享受健康生活", Toast.LENGTH_LONG).show();
                            NewPayActivity.start(_context,_qdf_order, _cp_trade_no, _money, _title, _cp_order_desc, _attach, _callback,_roleId,_roleName,_serverName,_serverId);
                            //跳转充值
                            Looper.loop();
                        } else if (status == 2) {
                            //充值已达上限提示
                            Looper.prepare();
                            Toast.makeText(_context, "您今日充值金额已达上限", Toast.LENGTH_LONG).show();
                            Looper.loop();
                        }
                    } else if (auth_code == -2) {
                        Looper.prepare();
                        Toast.makeText(_context, "参数缺失", Toast.LENGTH_LONG).show();
                        Looper.loop();
                    } else {
                        Looper.prepare();
                        String message = obj.optString("message");
                        Toast.makeText(_context, message, Toast.LENGTH_LONG).show();
                        Looper.loop();
                    }


                } catch (Exception e) {
                    // A failed request or a reply that is not JSON is only reported and printed;
                    // no Toast or callback follows.
                    LqCrashHandler.getInstance().postCatchedException("LqSdkManager.jave","paythead()",e);
                    e.printStackTrace();
                }

            }
        };
        // Each pay call starts its own thread, so concurrent calls run side by side.
        new Thread(myrunnable).start();

    }


    // 设置角色接口
    /*
    * roleId 角色唯一标识
    * roleName 角色名
    * severName 服务器名
    * severId 服务器唯一标识
    * roleLevel 角色等级
    * AC_CREATE_ROLE 创建角色
    * AC_ROLE_ENTER_GAME 角色进入游戏
    * AC_ROLE_LEVEL_UP 角色升级
    * AC_USER_PAY 用户充值
    * */
    public void rolestatis(Context context, Bundle bundle, String ac) {
        // Sends the Bundle and action straight to RoleStatis; the keys it reads are the constants
        // above.
        RoleStatis.sendStatis(context, bundle, ac);
    }

    /**
     * 创建悬浮按钮
     */
    public void createFloat(Context context) {
        // Returns while a float service is already started; a null context is only logged.
        if (mFloatIntent != null) {
            return;
        }
        if (context == null) {
            Log.e("floaterror", "showFloat cxt is null");
            return;
        }
        ShowFloatWindow(context);
    }

    private void ShowFloatWindow(Context context) {
        // Bound to the application context, so the service is not tied to the calling activity.
        mFloatIntent = new Intent(context.getApplicationContext(), FloatWindowService.class);
        // canopenfloat is set before the service starts.
        FloatWindowService.canopenfloat = true;
        context.startService(mFloatIntent);
        FloatWindowService.isshowflat = false;                                 //是否显示菜单页
    }

    //显示浮标
    public void showFloat(Context context) {
        Log.i(TAG, "showFloat: "+CommMessage.getFloatStatus() +"     "+CommMessage.getOpenFloat());
        // Two switches must both allow it: the float status must be true and the open-float value
        // must equal 1.
        if (!CommMessage.getFloatStatus()) {
            return;
        }
        int openfloat = CommMessage.getOpenFloat();
        if (openfloat ==1) {
            createFloat(context);

        }
    }

    //隐藏浮标
    public void hideFloat(Context context) {
        // When the float status is off, nothing is destroyed.
        if (!CommMessage.getFloatStatus()) {
            return;
        }
        destroyFloat();
    }


    //销毁浮标
    public void destroyFloat() {
        // Needs both a started float and the context set by init; otherwise it returns without
        // change.
        if (mFloatIntent == null) {
            return;
        }
        if(mContext==null)
        {
            Log.e("floaterror", "showFloat cxt is null");
            return;
        }
        mContext.getApplicationContext().stopService(mFloatIntent);                 //关闭悬浮窗口
        MyWindowManager.removefloatWindow(mContext.getApplicationContext());
        // Resetting the flag and the intent lets a later createFloat start the service again.
        FloatWindowService.canopenfloat=false;
        mFloatIntent = null;
    }

    //注销账号
    public void logout(Context mContext) {
        turnLogout("");
        // canAutoLogin is set false again here, which still holds if an exception inside
        // turnLogout skipped its own reset.
        CommMessage.canAutoLogin = false;
    }

    public void logout(Context mContext, String from) {
        turnLogout(from);
        CommMessage.canAutoLogin = false;
    }

    //注销账号
    public void turnLogout(String from) {
        try {
            // Stored tokens are cleared only for auto-login sessions. Session fields are always
            // reset; the game is notified with what 0 only if a handler was set with
            // setLogoutListen.
            if (CommMessage.isAutoLogin) {
                clearQuickLogin(from);
            }
            if (logoutHandler != null) {
                logoutHandler.sendEmptyMessage(0);
            }
            CommMessage.havedlogin = false;
            CommMessage.currentUserName = "";
            CommMessage.currentPassword = "";
            CommMessage.canAutoLogin = false;
            CommMessage.is_polling = 0;
            CommMessage.currentUserId = "";
            // The polling timer is closed and its reference cleared after the session fields are
            // reset.
            LoginViewDialog.CloseTimmer();
            LoginViewDialog.pollingTimer = null;
            Log.e("Lqsdkmanagerlogout", "Lqsdkmanagerlogout");
        } catch (Exception e) {
            LqCrashHandler.getInstance().postCatchedException("LqSdkManager.jave","turnLogout()",e);
            e.printStackTrace();
        }

    }


    //退出游戏
    public void Ondestroy() {
        // The log is closed and the float window removed before the process is killed; mContext
        // must already be set by init.
        LqLogUtil.Destroy();
        //浮标悬浮窗关闭//
        MyWindowManager.removefloatWindow(mContext.getApplicationContext());
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //页面切换返回
    public void onResume() {
        Log.e("Lqsdkmanagerresume", "Lqsdkmanagerresume");
        // 显示浮标
        FloatWindowService.canopenfloat=true;
        // AppLog.onResume runs before the null check on mContext.
        AppLog.onResume(mContext);
        if(mContext!=null)
        {
            destroyFloat();
            showFloat(mContext);
        }
    }

    public void onStop() {
    }
    //退出页面
    public void onPause() {
        //销毁浮标
        destroyFloat();
        // The float is destroyed before AppLog is paused, so it does not stay on screen while the
        // game is in the background.
        AppLog.onPause(mContext);

    }

    //设置 通知类的回调方法~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    public void setLogoutListen(Handler handle, Context ctx) {
        // A null handler only shows a Toast and keeps any earlier handler.
        if (handle == null) {
            Toast.makeText(ctx, "注销对象不能为空", Toast.LENGTH_SHORT).show();
        } else {
            logoutHandler = handle;
        }
    }


    @Override
    public void CallBack(boolean result, String oaid) {
        if (result) {
            mOAIDState = 1;
            LqCrashHandler.getInstance().setOAID(oaid);
        } else {
            mOAIDState = -1;
        }

    }

    public void CallRegister(int code, String msg) {
        // With no registerCallback set, the result is dropped.
        if (registerCallback != null)
            registerCallback.callback(code, msg);
    }


    //手动设置初始化参数
    public void setInitParam(String game_id, String app_key, String channel_id, String app_id, String game_name, String uid, boolean bDebugMode) {
        // Unlike init, this uses the channel_id argument as given; mContext must already be set.
        BelnoVoBaseInfo.getInstance().init(mContext, game_id, channel_id, app_key, app_id, game_name, uid, bDebugMode, PackageManager.getInstance().getOrange_company_id());
    }

    //获取设备参数
    public Map<String, String> getDeviceInfo() {
        // Returns BelnoVoBaseInfo's float params for the current context.
        return BelnoVoBaseInfo.getInstance().getFloatParams(mContext);
    }

    //初始化巨量
    public void initJuLiangSDK() {
        Log.e("initJuLiangSDK", "JuLiangId=" + ManifestManager.getInstance().getJuLiangId() + "channelId=" + BelnoVoBaseInfo.getInstance().getChannelId());
        // Reads the channel from BelnoVoBaseInfo, so init must have run first. The id is turned
        // into a string with + "".
        InitConfig config = new InitConfig(ManifestManager.getInstance().getJuLiangId() + "", BelnoVoBaseInfo.getInstance().getChannelId());
        Log.e("JuLiangSDK初始化", "JuLiangId==" + ManifestManager.getInstance().getJuLiangId());

        config.setUriConfig(0);
        //自定义logger
        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                Log.d("巨量SDK心跳", s, throwable);
            }
        });
        config.setEnablePlay(true);
        config.setAbEnable(true);

        // 开启自动采集
        config.setAutoStart(true);
        // 初始化
        AppLog.init(mContext, config);
        Log.d("JuLiang", "巨量SDK初始化结束");
        Log.e("JuLiang", "" + AppLog.getContext());
    }
}
