/*
 * Hosts a payment page in a WebView and hands certain scheme links to external apps. start
 * launches the activity with the page address in the "url" extra. onCreate loads that address
 * through initView and shows a waiting dialog, which is dismissed when a page finishes loading.
 * The page can close the activity through the WEB_CLOSE_OBECT bridge, which finishes the static
 * instance. Pressing back, or tapping the on-screen back button, finishes the activity. If
 * setActivity has registered a NewPayActivity, its getPayIsSuccess(1) is called ten seconds later.
 */
package cn.belnovo.sdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belnovo.sdk.LqSdkManager;
import cn.belnovo.sdk.dialog.DialogView;
import cn.belnovo.sdk.utils.FileStoreManager;
import cn.belnovo.sdk.utils.LqLogUtil;
import cn.belnovo.sdk.utils.ResUtil;

import java.io.File;

public class PayWebView extends Activity implements View.OnClickListener
{
    /**
     * Request code checked in onActivityResult before a picked file is delivered to
     * mUploadMessage.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    String                   url;
    private Button  backIv;
    private boolean isfirstlogin = true;
    WebView                  webView;
    private TextView        titleTv;
    private LinearLayout lqgamequestionWebbar;
    /**
     * Intent extra keys. start writes the address under URL, and onCreate reads it back.
     */
    private static String    TITLE                     = "title";
    private static String    URL                       = "url";
    private String           urlsign               = "";
    private Dialog                   dialog;
    private ValueCallback<Uri>       mUploadMessage;

    /**
     * Set in onCreate and cleared by JSInterface.finish, so page script can close the running
     * activity.
     */
    public static PayWebView instance;
    /**
     * Registered through setActivity and held statically, so onBackPressed can still reach it
     * after this activity closes.
     */
    private static NewPayActivity payActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (LqSdkManager.sScreenOritation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置竖屏显示
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(PayWebView.this, "belnovo_newweb_pay_activity"));
        backIv = findViewById(ResUtil.getId(PayWebView.this,"belnovo_newpay_back"));
        backIv.setOnClickListener(this);
        webView = findViewById(ResUtil.getId(PayWebView.this,"belnovo_new_pay_wv"));
        url = getIntent().getStringExtra(URL);
        initView();
        // Cancelling the waiting dialog closes the whole activity.
        dialog = DialogView.showWaitingDialog(this, new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface arg0)
            {
                PayWebView.this.finish();
            }
        });
        instance=this;
    }

    public void initView()
    {
        // LOAD_NO_CACHE makes each load fetch the page from the network. App cache and database
        // storage are off, while DOM storage and JavaScript stay on for the page's scripts.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);
        LqLogUtil.e("and_wx_web_charge 参数",""+url);
        // The name WEB_CLOSE_OBECT has to match the object that the injected doCallback script
        // calls.
        webView.addJavascriptInterface(new JSInterface(), "WEB_CLOSE_OBECT");
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                Log.e("test==",url);
                // Links with this prefix go to the app with the fixed package. Returning true
                // stops the WebView from loading them itself.
                if(url.startsWith("weixin://wap/pay?")){
                    Intent intent=new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setPackage("com.tencent.mm");//打开指定包名的应用
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }else if (url.startsWith("alipays:") || url.startsWith("alipay")){
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(PayWebView.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消",null).show();
                    }
                    return true;
                }
                // Every other address gets the default handling, which loads it in this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("haha","shenmea");
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                DialogView.cancelDialog(dialog);
                // After each page load, defines a global doCallback function that steps back in
                // history and then closes this activity through the bridge.
                webView.loadUrl("javascript:function doCallback(){window.history.go(-1);WEB_CLOSE_OBECT.finish();}");
            }
        });
    }

    /**
     * Must be called before back is pressed, or the delayed check does not run.
     */
    public static void setActivity(NewPayActivity payActivity) {
        PayWebView.payActivity = payActivity;
    }

    @Override
    public void onBackPressed()
    {
        // The check is posted to a Handler on the main thread and runs 10000 ms later, even though
        // this activity is already finishing.
        finish();
        if(payActivity!=null){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    payActivity.getPayIsSuccess(1);
                }
            }, 10000);
        }
    }

    private static Context staticCon;

    public static void start(Context con, String url, String title)
    {
        Intent intent = new Intent();
        // Only the application context is kept in the static field.
        staticCon = con.getApplicationContext();
        intent.putExtra(URL, url);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this activity from a non-activity context,
        // such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 重点
        intent.setClass(con, PayWebView.class);
        con.startActivity(intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // A pending file callback gets exactly one value and is then cleared. The value is null
        // when the chooser was cancelled, returned no data, or gave a path that cannot be
        // resolved. Otherwise it is a file URI for the resolved path.
        if (requestCode == FILECHOOSER_RESULTCODE)
        {
            if (null == mUploadMessage)
                return;

            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            if (result == null)
            {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return;
            }
            Log.i("UPFILE", "onActivityResult" + result.toString());
            // The content URI is resolved to a filesystem path so that a file URI can be handed
            // back.
            String absFilePath = FileStoreManager.getInstance().getPath(this, result);
            if (TextUtils.isEmpty(absFilePath))
            {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return;
            }
            // 转换成uri格式
            Uri uri = Uri.fromFile(new File(absFilePath));
            Log.i("UPFILE", "onActivityResult after parser uri:" + uri.toString());
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
    }

    @Override
    public void onClick(View v)
    {
        // The on-screen back button shares onBackPressed, including the delayed check.
        if (v.getId() == ResUtil.getId(PayWebView.this,"belnovo_newpay_back"))
        {
            onBackPressed();
        }
    }

    /**
     * Exposed to page scripts under the name WEB_CLOSE_OBECT.
     */
    public class JSInterface
    {
        @JavascriptInterface
        public void finish()
        {
            Log.e("cloasepay","yes");
            // Clearing instance makes any repeated call do nothing until onCreate sets it again.
            if(instance!=null){
                instance.finish();
                instance=null;
            }
        }
    }
}
