/*
 * Shows a dialog holding a WebView that loads a given page with SDK parameters appended as a query
 * string, and lets the page close or resize it through a JavaScript bridge. onCreate sets up the
 * layout, the bridge object named Cfloatwindow and a WebViewClient, then builds the query from
 * getFloatParams and calls loadWebView. Links on the starting URL's host stay in the WebView;
 * other links go to an external ACTION_VIEW activity. After each page load, closePopup and
 * setHeight script functions are defined that forward to the bridge.
 */
package cn.belnovo.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.belnovo.sdk.crash.LqCrashHandler;
import cn.belnovo.sdk.entity.BelnoVoBaseInfo;
import cn.belnovo.sdk.utils.LqLogUtil;
import cn.belnovo.sdk.utils.ResUtil;

import java.util.Map;

import org.json.JSONObject;

public class PwdRedDialog extends Dialog {
    private Context mContext;
    private WebView mWebView;
    private LinearLayout mLlWebView;
    /**
     * mUrl is the base page URL and also the host reference for isSameHost; mRequestString is the
     * joined query built in onCreate.
     */
    private String mUrl,mRequestString;

    public PwdRedDialog(Context context, String url) {
        super(context);
        mContext = context;
        mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window and WebView background let the page's own shape show through.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(ResUtil.getLayoutId(mContext, "belnovo_dialog_red"));
        setCanceledOnTouchOutside(false);
        mLlWebView = findViewById(ResUtil.getId(mContext, "ll_web_view"));
        mWebView = findViewById(ResUtil.getId(mContext, "red_webView"));
        mWebView.setBackgroundColor(0);
        mWebView.getBackground().setAlpha(0);
        // Exposes JSInterface to page script as Cfloatwindow; the functions injected in
        // onPageFinished call it.
        mWebView.addJavascriptInterface(new JSInterface(), "Cfloatwindow");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL returns true, so the WebView never navigates by itself: same-host
                // links are loaded explicitly and others are handed to the system.
                if (isSameHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // The flag is required when starting an activity from a context that is
                        // not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("======TAG", "    onPageFinished  " + url);

                // Redefined after each page load because a new page drops earlier definitions;
                // page code calls closePopup() to dismiss and setHeight(json) to resize.
                mWebView.loadUrl("javascript:" + "function closePopup(){Cfloatwindow.finish();}"); //关闭
                mWebView.loadUrl("javascript:" + "function setHeight(data){Cfloatwindow.setHeight(data);}"); //iframe height
            }
        });
        // Must run before loadWebView, which reads mRequestString.
        mRequestString = getMaptoUrlR(BelnoVoBaseInfo.getInstance().getFloatParams(mContext));
        loadWebView();
    }

    private boolean isSameHost(String url) {
        if (url == null || mUrl == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(mUrl).getHost();
        // Case-insensitive host match; a URL with no host counts as a different host.
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    /**
     * Joins entries as key=value pairs separated by '&', in the map's iteration order and without
     * URL encoding; entries with a null key or value are logged and left out. Example: {a=1,
     * b=null, c=3} gives "a=1&c=3", and an empty map gives "".
     */
    private String getMaptoUrlR(Map<String, String> temp) {
        String res = "";
        try {
            StringBuffer sb = new StringBuffer();
            for (Map.Entry entry : temp.entrySet()) {
                if (entry.getValue() != null && entry.getKey() != null) {
                    sb.append(entry.getKey().toString()).append("=").append(entry.getValue().toString()).append("&");
                } else {
                    LqLogUtil.e("tag", "elenment is null");
                }
            }

            // Removes the trailing '&' left after the last pair.
            if (sb.length() > 0) {
                sb = sb.deleteCharAt(sb.length() - 1);
            }

            if (sb != null) {
                res = sb.toString();
            }
        } catch (Exception e) {
            LqCrashHandler.getInstance().postCatchedException("FloatWindowView.java", "getMaptoUrlR()", e);
            e.printStackTrace();
        }
        return res;
    }

    public void loadWebView() {
        Log.e("pageinitview", "pageinitview11111111test");
        final WebSettings settings = mWebView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 参数设置
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true); //启用应用缓存
        settings.setDatabaseEnabled(true); //支持H5数据库

        settings.setDomStorageEnabled(true); //启用DOM存储
        settings.setJavaScriptEnabled(true);
        //支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置编码格式
        settings.setDefaultTextEncodingName("UTF-8");
        //支持缩放
        settings.setSupportZoom(true);
        //滚动条覆盖在内容内部
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //硬件加速
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Remote WebView debugging is enabled only when the host app is built as debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Log.i("Your app", "Enabling web debugging");
            WebView.setWebContentsDebuggingEnabled(true);
        }
        String requsetUrl = mUrl;
        if (mRequestString != null && !mRequestString.equals("") && !mUrl.contains("?")) {
            requsetUrl += "?" + mRequestString;
        } else if (mRequestString != null && !mRequestString.equals("")) {
            requsetUrl += "&" + mRequestString;
        }
        mWebView.loadUrl(requsetUrl);
        Log.e("PwdRedDialog   URL", requsetUrl);
    }

    public class JSInterface {
        @JavascriptInterface
        public void finish() {
            // Called when page script runs closePopup(); dismisses the whole dialog.
            Log.e("======TAG", " finish");
            dismiss();
        }

        @JavascriptInterface
        public void setHeight(String data) { //WebView中iframe的整体高
            Log.e("======TAG", " setHeight" + data);
            try {
                JSONObject obj = new JSONObject(data);
                int width = obj.optInt("width");
                int height = obj.optInt("height");
                Log.e("======TAG", "width" + width + "  height " + height);
                final LinearLayout.LayoutParams lls = (LinearLayout.LayoutParams) mLlWebView.getLayoutParams();
                lls.height = height;
                lls.width = width;
                // Called on the JavaBridge thread: the view is resized on the UI thread.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.setLayoutParams(lls);
                    }
                });
            } catch (Exception e) {
                // Malformed JSON is printed and ignored, so the size stays unchanged.
                e.printStackTrace();
            }
        }
    }
}
