/*
 * Shows a transparent, title-less dialog that hosts a WebView for the SDK's float-window pages,
 * sizing itself from the display metrics and a static orientation setting before the layout is
 * inflated. Calling show() loads an optional splash image, clears the red point and runs
 * loadWebView(), which configures the WebView, appends requestSource to the URL, installs the
 * Cfloatwindow JavaScript bridge and, on each finished page, defines wrapper functions that
 * forward to JSInterface. Through JSInterface the page can close the dialog, switch or delete
 * accounts, update stored passwords, start downloads, open other apps or browsers, start WeChat
 * login or sharing, and copy text. The static instance field points at the newest dialog; the
 * close paths dismiss it, clear that field and ask LqSdkManager to show the float again. Static
 * upload callbacks and the RoleStatis listener carry state between this dialog and other SDK
 * classes.
 */
package cn.belnovo.sdk.floatwind;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.belnovo.sdk.LqSdkManager;
import cn.belnovo.sdk.RoleStatis;
import cn.belnovo.sdk.RoleUploadMsg;
import cn.belnovo.sdk.WxResult;
import cn.belnovo.sdk.crash.LqCrashHandler;
import cn.belnovo.sdk.login.utils.AccountHelper;
import cn.belnovo.sdk.login.utils.DBHelper;
import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.ResUtil;
import cn.belnovo.sdk.utils.WXAPIUtil;

import com.switfpass.pay.utils.Util;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog that owns one WebView; instance fields hold the views found in the inflated layout, while
 * the static fields carry state shared with other SDK classes across dialog instances.
 */
@SuppressLint("SetJavaScriptEnabled")
public class FloatWebView extends Dialog implements View.OnClickListener{
    /**
     * Set to the newest dialog by the constructor and set back to null by changeUser, showFloat
     * and hiddenfloatwindow, each of which checks it for null first, so a second close request
     * after the first does nothing there.
     */
    public static FloatWebView instance;

    private static final String TAG = FloatWebView.class.getName();
    private Context mContext;

    private Window mWindow;
    private DisplayMetrics mDisplayMetrics;
    private int mDialogWidth;
    private int mDialogHeight;
    private WebView webveiw_page;
    private ImageView webview_load;
    private LinearLayout webview_layout;
    private LinearLayout closeout_layout;
    /**
     * Cleared by the first onPageStarted call, so the one-time block there runs at most once per
     * dialog.
     */
    private boolean firenter = true;
    private String url = "";
    DBHelper dbHelper;
    ClipboardManager clipboard;
    /**
     * Reset to 0 whenever the dialog stops or its close area is tapped.
     */
    public static int redpointModule;
    /**
     * 60*5*1000 milliseconds is 300000 ms, i.e. five minutes.
     */
    public static int redpointTime = 60*5*1000;
    String requestSource = "";
    public static HashMap<String,String> mHashpackname = new HashMap<String, String>();
    /**
     * Kept static so the page's file-chooser callback is still reachable through getmUploadMessage
     * after FloatWindowActivityDetail has been started.
     */
    private static  ValueCallback<Uri[]> mUploadMessage;
    private static ValueCallback<Uri> mUploadMessagebefor5;
    /**
     * Every branch that sets it computes heightPixels minus the chosen dialog height, so it is 0
     * unless the forced-portrait branch swapped width and height.
     */
    private int mOffsetY = 0; // 移动偏移量
    /**
     * Only the exact value "1" forces portrait sizing; because the field is static, a value set
     * through setOrientations applies to every dialog constructed afterwards.
     */
    private static String mConfigOrientations = "0";
    /**
     * Set true at construction rather than in show(), and set false by onStop and the close
     * handler.
     */
    private boolean mIsShowing = false;
    /**
     * Sizes the window from the current display before setContentView, then sizes the inner layout
     * from the computed width, height and offset; url and requestSource are kept for loadWebView.
     */
    public FloatWebView(final Context context, String url, String requestSource) {
        super(context);
        mIsShowing = true;
        instance = this;
        mContext = getContext();
        this.url = url;
        this.requestSource = requestSource;
        dbHelper = DBHelper.getInstance(mContext);
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        mWindow = this.getWindow();
        // Window features must be requested before content is added, so this precedes
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置window type
        mWindow.setGravity(Gravity.START|Gravity.BOTTOM);
        mWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        //设置全屏
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置窗口的大小及透明度
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        // A transparent background with zero dim leaves whatever is behind the dialog fully
        // visible around the panel.
        mWindow.setDimAmount(0f);
        mDisplayMetrics = new DisplayMetrics();
        WindowManager windowManager =(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        // These defaults are replaced by whichever of the three branches below runs.
        mDialogWidth = mDisplayMetrics.widthPixels*4/5;
        mDialogHeight = mDisplayMetrics.heightPixels;
        // Branch order matters: the forced setting wins over the real orientation, and landscape
        // is the fallback when neither portrait test holds.
        if(isSetPortrait()){
            Log.e("wutest===","获取到配置为竖屏");
            int width = mDisplayMetrics.widthPixels;
            int height = mDisplayMetrics.heightPixels;

            // Makes width the shorter side even when the screen is currently landscape; for
            // example 2340x1080 becomes width 1080 and height 2340.
            if(width > height){
                int tem = width;
                width = height;
                height = tem;
            }
            mDialogWidth = width;
            mDialogHeight = height;
            // With the swapped example above, the offset is 1080 - 2340 = -1260, which setY later
            // applies to the layout.
            mOffsetY = mDisplayMetrics.heightPixels - mDialogHeight;
        }else if(isPortrait()){
            //竖屏
            mDialogWidth = mDisplayMetrics.widthPixels;
            mDialogHeight = mDisplayMetrics.heightPixels;
            mOffsetY = mDisplayMetrics.heightPixels - mDialogHeight;
        }else{
            //横屏
            Display display = mWindow.getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            mDialogWidth = width*4/5;
            mDialogHeight = height;
        }
        // The layout is looked up by name through ResUtil, so the resource must exist in the host
        // app under belnovo_float_webview.
        this.setContentView(ResUtil.getLayoutId(mContext, "belnovo_float_webview"));
        // Portrait, real or forced, gets its own window animation style; any other case uses the
        // landscape style.
        if(isPortrait()||isSetPortrait()){
            mWindow.setWindowAnimations(ResUtil.getStyleId(mContext,"belnovo_float_webview_anim_portrait"));
        }else{
            mWindow.setWindowAnimations(ResUtil.getStyleId(mContext,"belnovo_float_webview_anim"));
        }

        webview_layout = findViewById(ResUtil.getId(mContext, "belnovo_float_webview_layout"));
        webview_load = findViewById(ResUtil.getId(mContext, "belnovo_float_webview_load"));
        webveiw_page = findViewById(ResUtil.getId(mContext, "belnovo_float_webview_page"));

        webveiw_page.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        // The alpha range is 0 to 255, so 0 makes the WebView's background fully transparent.
        webveiw_page.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255

        closeout_layout = findViewById(ResUtil.getId(mContext, "belnovo_float_closeout"));
        closeout_layout.setOnClickListener(this);
        // Shifts the panel vertically by the offset computed above; 0 leaves it in place.
        webview_layout.setY(mOffsetY);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webview_layout.getLayoutParams();
        // Uses the real orientation, not the forced setting; e.g. a 2160 px height with a 126 px
        // navigation bar gives a 2286 px layout height.
        if (isScreenOrientationPortrait(mContext)) {
            layoutParams.height = mDialogHeight + getNavigationBarHeight(mContext);  //竖屏时高度加上导航栏高度
        } else {
            layoutParams.height = mDialogHeight;
        }
        layoutParams.width = mDialogWidth;
        webview_layout.setLayoutParams(layoutParams);
    }

    /**
     * Returns mIsShowing instead of the Dialog's own showing state.
     */
    @Override
    public boolean isShowing() {
        return mIsShowing;
    }


    /**
     * Static accessor for the orientation setting read by isSetPortrait; the default is "0".
     */
    static public String getOrientations() {
        return  mConfigOrientations;
    }

    /**
     * Any value other than "1", including null, leaves sizing to the real screen orientation.
     */
    static public void setOrientations(String para) {
        mConfigOrientations = para;
    }

    /**
     * Square or undefined orientations count as not portrait.
     */
    public static boolean isScreenOrientationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Returns the navigation bar height in pixels, or 0 when hasNavBar is false or the platform
     * dimension resource is missing.
     */
    public static int getNavigationBarHeight(Context context) {
        if (hasNavBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return res.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            return res.getBoolean(resourceId);
        } else { // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Calling equals on the literal makes a null setting return false instead of throwing.
     */
    private boolean isSetPortrait(){
        Log.e("wutest===","isSetPortrait");
        Log.e("wutest===","configOrientations:"+mConfigOrientations);
        if ("1".equals(mConfigOrientations)){
            return true;
        }
        return false;
    }
    /**
     * Same test as isScreenOrientationPortrait, applied to this dialog's own context.
     */
    private boolean isPortrait(){
        int orientation = mContext.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            return true;
        }
        return false;
    }

    /**
     * Called from show(), so the settings, bridge and clients are installed each time the dialog
     * is shown; the listener and client set here drive everything the page can do afterwards.
     */
    public void loadWebView(){
        Log.e("pageinitview","pageinitview11111111test");
        WebSettings webSettings = webveiw_page.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);  // 设置可以使用数据库存储
        webSettings.setDomStorageEnabled(true);  //设置开启DOM存储功能
        webSettings.setJavaScriptEnabled(true);//设置支持js
        // 设置可以自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("UTF-8");
        //设置可以支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webveiw_page.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        // Links the page hands off as downloads go through DownloadManager instead of being shown
        // in the WebView.
        webveiw_page.setDownloadListener(new LqDownloadListener());

        webveiw_page.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // setWebContentsDebuggingEnabled exists from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // For 4.4 or LATER:
            Log.i("Your app", "Enabling web debugging");
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Load URL...
        String loadUrl = url;

        if(requestSource != null && !requestSource.equals("") && !url.contains("?")) {
            loadUrl = url + "?" + requestSource;
        }else if(requestSource != null && !requestSource.equals("")) {
            loadUrl = url + "&" + requestSource;
        }
        webveiw_page.loadUrl(loadUrl);
        Log.e("loadurl1111",loadUrl);
        // The name Cfloatwindow must match what the wrapper functions defined in onPageFinished
        // call.
        webveiw_page.addJavascriptInterface(new JSInterface(), "Cfloatwindow"); //调用js中的 Cfloatwindow.changeuser();函数
        webveiw_page.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if(mUploadMessage != null){
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = filePathCallback;

                Intent intent = new Intent(mContext, FloatWindowActivityDetail.class);
                mContext.startActivity(intent);

                // Returning true tells the WebView that the stored callback will be answered
                // later.
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        });

        webveiw_page.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String Url) {
                Log.e("test==",Url);
                // Targets the package com.tencent.mm explicitly, so only that app is asked to open
                // the payment link.
                if (Url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setPackage("com.tencent.mm");
                    intent.setData(Uri.parse(Url));
                    mContext.startActivity(intent);
                    return true;
                } else if (Url.startsWith("alipays:") || Url.startsWith("alipay")) {
                    try {
                        mContext.startActivity(new Intent("android.intent.action.VIEW", Uri
                                .parse(Url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(mContext)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        mContext.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    // Returned in both the success and failure case, so the WebView never tries to
                    // load these schemes itself.
                    return true;
                } else {
                    // the Cfloatwindow bridge is only on the pages of the host the SDK opened
                    if (Uri.parse(url).getHost().equalsIgnoreCase(Uri.parse(Url).getHost())) {
                        view.addJavascriptInterface(new JSInterface(), "Cfloatwindow");
                    } else {
                        view.removeJavascriptInterface("Cfloatwindow");
                    }
                    // The default WebViewClient implementation returns false, so the WebView loads
                    // the link itself.
                    return super.shouldOverrideUrlLoading(view, Url);
                }
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Pages whose URL contains that address skip both the superclass call and the
                // one-time block below.
                if(url.indexOf("itunes.apple.com") != -1){
                    return;
                }
                super.onPageStarted(view, url, favicon);
                if(firenter){
                    firenter = false;
                    Thread thread = new Thread(){
                        @Override
                        public void run() {
                            try {
                                sleep(5*1000);
                            } catch (InterruptedException e) {
                                LqCrashHandler.getInstance().postCatchedException("FloatWebView.java","onPageStarted()",e);
                                e.printStackTrace();
                            }
                        }
                    };
                    thread.start();

                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webview_load.setVisibility(View.GONE);
                // Each wrapper maps a page-side function name to a bridge method, e.g.
                // contactQQ(n) calls Cfloatwindow.openmqq(n) and DownLoadFileToC calls
                // downloadfile.
                webveiw_page.loadUrl("javascript:function closeFloat(){Cfloatwindow.finish();}");
                webveiw_page.loadUrl("javascript:function changeUser(){Cfloatwindow.changeuser();}");
                webveiw_page.loadUrl("javascript:function contactQQ(qqnumber){Cfloatwindow.openmqq(qqnumber);}");
                webveiw_page.loadUrl("javascript:function contactmobile(number){Cfloatwindow.contactmobile(number);}");
                webveiw_page.loadUrl("javascript:function HiddenFloatWin(){Cfloatwindow.hiddenfloatwindow();}");
                webveiw_page.loadUrl("javascript:function DownLoadFileToC(downurl,filetype){Cfloatwindow.downloadfile(downurl,filetype);}");
                webveiw_page.loadUrl("javascript:function ResetUserPaasword(username,password){Cfloatwindow.resetpassword(username,password);}");
                webveiw_page.loadUrl("javascript:function FloatBindMobile(username){Cfloatwindow.BindMobile(username);}");
                webveiw_page.loadUrl("javascript:function openBrowserWithUrl(url){Cfloatwindow.openBrowser(url);}");
                webveiw_page.loadUrl("javascript:function copyPackageNumber(number){Cfloatwindow.copyPackageNumber(number);}");
                webveiw_page.loadUrl("javascript:function openCustomBrowserWithUrl(url){Cfloatwindow.openCustomBrowser(url);}");
                webveiw_page.loadUrl("javascript:function webDownloadWithUrl(url,state,id,packname,version){Cfloatwindow.webDownload(url,state,id,packname,version);}");
                webveiw_page.loadUrl("javascript:function openWechatFunc(){Cfloatwindow.openWechat();}");
                webveiw_page.loadUrl("javascript:function shareWechatFunc(params){Cfloatwindow.shareWechat(params);}");
                webveiw_page.loadUrl("javascript:function contactIMService(qqnumber){Cfloatwindow.contactIM(qqnumber);}");
                //----------------注销后删除账号------------------------------------------------
                webveiw_page.loadUrl("javascript:function cancelAccount(account){Cfloatwindow.cancelAccount(account);}");

                // Runs after all wrappers are defined, so the page's init function can already use
                // them.
                webveiw_page.loadUrl("javascript:paraminitSet()");
                //游戏角色信息统计
                RegisterStaticsEvent();
            }
        });
    }

    /**
     * Static setters and getters expose the upload callbacks to other classes without a reference
     * to the dialog.
     */
    public static void setmUploadMessage(ValueCallback<Uri[]> mUploadMessage){
        FloatWebView.mUploadMessage = mUploadMessage;
    }

    public static void setmUploadMessagebefor5(ValueCallback<Uri> mUploadMessagebefor5){
        FloatWebView.mUploadMessagebefor5 = mUploadMessagebefor5;
    }

    public static ValueCallback<Uri[]> getmUploadMessage() {
        return mUploadMessage;
    }

    public static ValueCallback<Uri> getmUploadMessagebefor5() {
        return mUploadMessagebefor5;
    }

    /**
     * 切换账号
     */
    private void changeUser(){
        // Order: dismiss and clear instance, then log out with the reason string, then mark the
        // float as not shown in FloatWindowService.
        if(instance != null){
            instance.dismiss();
            instance = null;
            LqSdkManager.getInstance().turnLogout("change_accout_in_float_window");
            FloatWindowService.isshowflat = false;
        }
    }

    /**
     * Handles downloads started by the page itself; files go to the public Downloads directory
     * over mobile or Wi-Fi, with a notification on completion.
     */
    private class LqDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, url.substring(url.lastIndexOf("/") + 1));
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "belnovo.apk");
            request.setVisibleInDownloadsUi(true);
            request.setTitle("游戏下载中");
            DownloadManager manager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue returns the id that DownloadManager later reports for this download.
            long id = manager.enqueue(request);
            if(url.endsWith(".apk")){
                DownUpdateBroadcastReceiver.addDownloadId(id);
            }
        }

    }

    /**
     * 关闭网页并重新显示悬浮窗
     */
    private void showFloat(){
        // Resets the FloatWindowService flags, then destroys and re-creates the float through
        // LqSdkManager using this dialog's context.
        if(instance != null){
            instance.dismiss();
            instance = null;
            FloatWindowService.canopenfloat = true;
            FloatWindowService.isshowflat = false;
            LqSdkManager.getInstance().destroyFloat();
            LqSdkManager.getInstance().showFloat(mContext);
        }
    }

    /**
     * super.show() runs first so the window exists; then the splash replaces the loading image if
     * present, the red point is closed and the page is loaded.
     */
    public void show() {
        super.show();
        // The splash is looked for under the app-specific external DCIM directory as
        // belnovo_sdk_splash.png.
        String filepath = mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + File.separator + "belnovo_sdk_splash.png";
        if(isSplashExist(filepath)){
            Bitmap bitmap = BitmapFactory.decodeFile(filepath);
            webview_load.setImageBitmap(bitmap);
        }
        FloatWindowView.setRedpointClose();
        loadWebView();
    }

    //启动图存在判断
    private boolean isSplashExist(String filepath){
        // Returns false when external storage is not mounted or the file does not exist, leaving
        // the layout's own loading image in place.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return false;
        }
        File file = new File(filepath);
        if(!file.exists()){
            return false;
        }
        return true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onBackPressed(){
        super.onBackPressed();
    }

    /**
     * Teardown when the dialog stops: destroy the WebView, stop role reports, bring the float
     * back, then reset the showing flag and red point module.
     */
    protected void onStop(){
        super.onStop();
        Log.e(TAG,"onStop");
        webveiw_page.destroy();
        //游戏角色信息统计
        UnRegisterStaticsEvent();
        showFloat();
        mIsShowing = false;
        FloatWebView.redpointModule = 0;
    }

    @Override
    public void onClick(View v) {
        // The close view's id is resolved by name and compared, then the same WebView destroy,
        // float restore and flag resets as onStop run.
        if(v.getId() == ResUtil.getId(mContext, "belnovo_float_closeout")){
            webveiw_page.destroy();
            showFloat();
            mIsShowing = false;
            FloatWebView.redpointModule = 0;
        }
    }
    public class JSInterface {
        @JavascriptInterface
        public void finish() {
            showFloat();
        }
        @JavascriptInterface
        public void changeuser() {
            changeUser();
        }
        @JavascriptInterface
        public void cancelAccount(String account) {
            Log.e("===cancelAccount",account);
            //切换账号
            changeUser();
            //根据传递过来的account手机号或者邮箱进行账号删除
            dbHelper.deleteAccount(account);
            //内存中的账号信息也要删除
            AccountHelper.deleteAccount(account);
        }

        @JavascriptInterface
        public void contactIM(String params) {
            Log.e("====TAG",params);
            try {
                JSONObject jpars = new JSONObject(params);
                String qqnumber = jpars.optString("qq");
                // Scans installed packages for com.tencent.mobileqq; if it is absent, a short
                // toast is shown instead of starting an activity.
                List<PackageInfo> pinfo = mContext.getPackageManager().getInstalledPackages(0);
                boolean isQQInstall = false;
                if(pinfo != null){
                    for(int i = 0; i < pinfo.size();i++){
                        String pn = pinfo.get(i).packageName;
                        if(pn.equals("com.tencent.mobileqq")){//QQ包名
                            isQQInstall = true;
                            break;
                        }
                    }
                }
                if(isQQInstall == true){
                    String uri = "mqqwpa://im/chat?chat_type=crm&uin=" + qqnumber;
                    Intent i=new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    mContext.startActivity(i);
                }else{
                    Toast.makeText(mContext, "未安装手机QQ，无法打开会话", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                LqCrashHandler.getInstance().postCatchedException("FloatWebView.java","contactIM()",e);
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openmqq(String qqnumber) {
            List<PackageInfo> pinfo = mContext.getPackageManager().getInstalledPackages(0);
            boolean isQQInstall = false;
            if(pinfo != null){
                for(int i = 0; i < pinfo.size();i++){
                    String pn = pinfo.get(i).packageName;
                    if(pn.equals("com.tencent.mobileqq")){//QQ包名
                        isQQInstall = true;
                        break;
                    }
                }
            }
            if(isQQInstall == true){
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="+qqnumber+"&version=1"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }else{
                Toast.makeText(mContext, "未安装手机QQ，无法打开会话", Toast.LENGTH_SHORT).show();
            }

        }
        @JavascriptInterface
        public void contactmobile(String number) {
            // ACTION_CALL places the call directly instead of opening the dialer, which needs the
            // CALL_PHONE permission or startActivity throws SecurityException.
            Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //在activity之外使用contex启动时需要添加新的任务
            mContext.startActivity(intent);
        }
        @JavascriptInterface
        public void downloadfile(String downUrl,String downloadtype) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downUrl));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downUrl.substring(downUrl.lastIndexOf("/") + 1));
            request.setVisibleInDownloadsUi(true);
            DownloadManager manager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            long id = manager.enqueue(request);

            // Only the exact type "apk" registers the id with DownUpdateBroadcastReceiver; other
            // types are plain downloads.
            if(downloadtype!=null && downloadtype.equals("apk")) {
                DownUpdateBroadcastReceiver.addDownloadId(id);
            }
            Toast.makeText(mContext, "已加入下载，请注意查看", Toast.LENGTH_SHORT).show();

        }

        // webDownloadWithUrl: opens the game when it is installed, else downloads its APK
        @JavascriptInterface
        public void webDownload(String url, String state, String id, String packname, String version) {
            Log.e("webDownload", url + " " + state + " " + id + " " + packname + " " + version);
            // A null or empty package name skips the lookup; getLaunchIntentForPackage returns
            // null when the package is not installed or has no launcher activity, and either case
            // falls to the download.
            Intent launch = packname == null || packname.equals("") ? null
                    : mContext.getPackageManager().getLaunchIntentForPackage(packname);
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(launch);
            } else {
                // Passing "apk" makes downloadfile register the download id with
                // DownUpdateBroadcastReceiver.
                downloadfile(url, "apk");
            }
        }

        @JavascriptInterface
        public void hiddenfloatwindow() {//隐藏浮点
            if(instance != null){
                instance.dismiss();
                instance = null;
            }
        }

        @JavascriptInterface
        public void resetpassword(String username,String password) {//重置用户密码
            // DBHelper 本地化账号密码更改
            CommMessage.currentMD5Password = password;
            CommMessage.currentPassword = password;

            DBHelper.SDK_ACCOUNT sdk_account = new DBHelper.SDK_ACCOUNT();
            sdk_account.user_name = username;
            sdk_account.user_password = password;
            dbHelper.updateAccount(sdk_account);

            // LocalTemporaryAccount 静态数据更新
            AccountHelper.Local_Account local_account = new AccountHelper.Local_Account();
            local_account.username = username;
            local_account.password = password;
            AccountHelper.updateLocalAccounts(local_account);
        }

        //将该账号可以快捷绑定手机
        @JavascriptInterface
        public void BindMobile(String username) {
            // Applies only when the name matches the current user; any other name is ignored.
            if(CommMessage.currentUserName != null && CommMessage.currentUserName.equals(username)){
                //将当前账号的缓存信息中快捷绑定手机修改了
                CommMessage.SetSelectBind(false);
            }
        }

        @JavascriptInterface
        public void openBrowser(String url) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//在activity之外使用contex启动时需要添加新的任务
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public void copyPackageNumber(String packagenumber) {
            // Replaces the primary clip with the given text under the label "label".
            ClipData clipData = ClipData.newPlainText("label", packagenumber);
            //将ClipData内容放到系统剪贴板里。
            clipboard.setPrimaryClip(clipData);
        }

        @JavascriptInterface
        public void openCustomBrowser(String url) {
            //版本过低或为4.4时，采用系统中的浏览器打开
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                Log.e("openbrowser","openbrowser:"+url);
                Intent intent  = new Intent(mContext, FloatWindowActivityDetail.class);
                intent.putExtra("custombrowserurl", url);
                mContext.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void openWechat() {
            //拉起微信
            LqSdkManager.getInstance().wxResult = new WxResult() {
                @Override
                public void onreq(int errcode, String code, int type) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("errcode",String.valueOf(errcode));
                        jsonObject.put("code",code);
                    } catch (JSONException e) {
                        LqCrashHandler.getInstance().postCatchedException("FloatWebView.java","openWechat()",e);
                        e.printStackTrace();
                    }
                    String loadUrl = "javascript:getWechatCode(" + jsonObject.toString() + ")";
                    webveiw_page.loadUrl(loadUrl);
                }
            };
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            WXAPIUtil.getInstance().getWXAPI().sendReq(req);
        }

        @JavascriptInterface
        public void shareWechat(String params) {
            //分享微信
            LqSdkManager.getInstance().wxResult = new WxResult() {
                @Override
                public void onreq(int errcode, String code, int type) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("errcode",String.valueOf(errcode));
                        jsonObject.put("code",code);
                    } catch (JSONException e) {
                        LqCrashHandler.getInstance().postCatchedException("FloatWebView.java","shareWechat()",e);
                        e.printStackTrace();
                    }
                    String loadUrl = "javascript:getWechatShare(" + jsonObject.toString() + ")";
                    webveiw_page.loadUrl(loadUrl);
                }
            };
            String url = "";
            String title = "";
            String des = "";
            int scene = 1;//0分享到会话、1分享到朋友圈
            // If params does not parse, url, title and des stay empty and scene stays 1; if it
            // parses without a "scene" key, optInt gives 0.
            try {
                JSONObject jsonobject = new JSONObject(params);
                url = jsonobject.optString("url");
                title = jsonobject.optString("title");
                des = jsonobject.optString("des");
                scene = jsonobject.optInt("scene");
            } catch (JSONException e) {
                LqCrashHandler.getInstance().postCatchedException("FloatWebView.java","shareWechat()",e);
                e.printStackTrace();
            }

            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;

            WXMediaMessage wxMediaMessage = new WXMediaMessage(webpageObject);
            wxMediaMessage.title = title;
            wxMediaMessage.description = des;
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(),0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // any icon (adaptive ones too) drawn small enough for WeChat's 32 KB thumbnail limit
            Drawable icon = applicationInfo.loadIcon(packageManager);
            // A 120x120 ARGB bitmap is drawn from the icon through a Canvas and converted to bytes
            // for the thumbnail.
            Bitmap bmp = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, 120, 120);
            icon.draw(new Canvas(bmp));
            wxMediaMessage.thumbData = Util.bmpToByteArray(bmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is "webpage" followed by the current time in milliseconds.
            req.transaction = buildTransaction("webpage");
            req.message = wxMediaMessage;
            req.scene = scene;
            WXAPIUtil.getInstance().getWXAPI().sendReq(req);
        }
        private String buildTransaction(final String type) {
            // A null type yields the milliseconds alone.
            return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
        }

    }

    /**
     * 游戏角色信息统计
     * 角色信息上报监控
     */
    void RegisterStaticsEvent( ){
        // RoleStatis holds a single static listener, so this replaces any earlier one; obj is
        // inserted as raw script, e.g. {"role":"a"} becomes javascript:NativeReport({"role":"a"}),
        // so it must be a valid JavaScript expression.
        RoleStatis.roleUploadMsg = new RoleUploadMsg() {
            @Override
            public void RoleStatis(String obj) {
                // Reports that arrive with no WebView are dropped.
                if (webveiw_page == null)
                    return;
                try
                {
                    // the game reports from its own thread; a WebView takes calls on the UI thread only
                    final String loadUrl = "javascript:NativeReport(" + obj + ")";
                    // post queues the load on the WebView's UI thread; the exception handler
                    // covers only building and posting, not the later load.
                    webveiw_page.post(new Runnable() {
                        @Override
                        public void run() {
                            webveiw_page.loadUrl(loadUrl);
                        }
                    });
                }
                catch ( Exception e ) {
                    LqCrashHandler.getInstance().postCatchedException("FloatWebView.java","RegisterStaticsEvent()",e);
                    e.printStackTrace();
                    Log.e(TAG,"RoleStatis: 上报到网页异常");
                }
            }
        };
    }

    void UnRegisterStaticsEvent() {
        // Clears the single static slot, which also removes a listener registered by any other
        // dialog.
        RoleStatis.roleUploadMsg = null;
    }
}
